/*
 * Shows the sticker images of one set and keeps a selection that it reports through
 * updateStickerSelection. Each tap flips the item's selected flag, updates selectedItems, rebinds
 * the row and reports the change. Binding draws the highlight from the flag, so a recycled view
 * always shows its current item's state.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import listener.EditorListener;
import model.StickerItem;
import photos.photocollagepicmix.R;
import util.BitmapUtils;

/**
 * The stickers of one set; a tap selects or unselects a sticker, and a selected one is
 * highlighted.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SELECTED_COLOR = 0x803F51B5;

    private final Context context;
    private final EditorListener listener;
    private ArrayList<StickerItem> items = new ArrayList<StickerItem>();
    /** The items selected in any set shown, so that clearSelection reaches them all. */
    private final ArrayList<StickerItem> selectedItems = new ArrayList<StickerItem>();

    public StickerAdapter(Context context, EditorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Switching sets keeps selectedItems, so stickers chosen in an earlier set stay selected and
     * are still reset by clearSelection.
     */
    public void setData(ArrayList<StickerItem> items) {
        this.items = items;
    }

    /**
     * Resets the flag on every remembered item, including those of sets no longer shown, then
     * rebinds all rows so the highlights vanish.
     */
    public void clearSelection() {
        for (StickerItem item : selectedItems) {
            item.selected = false;
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final StickerItem item = items.get(position);
        ((ImageView) holder.itemView).setImageBitmap(BitmapUtils.getBitmapFromAsset(context.getResources(), item.path));
        holder.itemView.setBackgroundColor(item.selected ? SELECTED_COLOR : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the item, so the selection survives scrolling and rebinding.
                item.selected = !item.selected;
                if (item.selected) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                // Uses the holder's current position rather than the bound one, which can be stale
                // if the list changed after binding.
                notifyItemChanged(holder.getAdapterPosition());
                listener.updateStickerSelection(item.path, item.selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
