/*
 * Builds one button per name from getChoices in choice_list and runs apply on the original photo
 * when one is tapped, showing the result. Subclasses such as CropImageActivity override only
 * getChoices and apply. ImageData.frontBitmap is read on create and written on Done.
 */
package photos.photocollagepicmix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import util.ImageData;

/**
 * Shows the front photo with a choice of effects. Done puts the photo, as the last choice made
 * it, in ImageData.frontBitmap and returns RESULT_OK; Back returns without a result.
 */
public class EffectActivity extends Activity {
    private Bitmap photo;
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        final ImageView preview = (ImageView) findViewById(R.id.choice_image);
        // Both start as the shared photo, so Done before any choice writes back the same bitmap.
        photo = result = ImageData.frontBitmap;
        preview.setImageBitmap(photo);
        LinearLayout choiceList = (LinearLayout) findViewById(R.id.choice_list);
        String[] choices = getChoices();
        for (int i = 0; i < choices.length; i++) {
            final int choice = i;
            Button button = new Button(this);
            button.setText(choices[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each choice starts from the unchanged photo, so effects never stack: Grey
                    // then Sepia gives plain sepia.
                    result = apply(photo, choice);
                    preview.setImageBitmap(result);
                }
            });
            choiceList.addView(button);
        }
        findViewById(R.id.choice_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageData.frontBitmap = result;
                setResult(RESULT_OK);
                // Back is not overridden, so it finishes with the default RESULT_CANCELED and
                // leaves frontBitmap as it was.
                finish();
            }
        });
    }

    /** The names of the choices, in the order that apply numbers them. */
    protected String[] getChoices() {
        return new String[]{"Original", "Grey", "Sepia", "Invert"};
    }

    /** The photo as the choice makes it, in a new bitmap; choice 0 is the photo itself. */
    protected Bitmap apply(Bitmap photo, int choice) {
        ColorMatrix colors = new ColorMatrix();
        if (choice == 0) {
            return photo;
        } else if (choice == 1) {
            // Saturation 0 turns each pixel into a weighted grey of its channels and leaves alpha
            // as it is.
            colors.setSaturation(0);
        } else if (choice == 2) {
            colors.setSaturation(0);
            ColorMatrix brown = new ColorMatrix();
            brown.setScale(1f, 0.85f, 0.65f, 1f);
            // postConcat applies the scale after desaturation, so a grey of 200 becomes red 200,
            // green 170 and blue 130.
            colors.postConcat(brown);
        } else {
            // Each colour channel becomes 255 minus itself and alpha is kept; any choice above 2
            // lands here.
            colors.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        }
        // Drawing through the colour filter into a new ARGB_8888 bitmap leaves the source photo
        // untouched.
        Bitmap changed = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        new Canvas(changed).drawBitmap(photo, 0, 0, paint);
        return changed;
    }
}
