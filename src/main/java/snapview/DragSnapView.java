/*
 * Hosts a full-width TextView centred vertically; dragging changes only its translationY, so the
 * layout itself never moves. Touches on the band go to onBandTouch, which tells a drag from a tap
 * by the total distance moved against the system touch slop.
 */
package snapview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The caption on the photo: a line of white text on a dark band across the picture. Dragging the
 * band moves it up and down; a tap on it asks to edit the text. The band shows only while there is
 * text.
 */
public class DragSnapView extends FrameLayout {
    public interface SnapListener {
        void onEditText(TextView text);

        void onSnapClick();
    }

    private final TextView textView;
    /**
     * The system's distance in pixels below which a movement still counts as a tap.
     */
    private final int touchSlop;
    private SnapListener snapListener;
    /**
     * Raw screen coordinates, since the band moves under the finger and its own coordinates would
     * shift with each step.
     */
    private float lastY;
    /**
     * Sum of absolute movements since ACTION_DOWN, so dragging away and back again still counts as
     * a drag.
     */
    private float dragDistance;

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        // 8 dp in pixels: at density 2 this gives 16.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setVisibility(GONE);
        // Starts with alpha 128, a band about half opaque.
        setSnapAlpha(128);
        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onBandTouch(event);
            }
        });
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setSnapListener(SnapListener listener) {
        snapListener = listener;
    }

    public void setSnapText(CharSequence text) {
        textView.setText(text);
        // Null or empty text hides the band and removes it from layout.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * @param alpha the band's opacity, 0 to 255
     */
    public void setSnapAlpha(int alpha) {
        textView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    public void clearText() {
        setSnapText("");
    }

    private boolean onBandTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                dragDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                lastY = event.getRawY();
                dragDistance += Math.abs(dy);
                textView.setTranslationY(textView.getTranslationY() + dy);
                break;
            case MotionEvent.ACTION_UP:
                // A tap calls onSnapClick and then onEditText with the band's TextView; without a
                // listener it does nothing.
                if (dragDistance <= touchSlop && snapListener != null) {
                    snapListener.onSnapClick();
                    snapListener.onEditText(textView);
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this band.
        return true;
    }
}
