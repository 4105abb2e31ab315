/*
 * Collects touch strokes as lists of stamp points and redraws all of them in onDraw. startBrush
 * and finishBrush switch whether touches are taken, and touches are also ignored while no brush is
 * set. undo and clearBrush edit the stroke list and request a redraw.
 */
package brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A layer over the photo where a finger draws strokes while the brush is on. A stroke places the
 * images of the brush chosen when it began along the finger's path, half an image apart. The
 * strokes stay when the brush is finished.
 */
public class OverlayBrushView extends View {
    private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
    private BrushResources brush;
    private boolean drawing;

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushResources(BrushResources brush) {
        this.brush = brush;
    }

    public void startBrush() {
        drawing = true;
    }

    public void finishBrush() {
        drawing = false;
    }

    /** Removes the last stroke. */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /** Removes every stroke. */
    public void clearBrush() {
        strokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views underneath while drawing is off.
        if (!drawing || brush == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each stroke keeps the brush current at ACTION_DOWN, so a later setBrushResources
            // affects only new strokes.
            Stroke stroke = new Stroke(brush);
            stroke.stamps.add(new PointF(event.getX(), event.getY()));
            strokes.add(stroke);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !strokes.isEmpty()) {
            Stroke stroke = strokes.get(strokes.size() - 1);
            // Historical points are the positions batched into this event since the last one;
            // following them keeps the stamps on the finger's actual path.
            for (int i = 0; i < event.getHistorySize(); i++) {
                stroke.extendTo(event.getHistoricalX(i), event.getHistoricalY(i));
            }
            stroke.extendTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            Bitmap[] images = stroke.brush.images;
            for (int i = 0; i < stroke.stamps.size(); i++) {
                // Stamps cycle through the brush's images in order and are centred on their
                // points.
                Bitmap image = images[i % images.length];
                PointF stamp = stroke.stamps.get(i);
                canvas.drawBitmap(image, stamp.x - image.getWidth() / 2f, stamp.y - image.getHeight() / 2f, null);
            }
        }
    }

    private static class Stroke {
        final BrushResources brush;
        final ArrayList<PointF> stamps = new ArrayList<PointF>();
        final float spacing;

        Stroke(BrushResources brush) {
            this.brush = brush;
            // Half the first image's width, at least 1 pixel so the stamping loop always advances.
            spacing = Math.max(1f, brush.images[0].getWidth() / 2f);
        }

        /** Places stamps from the last one towards the point, one spacing apart. */
        void extendTo(float x, float y) {
            // With spacing 20, the last stamp at (0, 0) and the point (50, 0), stamps go at 20 and
            // 40; the 10 pixels left over carry into the next call, which starts from 40. A zero
            // distance adds nothing, since d starts at spacing, so no division by zero happens.
            PointF last = stamps.get(stamps.size() - 1);
            float distance = (float) Math.hypot(x - last.x, y - last.y);
            for (float d = spacing; d <= distance; d += spacing) {
                stamps.add(new PointF(last.x + (x - last.x) * d / distance, last.y + (y - last.y) * d / distance));
            }
        }
    }
}
