/*
 * Edits one caption at a time: show() records this editor in a static field shared by all
 * instances, and the static finishEditing() later ends whichever editor that field holds. Every
 * way out goes through close(), which clears that field and hides the keyboard before the listener
 * hears of the outcome. Because of that order, a listener that opens another editor keeps it as
 * the open one. Only finishEditing() reports the text; the bar and the clear button each send
 * their own callback without it.
 */
package snapview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photos.photocollagepicmix.R;

/**
 * The caption editor laid over the picture: a text box, a bar for the opacity of the caption's
 * band and a clear button. Editing ends with finishEditing(), a change of opacity or a clear,
 * each reported to the listener.
 */
public class TextSnapView extends FrameLayout {
    public interface Listener {
        void onTextChanged(CharSequence text, int alpha);

        void onAlphaChanged(int alpha);

        void onCleared();
    }

    /** The editor that is open, if any. */
    private static TextSnapView editing;

    private final EditText editText;
    private final SeekBar alphaBar;
    /**
     * Must be set before the bar or the clear button is used, as both call it directly.
     */
    private Listener listener;

    public TextSnapView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_text_snap, this);
        editText = (EditText) findViewById(R.id.snap_text);
        alphaBar = (SeekBar) findViewById(R.id.snap_alpha);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Reports only when the finger leaves the bar, so one drag gives one report; progress
            // set in code never reaches here.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                close();
                listener.onAlphaChanged(seekBar.getProgress());
            }
        });
        findViewById(R.id.snap_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.onCleared();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts from the caption's text and band opacity. */
    public void setSelectText(TextView caption) {
        editText.setText(caption.getText());
        // Puts the cursor after the last character, so typing adds to the end.
        editText.setSelection(editText.length());
        // A band with any other drawable leaves the bar at its earlier position.
        if (caption.getBackground() instanceof ColorDrawable) {
            alphaBar.setProgress(Color.alpha(((ColorDrawable) caption.getBackground()).getColor()));
        }
    }

    /** Opens the editor with the keyboard. */
    public void show() {
        // Replaces any earlier editor in the field without closing it.
        editing = this;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Ends the open editor, handing its text and opacity to its listener. */
    public static void finishEditing() {
        // Read into a local because close() below clears the field; a second call then finds null
        // and does nothing.
        TextSnapView view = editing;
        if (view != null) {
            view.close();
            view.listener.onTextChanged(view.editText.getText().toString(), view.alphaBar.getProgress());
        }
    }

    private void close() {
        editing = null;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of the text box that holds the keyboard.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
