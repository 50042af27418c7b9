/*
 * Shows a list of Ebook entries in a RecyclerView with two row kinds: entries whose ID is null
 * become header rows, and all others become clickable item rows. getItemViewType picks the kind
 * for each position, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands
 * the entry to that holder's bind method. setItems replaces the list and the click listener
 * together, and DiffUtil turns the change into row updates.
 */
package tw.calvivan.mobile.android.ui.adapter.dm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.remote.pojo.Ebook;

public class DmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DmAdapter.class.getSimpleName();
    /**
     * Starts empty, so getItemCount returns zero and the first setItems diff compares against no
     * rows.
     */
    private List<Ebook> ebookList = new ArrayList<>();
    private OnDmItemClickListener itemClickListener;

    private static final int DM_GROUP = 0;
    private static final int DM_ITEM = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case DM_GROUP:
                View groupView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dm_group_item, parent, false);
                return new DmGroupViewHolder(groupView);
            default:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dm_item, parent, false);
                // Every view type other than DM_GROUP falls through to the item layout.
                return new DmViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Ebook ebook = ebookList.get(position);
        if (holder instanceof DmGroupViewHolder) {
            ((DmGroupViewHolder) holder).bind(ebook);
        } else if (holder instanceof DmViewHolder) {
            ((DmViewHolder) holder).bind(ebook, itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return ebookList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Ebook item = ebookList.get(position);
        // A null ID is the only thing that marks a header row; DmFragment relies on this for the
        // entry it inserts at index 0.
        if (item.getID() == null) {
            return DM_GROUP;
        }
        return DM_ITEM;
    }

    public void setItems(List<Ebook> list, OnDmItemClickListener onDmItemClickListener) {
        // The diff is computed from the list still held here against the new one before the field
        // is replaced. The listener captured by already bound rows changes only when those rows
        // are bound again.
        DmDiffCallback diffCallback = new DmDiffCallback(this.ebookList, list);
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);

        this.ebookList = list;
        this.itemClickListener = onDmItemClickListener;
    }
}
