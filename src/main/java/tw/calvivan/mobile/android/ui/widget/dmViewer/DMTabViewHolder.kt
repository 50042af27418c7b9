/*
 * Binds one DM tab row: a background chosen by selection state, a one-based page number, and the
 * page image that Glide loads into the same ImageView. create inflates dm_tablayout_item without
 * attaching it, because RecyclerView attaches the row itself.
 */
package tw.calvivan.mobile.android.ui.widget.dmViewer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import tw.calvivan.mobile.android.R
import tw.calvivan.mobile.android.data.remote.pojo.EbookContent

class DMTabViewHolder (itemView: View, private val itemClick: (Int) -> Unit): RecyclerView.ViewHolder(itemView) {
    private val dmTabImage: ImageView = itemView.findViewById(R.id.dmTabImage)
    private val dmTabNo: TextView = itemView.findViewById(R.id.dmTabNo)

    fun bind(data: EbookContent, position: Int, isSelected: Boolean) {
        dmTabImage.setBackgroundResource(if(isSelected) R.drawable.tab_selected else R.drawable.tab_unselected)
        // Position 0 shows "1".
        dmTabNo.text = "${position + 1}"

        // The image is set as the view's content, so it sits over the selection background instead
        // of replacing it.
        Glide.with(itemView.context).load(data.getImgPath()).into(dmTabImage)
        // The listener is set again on each bind, so a click reports the position from the latest
        // bind.
        itemView.setOnClickListener {
            itemClick(position)
        }
    }

    companion object {
        fun create(parent: ViewGroup, itemClick: (Int) -> Unit): DMTabViewHolder {
            return DMTabViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.dm_tablayout_item,
                        parent,
                        false
                    ), itemClick
            )
        }
    }

}
