package photos.photocollagepicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.widget.ImageView;
import android.graphics.Color;

import org.junit.Test;

import java.io.File;

import util.ImageData;

/**
 * Opening the editor (J1), moving the photo (J2), flip and rotate (J14), Back (J16) and the
 * keyboard swap (J18).
 */
public class FrameTest extends EditorTest {
    @Test
    public void sharedSidewaysPhotoOpensUpright() throws Exception {
        startEditor(photo(80, 60, Color.RED, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90));
        Bitmap front = shown((ImageView) activity.findViewById(R.id.frontImageview));
        assertEquals(60, front.getWidth());
        assertEquals(80, front.getHeight());
        assertSame(front, shown((ImageView) activity.findViewById(R.id.backImageview)));
        assertSame(front, ImageData.frontBitmap);
    }
}
