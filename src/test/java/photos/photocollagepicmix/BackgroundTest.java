/*
 * Drives the background and blur panels through EditorTest's helpers. Each case starts the editor
 * on the red and blue photo, clicks panel buttons by id and checks the bitmap or colour that the
 * background ImageView shows. The gallery case answers the pick intent itself through
 * Robolectric's shadows. The last case runs BlurHelper alone on a bitmap it builds.
 */
package photos.photocollagepicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

import blur.BlurHelper;
import util.ImageData;

/**
 * The background from the gallery, a colour, a pattern and its blur.
 */
public class BackgroundTest extends EditorTest {
    private ImageView background() {
        return (ImageView) activity.findViewById(R.id.backImageview);
    }

    /**
     * The item must already be laid out in the list; idle then runs what the click posted.
     */
    private void tapItem(int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void galleryPickBecomesBackgroundAndIsBlurredNext() throws Exception {
        startEditor();
        click(R.id.lay1);
        click(R.id.lyback1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(101, pick.requestCode);
        // A gallery's content Uri that names no file: its content is read instead.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        File green = photo(40, 40, Color.GREEN, Color.GREEN, ExifInterface.ORIENTATION_NORMAL);
        // Gives the shadow content resolver a stream for the Uri, holding the green photo's bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(green));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked photo loads off the main thread, so this waits up to 1000 rounds of about 10
        // ms, until both the stored and the shown background are the 40-pixel-wide photo.
        for (int i = 0; i < 1000 && (ImageData.backgroundBitmap.getWidth() != 40 || shown(background()).getWidth() != 40); i++) {
            idle();
        }
        // (20, 20) is the centre of the 40 x 40 photo, and nearest absorbs JPEG's slight colour
        // shift.
        assertEquals(Color.GREEN, nearest(shown(background()).getPixel(20, 20)));
        click(R.id.lay5);
        // The background is still 40 wide after the blur panel opens, so the blur starts from the
        // picked photo and not the 80-wide shared one.
        assertEquals(40, shown(background()).getWidth());
    }

    @Test
    public void cancelledPickKeepsBackground() throws Exception {
        startEditor();
        Bitmap before = shown(background());
        click(R.id.lay1);
        click(R.id.lyback1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        // assertSame requires the very same bitmap object, not just an equal one.
        assertSame(before, shown(background()));
    }

    @Test
    public void colourSwatchFillsBackground() throws Exception {
        startEditor();
        click(R.id.lay1);
        click(R.id.lyback2);
        // Position 3 is the fourth swatch.
        tapItem(R.id.colorPrimary, 3);
        // No bitmap is shown, which leaves the view's background colour in sight.
        assertNull(shown(background()));
        assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) background().getBackground()).getColor());
        click(R.id.lycolordone);
        assertEquals(View.GONE, activity.findViewById(R.id.viewColorList).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewBackgroud).getVisibility());
    }

    @Test
    public void patternBecomesBackground() throws Exception {
        startEditor();
        click(R.id.lay1);
        click(R.id.lyback3);
        tapItem(R.id.listpattern, 1);
        assertEquals(Color.rgb(0, 150, 136), shown(background()).getPixel(10, 10));
        click(R.id.lypatterndone);
        click(R.id.lybackdone);
        assertEquals(View.GONE, activity.findViewById(R.id.viewBackgroud).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscrollPhoto).getVisibility());
    }

    @Test
    public void blurPanelBlursBackgroundMoreWhenBarIsRaised() throws Exception {
        startEditor();
        click(R.id.lay5);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.blurseekbar);
        assertEquals(30, bar.getProgress());
        // (36, 30) lies 4 px left of the split at x 40 in the 80 x 60 photo, so it is on the red
        // side, with little blue at the starting level.
        int blueBeforeEdge = Color.blue(shown(background()).getPixel(36, 30));
        assertTrue(blueBeforeEdge < 20);
        bar.setProgress(100);
        // setProgress does not end a touch, so the test calls the stop-tracking handler as a
        // finished drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // At level 100, enough blue spreads 4 px into the red half to pass 40.
        assertTrue(Color.blue(shown(background()).getPixel(36, 30)) > 40);
        click(R.id.lyblurdone);
        assertEquals(View.GONE, activity.findViewById(R.id.viewBlurseekbar).getVisibility());
    }

    @Test
    public void blurSpreadsWithLevelAndLevelZeroKeepsPixels() {
        // A new bitmap is all zero, so the left half is transparent with red 0 and the right half
        // is white; the middle row has no greys until it is blurred.
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                halves.setPixel(x, y, Color.WHITE);
            }
        }
        BlurHelper blur = new BlurHelper(halves);
        blur.setBlurLevel(0);
        // Level 0 hands back the input bitmap itself.
        assertSame(halves, blur.getBlurredBitmap());
        blur.setBlurLevel(20);
        int spreadAt20 = greys(blur.getBlurredBitmap());
        blur.setBlurLevel(80);
        int spreadAt80 = greys(blur.getBlurredBitmap());
        assertTrue(spreadAt20 > 0);
        assertTrue(spreadAt80 > spreadAt20);
        assertNotSame(halves, blur.getBlurredBitmap());
    }

    /** How many pixels of the middle row lie between black and white. */
    private static int greys(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int red = Color.red(bitmap.getPixel(x, 50));
            if (red > 0 && red < 255) {
                count++;
            }
        }
        return count;
    }
}
