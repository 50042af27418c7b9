/*
 * Shows e-book pages as numbered thumbnail tabs and highlights one selected tab, starting at
 * position 0. Clicks go to itemClick with the position. Assigning items does not notify the
 * adapter, so the caller must refresh it.
 */
package tw.calvivan.mobile.android.ui.widget.dmViewer

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import tw.calvivan.mobile.android.data.remote.pojo.EbookContent

class DMTabAdapter(private val itemClick: (Int) -> Unit): RecyclerView.Adapter<DMTabViewHolder>() {
    private var selectedPosition = 0

    var items: List<EbookContent> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DMTabViewHolder {
        return DMTabViewHolder.create(parent, itemClick)
    }

    override fun onBindViewHolder(holder: DMTabViewHolder, position: Int) {
        holder.bind(items[position], position, position == selectedPosition)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only the old and new rows are rebound, so moving from 2 to 5 redraws just those two.
     */
    fun updateSelectedItem(prePos: Int, curPos: Int) {
        selectedPosition = curPos
        notifyItemChanged(prePos)
        notifyItemChanged(curPos)
    }
}
