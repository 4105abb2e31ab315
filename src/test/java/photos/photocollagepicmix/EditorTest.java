/*
 * Base for the Robolectric editor tests. It resets the shared ImageData statics, builds JPEG
 * photos with a chosen EXIF orientation, starts MainActivity from a share intent and waits for its
 * background loading, and sends taps and touches. idle() is what moves work forward: every helper
 * that acts on the activity ends with it, so an assertion right after a helper sees the result.
 */
package photos.photocollagepicmix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import util.ImageData;

/**
 * Starts the editor as a share of a photo does, and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void clearImageData() {
        // The statics outlive each test's activity, so without this a picture from one test would
        // show up in the next.
        ImageData.backgroundBitmap = ImageData.frontBitmap = ImageData.editBitmap = ImageData.originalBitmap = null;
        ImageData.savedBitmap = null;
        ImageData.savedFile = null;
        ImageData.isTextAdded = false;
    }

    /** A JPEG whose left half is one colour and right half another, with an EXIF orientation. */
    protected static File photo(int width, int height, int left, int right, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        // Clipped to the right half, so an 80-wide photo gets the second colour from x 40 on.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(right);
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // ExifInterface adds the orientation tag to the saved file after compressing.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Shares a red and blue 80 x 60 photo with the editor and waits until it shows. */
    protected void startEditor() throws Exception {
        startEditor(photo(80, 60, Color.RED, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));
    }

    protected void startEditor(File photo) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // A file Uri, whose path PathUtils returns directly.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        startEditor(share);
    }

    protected void startEditor(Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Until the photo shows and the asset lists, which load in the background, are filled.
        for (int i = 0; i < 1000 && (ImageData.frontBitmap == null || activity.backgroundListItems.isEmpty() || activity.emoji4List.isEmpty()); i++) {
            idle();
        }
        // One more round for what the last load posted.
        idle();
    }

    /** Runs what waits on the main thread, after giving background work a moment. */
    protected static void idle() {
        try {
            // The pause gives background threads time before the main looper runs what they
            // posted.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Sends a touch to the view; xy holds x and y of each finger down. */
    protected static boolean touch(View view, int action, float... xy) {
        // Two values per finger; an odd last value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the finger order, counting up from 0.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // The return shows whether the view took the event; the brush tests rely on false after
        // done.
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        idle();
        return handled;
    }

    /** The pure colour (red, green, blue, black or white) that a JPEG pixel stands for. */
    protected static int nearest(int pixel) {
        // Each channel rounds to 0 or 255 at 127, so a JPEG pixel of (250, 8, 3) gives pure red.
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0, Color.blue(pixel) > 127 ? 255 : 0);
    }
}
