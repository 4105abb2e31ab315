/*
 * Drives the editor's effect and crop screens, its save and its share under Robolectric, using the
 * helpers EditorTest supplies. runChoiceScreen plays a picker's round trip: the editor starts it
 * for a result, the test builds that screen from the same intent, picks, leaves with Done or Back
 * and hands the result code back. The save tests click save and then idle in a loop until the
 * media scanner shadow or a toast shows the outcome.
 */
package photos.photocollagepicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import util.ImageData;

/**
 * Effects with the interstitial that may come with them, crop, save and share.
 */
public class EffectSaveTest extends EditorTest {
    /** Opens the screen that the tab starts, takes the choice (or none) and leaves with Done or Back. */
    private ShadowActivity.IntentForResult runChoiceScreen(int tab, Class<? extends Activity> screen, int choice, boolean done) {
        click(tab);
        // Robolectric records a screen started for a result in its plain queue too, so the check
        // below must pull this same intent from there.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The stand-in interstitial never loads, so nothing else is shown.
        assertSame(started.intent, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Built from the editor's own intent, the screen sees the extras the editor sent.
        Activity opened = Robolectric.buildActivity(screen, started.intent).setup().get();
        // A negative choice, such as -1, picks nothing.
        if (choice >= 0) {
            ((ViewGroup) opened.findViewById(R.id.choice_list)).getChildAt(choice).performClick();
        }
        if (done) {
            opened.findViewById(R.id.choice_done).performClick();
        } else {
            opened.onBackPressed();
        }
        // The data is null, so the editor must act on the result code alone.
        shadowOf(activity).receiveResult(started.intent, shadowOf(opened).getResultCode(), null);
        idle();
        return started;
    }

    @Test
    public void greyEffectComesBackAndBackKeepsPhoto() throws Exception {
        startEditor();
        ImageView front = (ImageView) activity.findViewById(R.id.frontImageview);
        // 102 is the effect request code. The opening photo is red on the left and blue on the
        // right, so (10, 30) was red; grey makes its channels agree within 1, and a red above 40
        // rules out black.
        assertEquals(102, runChoiceScreen(R.id.lay2, EffectActivity.class, 1, true).requestCode);
        int pixel = shown(front).getPixel(10, 30);
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);
        assertTrue(Color.red(pixel) > 40);
        Bitmap grey = shown(front);
        // Back after picking effect 3 must leave the very same bitmap, so the pick is discarded.
        runChoiceScreen(R.id.lay2, EffectActivity.class, 3, false);
        assertSame(grey, shown(front));
    }

    @Test
    public void squareCropComesBackCentred() throws Exception {
        startEditor();
        ImageView front = (ImageView) activity.findViewById(R.id.frontImageview);
        // 103 is the crop request code. A centred 60 by 60 square of the 80 by 60 photo keeps
        // columns 10 to 69, so the colour split at 40 lands at 30, between columns 25 and 35.
        assertEquals(103, runChoiceScreen(R.id.lay6, CropImageActivity.class, 0, true).requestCode);
        assertEquals(60, shown(front).getWidth());
        assertEquals(60, shown(front).getHeight());
        assertEquals(Color.RED, nearest(shown(front).getPixel(25, 30)));
        assertEquals(Color.BLUE, nearest(shown(front).getPixel(35, 30)));
    }

    @Test
    public void saveWritesCanvasJpegAndShareSendsIt() throws Exception {
        startEditor();
        // A view on the canvas that notes each thread it is drawn on: the capture must draw it on the UI thread.
        final List<Thread> drawnOn = new Vector<Thread>();
        ((ViewGroup) activity.findViewById(R.id.canvasSticker)).addView(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
        click(R.id.imagesave);
        // After 1000 idles with nothing scanned, iterator().next() below throws and fails the
        // test.
        for (int i = 0; i < 1000 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            idle();
        }
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        Bitmap canvas = ImageData.savedBitmap;
        assertEquals(canvas.getWidth(), written.getWidth());
        int middle = canvas.getHeight() / 2;
        assertEquals(Color.RED, nearest(written.getPixel(canvas.getWidth() / 4, middle)));
        assertEquals(Color.BLUE, nearest(written.getPixel(canvas.getWidth() * 3 / 4, middle)));
        // Every draw of the noting view, the capture's included, must have run on the main
        // looper's thread; a Vector holds the threads because a draw could come from any thread.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<Thread>(drawnOn));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The scanner's part: its callback hands the file to ImageData.
        ImageData.savedFile = saved;
        Activity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // The editor is destroyed once ShareActivity is up; the bitmap the share screen shows must
        // survive it unrecycled.
        controller.pause().stop().destroy();
        assertSame(canvas, shown((ImageView) share.findViewById(R.id.share_image)));
        assertFalse(canvas.isRecycled());
        share.findViewById(R.id.share_button).performClick();
        // The button starts a chooser, which carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedSaveSaysSoAndKeepsEditorOpen() throws Exception {
        startEditor();
        // A file stands where the app's pictures folder belongs, so nothing can be saved.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // True means the file was made here, so a plain file now blocks the folder.
        assertTrue(new File(pictures, "PhotoEditor").createNewFile());
        click(R.id.imagesave);
        // The same polling as the save test, waiting for a toast instead.
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals("Error while saving", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
