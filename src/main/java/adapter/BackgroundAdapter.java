/*
 * Lists background patterns from the assets and reports a tap on one to the EditorListener. The
 * editor fills the list through setData. Each bind decodes the item's asset image with BitmapUtils
 * and attaches a click handler that passes the item's asset path to setBackgroundImage.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import listener.EditorListener;
import model.BackgroundItem;
import photos.photocollagepicmix.R;
import util.BitmapUtils;

/**
 * The background patterns of the assets; a tap sets the pattern as the background.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final EditorListener listener;
    private ArrayList<BackgroundItem> items = new ArrayList<BackgroundItem>();

    public BackgroundAdapter(Context context, EditorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy, and does not notify the RecyclerView, so it
     * suits a list not yet shown or is followed by a notify call.
     */
    public void setData(ArrayList<BackgroundItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the layout's root must be an
        // ImageView, since binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BackgroundItem item = items.get(position);
        ((ImageView) holder.itemView).setImageBitmap(BitmapUtils.getBitmapFromAsset(context.getResources(), item.path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setBackgroundImage(item.path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
