package tw.calvivan.mobile.android.ui.adapter.dm

import androidx.recyclerview.widget.DiffUtil

import tw.calvivan.mobile.android.data.remote.pojo.Ebook

/**
 * Diffs e-book lists by ID only.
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
        // Contents are compared by ID as well, so an item keeping its ID but changing other fields
        // is never reported as changed and will not be rebound.
        return oldList[oldItemPosition].getID() == newList[newItemPosition].getID()
    }

    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
        return super.getChangePayload(oldPosition, newPosition)
    }

}
