/*
 * Adds stickers through the sticker dialog and checks their order and the dialog's selection by
 * drawing the sticker canvas into a bitmap, then drags, scales, turns and deletes them by touch.
 * addThreeStickers sets up the stack both tests rely on: two stickers from set 1 under one from
 * set 3.
 */
package photos.photocollagepicmix;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sticker dialog and the sticker canvas.
 */
public class StickerTest extends EditorTest {
    /** Picks the first two stickers of set 1 and the third of set 3, then Done. */
    private Dialog addThreeStickers() {
        click(R.id.lay3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapItem(dialog, 0);
        tapItem(dialog, 1);
        dialog.findViewById(R.id.ryemoj3).performClick();
        // Idling after the set switch lets the list bind set 3 before its third item is looked up.
        idle();
        tapItem(dialog, 2);
        dialog.findViewById(R.id.rydone).performClick();
        idle();
        return dialog;
    }

    private static View tapItem(Dialog dialog, int position) {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        idle();
        // The holder is fetched again after the click and idle, so the caller sees the item as it
        // is bound after the tap.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int canvasPixel(float x, float y) {
        View canvas = activity.findViewById(R.id.img_sticker_edit);
        Bitmap picture = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(picture));
        return nearest(picture.getPixel((int) x, (int) y));
    }

    @Test
    public void stickersPickedAcrossSetsLandOnTopInOrderAndSelectionClears() throws Exception {
        startEditor();
        addThreeStickers();
        View frame = activity.findViewById(R.id.canvasSticker);
        // A sticker is a fifth of the frame's width and sits at a third of its width and height,
        // so this point is its centre.
        float size = frame.getWidth() / 5f;
        // All three lie on one spot; the last picked, set 3's blue triangle, is on top.
        assertEquals(Color.BLUE, canvasPixel(frame.getWidth() / 3f + size / 2, frame.getHeight() / 3f + size / 2));
        click(R.id.lay3);
        Dialog next = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) next.findViewById(R.id.recycler_view);
        // Reopened, the dialog shows no item as chosen (alpha 0); tapping item 1 marks it with
        // alpha 0x80.
        assertEquals(0, ((ColorDrawable) list.findViewHolderForAdapterPosition(0).itemView.getBackground()).getAlpha());
        assertEquals(0x80, ((ColorDrawable) tapItem(next, 1).getBackground()).getAlpha());
    }

    @Test
    public void topStickerDragsScalesTurnsAndDeletesAlone() throws Exception {
        startEditor();
        addThreeStickers();
        View frame = activity.findViewById(R.id.canvasSticker);
        View canvas = activity.findViewById(R.id.img_sticker_edit);
        // half is half a sticker's side, so (x, y) is the stickers' centre and (x + half, y +
        // half) the bottom right corner.
        float half = frame.getWidth() / 10f;
        float x = frame.getWidth() / 3f + half;
        float y = frame.getHeight() / 3f + half;
        // Dragging the top sticker 100 to the right uncovers the green circle picked before it.
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(canvas, MotionEvent.ACTION_UP, x + 100, y);
        assertEquals(Color.GREEN, canvasPixel(x, y));
        assertEquals(Color.BLUE, canvasPixel(x + 100, y));
        // Its scale corner, pulled from the bottom right to twice as far down left, doubles it and
        // turns it a quarter clockwise: its delete corner is then twice as far up right.
        touch(canvas, MotionEvent.ACTION_DOWN, x + 100 + half, y + half);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 100 - 2 * half, y + 2 * half);
        touch(canvas, MotionEvent.ACTION_UP, x + 100 - 2 * half, y + 2 * half);
        // Turning (-half, -half) a quarter clockwise gives (half, -half), doubled to (2 half, -2
        // half): the delete corner sits top left on an unturned sticker.
        touch(canvas, MotionEvent.ACTION_DOWN, x + 100 + 2 * half, y - 2 * half);
        assertEquals(Color.BLACK, canvasPixel(x + 100, y));
        // The green circle stays; a touch selects it as the top-most there, and delete takes it.
        assertEquals(Color.GREEN, canvasPixel(x, y));
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        // This is the unturned green circle's delete corner; once it is gone the red sticker
        // beneath shows.
        touch(canvas, MotionEvent.ACTION_DOWN, x - half, y - half);
        assertEquals(Color.RED, canvasPixel(x, y));
    }
}
