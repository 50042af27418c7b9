/*
 * Holds a header row and puts the Ebook's title into the dmGroup text view; it sets no click
 * handler, so tapping a header does nothing.
 */
package tw.calvivan.mobile.android.ui.adapter.dm;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.remote.pojo.Ebook;

public class DmGroupViewHolder extends RecyclerView.ViewHolder {

    public DmGroupViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Ebook ebook) {
        TextView group = this.itemView.findViewById(R.id.dmGroup);
        group.setText(ebook.getTitle());
    }

}
