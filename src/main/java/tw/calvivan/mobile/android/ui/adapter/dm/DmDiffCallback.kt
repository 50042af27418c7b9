package tw.calvivan.mobile.android.ui.adapter.dm

import androidx.recyclerview.widget.DiffUtil

import tw.calvivan.mobile.android.data.remote.pojo.Ebook

/**
 * Diffs e-book lists by ID; contents also by the title and image that a row shows.
 */
class DmDiffCallback(
    private val oldList: List<Ebook>,
    private val newList: List<Ebook>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].getID() == newList[newItemPosition].getID()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The shown title and image are compared too, so an item (or an ID-less header) that keeps
        // its ID but changes them is rebound.
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem.getID() == newItem.getID() && oldItem.getTitle() == newItem.getTitle()
                && oldItem.getImgPath() == newItem.getImgPath()
    }

    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
        return super.getChangePayload(oldPosition, newPosition)
    }

}
