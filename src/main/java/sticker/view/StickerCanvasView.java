/*
 * Keeps the entries list, the current entry, the gesture mode and the last touch point;
 * onTouchEvent changes them and onDraw only reads them. init() must run before the first draw,
 * because it makes the paints and the handle radius. setStickerCallBack must come before the first
 * touch on a sticker, because those gestures report to it. Corners, the centre and hit tests all
 * map points through each entry's matrix, so they follow any move, scale and turn.
 */
package sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import sticker.model.Sticker;
import sticker.util.StickerCallBack;

/**
 * Draws stickers, each through its own matrix, the last one on top. A touch on a sticker makes it
 * the current one and brings it to the top; dragging moves it. The current sticker shows a frame
 * with a red delete corner at its top left and a blue corner at its bottom right that scales and
 * rotates it about its centre. A touch on no sticker lets the views below have it.
 */
public class StickerCanvasView extends View {
    /**
     * Gesture modes are set on the down event and return to NONE between gestures, which is how
     * the up event knows whether to report a touch up.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE_ROTATE = 2;

    /** Bottom to top. */
    private final ArrayList<Entry> entries = new ArrayList<Entry>();
    /**
     * Always null or an element of entries; it is the one drawn with the frame and handles.
     */
    private Entry current;
    private StickerCallBack callBack;
    private Paint bitmapPaint;
    private Paint framePaint;
    private Paint deletePaint;
    private Paint scalePaint;
    /**
     * Drawn radius of both handles in pixels; a touch counts when it lands within twice this.
     */
    private float cornerRadius;
    private int mode = NONE;
    /**
     * Point of the previous event, so each move applies only the change since then.
     */
    private float lastX;
    private float lastY;

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        float density = getResources().getDisplayMetrics().density;
        // Given in dp: at density 2 the handles are 24 px circles and take touches within 48 px.
        cornerRadius = 12 * density;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setColor(Color.RED);
        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(Color.BLUE);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Adds the sticker on top as the current one, placed by matrix, then scaleMatrix, then
     * moveMatrix.
     */
    public void addSticker(Sticker sticker, Matrix matrix, Matrix moveMatrix, Matrix scaleMatrix) {
        // Copied so that later drags, which edit this entry's matrix in place, leave the caller's
        // matrix alone.
        Matrix placement = new Matrix(matrix);
        placement.postConcat(scaleMatrix);
        placement.postConcat(moveMatrix);
        // The new sticker becomes current and top-most without a selection callback.
        current = new Entry(sticker, placement);
        entries.add(current);
    }

    public void refresh() {
        invalidate();
    }

    /** The current sticker, which the delete corner removes; null when there is none. */
    public Sticker getCurRemoveSticker() {
        return current == null ? null : current.sticker;
    }

    public void removeCurSticker() {
        // Nothing happens when no sticker is current; the callback comes after the entry is gone
        // and a redraw is queued.
        if (current != null) {
            Sticker removed = current.sticker;
            entries.remove(current);
            current = null;
            invalidate();
            callBack.onStickerDeleted(removed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, so it wins where the two handles overlap. The
                // tap only asks the callback to remove the sticker; removeCurSticker does the
                // removal. Returning here skips the touch-down report and leaves lastX and lastY
                // unset.
                if (current != null && isNear(current.corner(0, 0), x, y)) {
                    callBack.removeSticker();
                    return true;
                }
                // Handles are checked before any sticker, so a handle lying over another sticker
                // still goes to the current one.
                if (current != null && isNear(current.corner(1, 1), x, y)) {
                    mode = SCALE_ROTATE;
                } else {
                    Entry touched = stickerAt(x, y);
                    // A down on empty canvas drops the selection, and returning false on the down
                    // hands this gesture to the views below.
                    if (touched == null) {
                        current = null;
                        invalidate();
                        return false;
                    }
                    // Moving the entry to the end puts it on top, both in drawing and in
                    // stickerAt's search.
                    entries.remove(touched);
                    entries.add(touched);
                    current = touched;
                    mode = DRAG;
                    callBack.onStickerSelected(touched.sticker);
                }
                callBack.onStickerTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // A move from (100, 100) to (110, 95) shifts the sticker by (10, -5).
                    current.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // Scale and turn come from the finger's distance and angle about the drawn
                    // centre. Moving from 50 px right of the centre to 100 px below it gives scale
                    // 2 and a 90-degree clockwise turn, since y grows downwards. Crossing the left
                    // side of the centre makes the angle change come out near 360 degrees, which
                    // draws the same as the small turn.
                    float[] centre = current.corner(0.5f, 0.5f);
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    // Skipped when the previous point was exactly on the centre, where the ratio
                    // would divide by zero.
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / before);
                        double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                        current.matrix.postScale(scale, scale, centre[0], centre[1]);
                        current.matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode != NONE) {
                    mode = NONE;
                    callBack.onStickerTouchUp();
                }
                break;
        }
        // Stored for every event that gets here, the down included, so the first move has a start
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The top-most sticker under the point, or null. */
    private Entry stickerAt(float x, float y) {
        // Searched from the end, the top of the drawing order, so the top-most sticker under the
        // point wins.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            Matrix inverse = new Matrix();
            entry.matrix.invert(inverse);
            float[] point = {x, y};
            // Maps the touch back into bitmap pixels, with edges counting as inside. For a sticker
            // scaled by 2 and then moved by (100, 100), a touch at (150, 120) becomes (25, 10).
            inverse.mapPoints(point);
            Bitmap bitmap = entry.sticker.getBitmap();
            if (point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight()) {
                return entry;
            }
        }
        return null;
    }

    private boolean isNear(float[] corner, float x, float y) {
        return Math.hypot(x - corner[0], y - corner[1]) <= cornerRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Entry entry : entries) {
            canvas.drawBitmap(entry.sticker.getBitmap(), entry.matrix, bitmapPaint);
        }
        if (current != null) {
            float[] topLeft = current.corner(0, 0);
            float[] topRight = current.corner(1, 0);
            float[] bottomRight = current.corner(1, 1);
            float[] bottomLeft = current.corner(0, 1);
            // Four segments, each given as a pair of points, join the mapped corners, so the frame
            // follows any turn.
            canvas.drawLines(new float[]{topLeft[0], topLeft[1], topRight[0], topRight[1],
                    topRight[0], topRight[1], bottomRight[0], bottomRight[1],
                    bottomRight[0], bottomRight[1], bottomLeft[0], bottomLeft[1],
                    bottomLeft[0], bottomLeft[1], topLeft[0], topLeft[1]}, framePaint);
            canvas.drawCircle(topLeft[0], topLeft[1], cornerRadius, deletePaint);
            canvas.drawCircle(bottomRight[0], bottomRight[1], cornerRadius, scalePaint);
        }
    }

    private static class Entry {
        final Sticker sticker;
        final Matrix matrix;

        Entry(Sticker sticker, Matrix matrix) {
            this.sticker = sticker;
            this.matrix = matrix;
        }

        /** Where a point of the bitmap, given as fractions of its width and height, is drawn. */
        float[] corner(float fractionX, float fractionY) {
            Bitmap bitmap = sticker.getBitmap();
            // On a 100 x 50 bitmap, (1, 1) is (100, 50) and (0.5, 0.5) is (50, 25) before mapping.
            float[] point = {bitmap.getWidth() * fractionX, bitmap.getHeight() * fractionY};
            matrix.mapPoints(point);
            return point;
        }
    }
}
