/*
 * Checks the brush panel by sending strokes to the brush view through EditorTest.touch and reading
 * back pixels drawn from it. It then checks that both done and back stop the view from taking
 * touches.
 */
package photos.photocollagepicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/**
 * The brush.
 */
public class BrushTest extends EditorTest {
    /**
     * BRUSH_2 is the colour strokes get before any brush is chosen, and BRUSH_5 the colour after
     * R.id.lybrush5.
     */
    private static final int BRUSH_2 = Color.rgb(30, 136, 229);
    private static final int BRUSH_5 = Color.rgb(142, 36, 170);

    private static void stroke(View view, float y) {
        // A horizontal line from x 20 to 80, so x 50 lies on it.
        touch(view, MotionEvent.ACTION_DOWN, 20, y);
        touch(view, MotionEvent.ACTION_MOVE, 80, y);
        touch(view, MotionEvent.ACTION_UP, 80, y);
    }

    private static int pixel(View view, int x, int y) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        // 0 means transparent: nothing was drawn there.
        return picture.getPixel(x, y);
    }

    @Test
    public void strokesUseChosenBrushUndoClearAndStayInPicture() throws Exception {
        startEditor();
        View brush = activity.findViewById(R.id.brush_pen_view);
        click(R.id.lay7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewBrushview).getVisibility());
        stroke(brush, 20);
        assertEquals(BRUSH_2, pixel(brush, 50, 20));
        click(R.id.lybrush5);
        stroke(brush, 60);
        assertEquals(BRUSH_5, pixel(brush, 50, 60));
        click(R.id.imgUndo);
        // Undo takes away only the last stroke.
        assertEquals(0, pixel(brush, 50, 60));
        assertEquals(BRUSH_2, pixel(brush, 50, 20));
        click(R.id.imgDelete);
        // imgDelete clears the remaining stroke too.
        assertEquals(0, pixel(brush, 50, 20));
        stroke(brush, 40);
        click(R.id.imgDone);
        assertEquals(View.GONE, activity.findViewById(R.id.viewBrushview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscrollPhoto).getVisibility());
        assertFalse(touch(brush, MotionEvent.ACTION_DOWN, 20, 100));
        View frame = activity.findViewById(R.id.canvasSticker);
        // The stroke at y 40, made after the clear while brush 5 was still chosen, shows at the
        // same place in the frame's bitmap.
        assertEquals(BRUSH_5, activity.viewToBitmap(frame).getPixel(50, 40));
    }

    @Test
    public void backWhileDrawingFinishesBrushAndClosesPanel() throws Exception {
        startEditor();
        View brush = activity.findViewById(R.id.brush_pen_view);
        click(R.id.lay7);
        activity.onBackPressed();
        // Back ends drawing just as done does.
        assertFalse(touch(brush, MotionEvent.ACTION_DOWN, 20, 20));
        assertEquals(View.GONE, activity.findViewById(R.id.viewBrushview).getVisibility());
    }
}
