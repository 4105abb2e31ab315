/*
 * Moves and zooms the touched view itself. A one-finger move adds the change in raw screen
 * position to the view's translation. A two-finger move sets the scale to the scale when the
 * second finger landed, times the ratio of the current finger span to the span then. Dragging uses
 * raw positions because the view moves under the finger.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger and zooms it with two, by moving and scaling the view
 * itself.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float startSpan;
    private float startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero span when the second finger landed would divide by zero, so that pinch is
                // ignored.
                if (event.getPointerCount() >= 2 && startSpan > 0) {
                    // A start scale of 1.5 with the span growing from 200 to 300 gives 2.25.
                    float scale = startScale * span(event) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                // Kept current during pinches too, so a drag after one finger lifts starts from
                // where the remaining finger is.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first finger leaves, the second becomes the first: the drag goes on
                // from its place on the screen, which is its offset in the scaled view away.
                if (event.getActionIndex() == 0) {
                    lastX += (event.getX(1) - event.getX(0)) * view.getScaleX();
                    lastY += (event.getY(1) - event.getY(0)) * view.getScaleY();
                }
                break;
        }
        return true;
    }

    /** The distance between the first two fingers. */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
