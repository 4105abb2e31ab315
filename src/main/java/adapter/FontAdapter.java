/*
 * Lists font files from the fonts asset folder, each shown as its name without extension and drawn
 * in that font. A tap passes both the file name and the shown name to setFontTypeface.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import listener.EditorListener;
import model.FontItem;
import photos.photocollagepicmix.R;

/**
 * The fonts of the fonts asset folder, each name shown in its own font; a tap sets the text's font.
 */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final EditorListener listener;
    private ArrayList<FontItem> items = new ArrayList<FontItem>();

    public FontAdapter(Context context, EditorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(ArrayList<FontItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FontItem item = items.get(position);
        // Removes the last dot and what follows it: "DejaVuSans.ttf" gives "DejaVuSans", "a.b.ttf"
        // gives "a.b", and a name with no dot stays as it is.
        final String name = item.fileName.replaceFirst("\\.[^.]*$", "");
        TextView text = (TextView) holder.itemView;
        text.setText(name);
        // The file name is relative to the fonts folder, so "DejaVuSans.ttf" is read from
        // fonts/DejaVuSans.ttf; the typeface is created again on every bind.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.fileName));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setFontTypeface(item.fileName, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
