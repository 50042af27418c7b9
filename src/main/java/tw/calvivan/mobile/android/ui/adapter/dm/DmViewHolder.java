/*
 * Binds one clickable Ebook row: it loads the cover from the entry's image path through Glide,
 * shows the title, and reports the entry's ID to the listener on a tap.
 */
package tw.calvivan.mobile.android.ui.adapter.dm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.remote.pojo.Ebook;
import tw.calvivan.mobile.android.utils.glide.utils.GlideApp;

public class DmViewHolder extends RecyclerView.ViewHolder {

    public DmViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Ebook ebook, OnDmItemClickListener listener) {
        final Context context = itemView.getContext();
        ImageView dmImage = itemView.findViewById(R.id.dmImage);
        TextView dmTitle = itemView.findViewById(R.id.dmTitle);


        // The app logo is loaded as the thumbnail request, so it shows while the cover image is
        // still loading.
        GlideApp.with(context)
                .load(ebook.getImgPath()).thumbnail(GlideApp.with(context).load(R.drawable.ic_logo))
                .into(dmImage);

        dmTitle.setText(ebook.getTitle());
        // The click listener is set again on every bind because recycled holders move between
        // entries; it captures this bind's ebook and listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ebook.getID());
            }
        });
    }

}
