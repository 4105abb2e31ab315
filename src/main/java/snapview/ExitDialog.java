/*
 * Wraps a dialog without a title around the dialog_exit layout, whose message and buttons callers
 * fill with string resources.
 */
package snapview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import photos.photocollagepicmix.R;

/**
 * A question with a yes and a no button.
 */
public class ExitDialog extends Dialog {
    public ExitDialog(Context context) {
        super(context);
        // Window features have to be requested before content is set, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setMessage(int message) {
        ((TextView) findViewById(R.id.exit_message)).setText(message);
    }

    public void setPositiveButton(int text, View.OnClickListener listener) {
        setButton(R.id.exit_yes, text, listener);
    }

    public void setNegativeButton(int text, View.OnClickListener listener) {
        setButton(R.id.exit_no, text, listener);
    }

    private void setButton(int id, int text, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        // Replaces the button's click handling entirely; the dialog does not close by itself, so a
        // listener must call dismiss to close it.
        button.setOnClickListener(listener);
    }
}
