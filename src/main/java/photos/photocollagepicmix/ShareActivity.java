/*
 * Shows ImageData.savedBitmap and, on Share, offers ImageData.savedFile through an ACTION_SEND
 * chooser to apps that take a JPEG; both fields must be set before this screen opens.
 */
package photos.photocollagepicmix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import util.ImageData;

/**
 * Shows the saved picture; Share sends the saved JPEG to another app.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(ImageData.savedBitmap);
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                // The file goes as a file URI in EXTRA_STREAM, the extra that receiving apps read
                // for the content to send.
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ImageData.savedFile));
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }
}
