/*
 * Feeds a RecyclerView from a list of PhotoItem, with one inflated item_photo view per entry
 * showing that item's photoUrl text. A tap passes the bound item to the ItemClickHandler and a
 * long press passes it to the ItemActionHandler.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarel.scantextfromimage.R;

import compat.ItemClickHandler;

import java.util.ArrayList;

import model.PhotoItem;

import util.ItemActionHandler;

/** The grid of saved texts, one TextView an item. */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept as given, not copied, so a caller that changes it must notify the
     * adapter before the grid reflects the change.
     */
    public final ArrayList<PhotoItem> items;
    public final ItemClickHandler clickHandler;
    public final ItemActionHandler actionHandler;

    public PhotoAdapter(ArrayList<PhotoItem> items, ItemClickHandler clickHandler, ItemActionHandler actionHandler) {
        this.items = items;
        this.clickHandler = clickHandler;
        this.actionHandler = actionHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        // This is an anonymous subclass because RecyclerView.ViewHolder is abstract; the holder
        // adds nothing beyond its itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.photoUrl);
        // Listeners are set again on every bind, so a recycled view acts on the item it now shows
        // rather than the one it showed before.
        holder.itemView.setOnClickListener(v -> clickHandler.onItemClick(item));
        holder.itemView.setOnLongClickListener(v -> {
            actionHandler.onItemLongClick(item);
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
