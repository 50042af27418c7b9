/*
 * Builds each banner page as a new ImageView and hands the slideshow item's image path to Glide
 * through the generated GlideApp, which fills the view once the image has loaded.
 */
package tw.calvivan.mobile.android.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.holder.BannerViewHolder;

import tw.calvivan.mobile.android.data.remote.pojo.ImageSlideshow;
import tw.calvivan.mobile.android.utils.glide.utils.GlideApp;

/**
 * Makes one banner page: the slideshow image, loaded by Glide.
 */
public class MyBannerViewHolder implements BannerViewHolder<ImageSlideshow> {

    @Override
    public View createView(Context context, int position, ImageSlideshow data) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and crops the image's edges rather than leaving empty
        // bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(context).load(data.getImgPath()).into(imageView);
        return imageView;
    }
}
