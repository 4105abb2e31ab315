/*
 * Opens the editor with different photos and intents, then checks what it shows, the touch
 * gestures on the front photo, flip and rotate, the Back key and the keyboard swap. The pixel
 * checks rely on the opening photo being 80 by 60, red on the left half and blue on the right.
 */
package photos.photocollagepicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;

import util.FileUtils;
import util.ImageData;

/**
 * Opening the editor, moving the photo, flip and rotate, Back and the keyboard swap.
 */
public class FrameTest extends EditorTest {
    @Test
    public void sharedSidewaysPhotoOpensUpright() throws Exception {
        // EXIF rotate 90 on an 80 by 60 file must come out 60 wide and 80 high, and the back view
        // must hold the very same Bitmap object.
        startEditor(photo(80, 60, Color.RED, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90));
        Bitmap front = shown((ImageView) activity.findViewById(R.id.frontImageview));
        assertEquals(60, front.getWidth());
        assertEquals(80, front.getHeight());
        assertSame(front, shown((ImageView) activity.findViewById(R.id.backImageview)));
    }

    @Test
    public void shareWithoutStreamOpensStoredPath() throws Exception {
        File stored = photo(30, 20, Color.GREEN, Color.GREEN, ExifInterface.ORIENTATION_NORMAL);
        FileUtils.imagePath = stored.getPath();
        // A send intent with no EXTRA_STREAM makes the editor fall back to FileUtils.imagePath;
        // the 30-pixel width proves that file was decoded.
        startEditor(new Intent(Intent.ACTION_SEND).setType("image/jpeg"));
        assertEquals(stored.getPath(), ImageData.imagePath);
        assertEquals(30, shown((ImageView) activity.findViewById(R.id.frontImageview)).getWidth());
    }

    @Test
    public void oneFingerDragsAndTwoFingersZoomFrontPhoto() throws Exception {
        startEditor();
        View front = activity.findViewById(R.id.frontImageview);
        touch(front, MotionEvent.ACTION_DOWN, 10, 10);
        touch(front, MotionEvent.ACTION_MOVE, 60, 30);
        assertEquals(50, front.getTranslationX(), 0.01);
        assertEquals(20, front.getTranslationY(), 0.01);
        // Pointer index 1 is packed above ACTION_POINTER_INDEX_SHIFT. The fingers start 40 apart
        // (60 to 100); moving the second to 140 puts them 80 apart, so the scale is 80 / 40 = 2.
        touch(front, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 30, 100, 30);
        touch(front, MotionEvent.ACTION_MOVE, 60, 30, 140, 30);
        assertEquals(2, front.getScaleX(), 0.01);
        assertEquals(2, front.getScaleY(), 0.01);
    }

    @Test
    public void flipMirrorsBothPhotosAndRotateTurnsFront() throws Exception {
        startEditor();
        ImageView front = (ImageView) activity.findViewById(R.id.frontImageview);
        ImageView back = (ImageView) activity.findViewById(R.id.backImageview);
        click(R.id.lay8);
        // After the flip column 5 is blue and column 75 red, on both views.
        assertEquals(Color.BLUE, nearest(shown(front).getPixel(5, 30)));
        assertEquals(Color.BLUE, nearest(shown(back).getPixel(5, 30)));
        assertEquals(Color.RED, nearest(shown(front).getPixel(75, 30)));
        click(R.id.lay9);
        // With blue now on the left, a quarter turn clockwise brings the left edge to the top, so
        // (30, 5) is blue and the width becomes 60; the back view keeps its 80.
        assertEquals(60, shown(front).getWidth());
        assertEquals(Color.BLUE, nearest(shown(front).getPixel(30, 5)));
        assertEquals(80, shown(back).getWidth());
    }

    @Test
    public void backClosesOpenPanelThenAsksBeforeExit() throws Exception {
        startEditor();
        click(R.id.lay5);
        // The first Back only closes the panel lay5 opened and brings back the photo strip.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.viewBlurseekbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscrollPhoto).getVisibility());
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No dismisses the exit dialog and keeps the editor running; Yes on the next one finishes
        // it.
        exit.findViewById(R.id.exit_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardSwapsPhotoStripForSnapPanel() throws Exception {
        startEditor();
        View root = activity.getWindow().getDecorView();
        // The host's part: the keyboard leaves the window less of the display.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = root.getHeight();
        // Setting the display 200 below the root's height and firing a global layout must hide the
        // photo strip and show the snap panel; the old height and another layout swap them back.
        display.setHeight(height - 200);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, activity.findViewById(R.id.hscrollPhoto).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSnapview).getVisibility());
        display.setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscrollPhoto).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewSnapview).getVisibility());
    }
}
