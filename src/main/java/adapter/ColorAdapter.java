/*
 * Shows one swatch per ColorItem, painting each item view with the parsed colour and giving it the
 * colour's name as content description. A tap goes to onColorClick, which FontColorAdapter
 * overrides to colour the text instead of the background; the listener is protected so that
 * subclasses can reach it.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import listener.EditorListener;
import model.ColorItem;
import photos.photocollagepicmix.R;

/**
 * Colour swatches; a tap fills the background with the colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    protected final EditorListener listener;
    private ArrayList<ColorItem> items = new ArrayList<ColorItem>();

    public ColorAdapter(Context context, EditorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself and does not notify the RecyclerView, so callers set data before
     * the list is shown or notify afterwards.
     */
    public void setData(ArrayList<ColorItem> items) {
        this.items = items;
    }

    /** Gives the tapped colour to the editor. */
    protected void onColorClick(ColorItem item) {
        listener.setBackgroundColor(item.colorCode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ColorItem item = items.get(position);
        // Color.parseColor throws IllegalArgumentException on a code it cannot read, so each
        // colorCode must be in a form it accepts, like those from ColorLoader.
        holder.itemView.setBackgroundColor(Color.parseColor(item.colorCode));
        holder.itemView.setContentDescription(item.colorName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridable hook rather than the listener, so a subclass
                // changes only what a tap does.
                onColorClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
