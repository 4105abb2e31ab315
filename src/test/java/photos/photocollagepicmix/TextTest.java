/*
 * Drives the text dialog, which turns typed text into a sticker on the StickerCanvasView, and the
 * snap caption, a text strip edited inside the sticker frame. openTextDialog opens the dialog and
 * types the text, and the tap helpers idle after each click so the dialog's lists are bound before
 * the next lookup.
 */
package photos.photocollagepicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sticker.view.StickerCanvasView;
import util.ImageData;

/**
 * The text dialog and the snap caption.
 */
public class TextTest extends EditorTest {
    private Dialog openTextDialog(String text) {
        click(R.id.lay4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtFont)).setText(text);
        return dialog;
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void tapItem(Dialog dialog, int listId, int position) {
        ((RecyclerView) dialog.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void assertAlignIcon(Dialog dialog, int icon) {
        // Drawables loaded from one resource share a ConstantState, so this compares which icon is
        // shown, not Drawable objects.
        assertEquals(activity.getResources().getDrawable(icon).getConstantState(),
                ((ImageView) dialog.findViewById(R.id.imgaligment)).getDrawable().getConstantState());
    }

    private StickerCanvasView stickers() {
        return (StickerCanvasView) activity.findViewById(R.id.img_sticker_edit);
    }

    @Test
    public void styledTextBecomesSticker() throws Exception {
        startEditor();
        Dialog dialog = openTextDialog("Hello");
        EditText text = (EditText) dialog.findViewById(R.id.txtFont);
        tap(dialog, R.id.ryfontstyle);
        tapItem(dialog, R.id.gvfontlist, 1);
        // A copy of the text's paint given the serif font must measure "Hello" the same, and with
        // the sans font it must not, so item 1 is the serif font.
        Paint serif = new Paint(text.getPaint());
        serif.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSerif.ttf"));
        assertEquals(serif.measureText("Hello"), text.getPaint().measureText("Hello"), 0.01);
        serif.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSans.ttf"));
        assertNotEquals(serif.measureText("Hello"), text.getPaint().measureText("Hello"), 0.01);
        tap(dialog, R.id.ryfontcolor);
        tapItem(dialog, R.id.gvcolorlist, 3);
        assertEquals(Color.parseColor("#F44336"), text.getCurrentTextColor());
        tap(dialog, R.id.ryaligment);
        // Two taps step from left through centre to right.
        tap(dialog, R.id.ryaligment);
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        tap(dialog, R.id.rydone);
        assertFalse(dialog.isShowing());
        assertTrue(ImageData.isTextAdded);
        Bitmap sticker = stickers().getCurRemoveSticker().getBitmap();
        assertEquals(text.getWidth() + 10, sticker.getWidth());
        // At least one pixel on the sticker's middle row must come out red, from the chosen
        // #F44336.
        int red = 0;
        for (int x = 0; x < sticker.getWidth(); x++) {
            if (nearest(sticker.getPixel(x, sticker.getHeight() / 2)) == Color.RED) {
                red++;
            }
        }
        assertTrue(red > 0);
    }

    @Test
    public void alignmentCyclesBackToLeftAndBlankTextAddsNothing() throws Exception {
        startEditor();
        // Text of only spaces counts as blank: Done then adds no sticker and leaves isTextAdded
        // false.
        Dialog dialog = openTextDialog("   ");
        EditText text = (EditText) dialog.findViewById(R.id.txtFont);
        // Each tap moves left, centre, right and back to left, the icon following the gravity.
        tap(dialog, R.id.ryaligment);
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertAlignIcon(dialog, R.drawable.ic_format_align_center_white_24dp);
        tap(dialog, R.id.ryaligment);
        assertAlignIcon(dialog, R.drawable.ic_format_align_right_white_24dp);
        tap(dialog, R.id.ryaligment);
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertAlignIcon(dialog, R.drawable.ic_format_align_left_white_24dp);
        tap(dialog, R.id.rydone);
        assertNull(stickers().getCurRemoveSticker());
        assertFalse(ImageData.isTextAdded);
    }

    @Test
    public void snapCaptionIsWrittenDraggedEditedFadedAndCleared() throws Exception {
        startEditor();
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.canvasSticker);
        click(R.id.lay10);
        ((EditText) frame.findViewById(R.id.snap_text)).setText("Beach");
        click(R.id.lysnapdone);
        TextView caption = (TextView) ((ViewGroup) activity.findViewById(R.id.drag_snap_view)).getChildAt(0);
        assertEquals("Beach", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertNull(frame.findViewById(R.id.snap_text));
        touch(caption, MotionEvent.ACTION_DOWN, 10, 10);
        touch(caption, MotionEvent.ACTION_MOVE, 10, 60);
        touch(caption, MotionEvent.ACTION_UP, 10, 60);
        // Down at y 10 and up at y 60 moves the caption down by 50.
        assertEquals(50, caption.getTranslationY(), 0.01);
        // A touch with no movement opens the editor again, filled with the caption's text.
        touch(caption, MotionEvent.ACTION_DOWN, 10, 10);
        touch(caption, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("Beach", ((EditText) frame.findViewById(R.id.snap_text)).getText().toString());
        SeekBar alpha = (SeekBar) frame.findViewById(R.id.snap_alpha);
        alpha.setProgress(200);
        // setProgress never calls onStopTrackingTouch, so the test does; the caption background
        // then takes alpha 200.
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(200, Color.alpha(((ColorDrawable) caption.getBackground()).getColor()));
        touch(caption, MotionEvent.ACTION_DOWN, 10, 10);
        touch(caption, MotionEvent.ACTION_UP, 10, 10);
        // Reopening keeps the chosen alpha on the seek bar.
        assertEquals(200, ((SeekBar) frame.findViewById(R.id.snap_alpha)).getProgress());
        frame.findViewById(R.id.snap_clear).performClick();
        idle();
        assertEquals("", caption.getText().toString());
        assertEquals(View.GONE, caption.getVisibility());
        assertNull(frame.findViewById(R.id.snap_text));
    }
}
