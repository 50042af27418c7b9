/*
 * Pages product images in a ViewPager, with each page a zoomable image that Glide loads from the
 * product's path. Assigning contents swaps the list and notifies the pager, and since
 * getItemPosition returns POSITION_NONE every page is then rebuilt. Each page feeds its touches to
 * a GestureDetector driven by DoubleTapZoomGestureListener, which reads MIN_ZOOM and MAX_ZOOM from
 * this class's companion. A failed load reports LoadState.FAILED with -1 to loadListener, while a
 * successful load reports nothing.
 */
package tw.calvivan.mobile.android.ui.adapter.barcode_commodity

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.otaliastudios.zoom.ZoomApi
import com.otaliastudios.zoom.ZoomImageView

import tw.calvivan.mobile.android.R
import tw.calvivan.mobile.android.data.LoadState
import tw.calvivan.mobile.android.data.remote.pojo.ProductInfo
import tw.calvivan.mobile.android.ui.widget.DoubleTapZoomGestureListener

class BarcodeCommodityViewpagerAdapter(
    private val context: Context,
    private val loadListener: (LoadState, Int) -> Unit
) : PagerAdapter() {

    var contents: List<ProductInfo> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun isViewFromObject(v: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key object, so a page matches its
        // key by plain equality.
        return v == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.barcode_commodity_viewpager_item, container, false)
        view.tag = position
        val zoomImageView = view.findViewById<ZoomImageView>(R.id.barcode_commodity_content)
        zoomImageView.setMinZoom(MIN_ZOOM, ZoomApi.TYPE_ZOOM)
        zoomImageView.setMaxZoom(MAX_ZOOM, ZoomApi.TYPE_ZOOM)
        val gestureDetector = GestureDetector(context, DoubleTapZoomGestureListener(zoomImageView))

        // Returning the detector's result makes the zoom view skip its own pinch and pan handling
        // only for the events the detector consumes.
        zoomImageView.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
        }



        // The position indexes contents directly, so it relies on getCount keeping the pager
        // inside the current list.
        Glide.with(context).load(contents[position].productPath).listener(object :
            RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                loadListener(LoadState.FAILED, -1)
                // Returning false lets Glide still pass the failure on to the image view target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        }).into(zoomImageView)

        // The page is added to the container here and removed again in destroyItem, which keeps
        // the pager's children in step with its live pages.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = contents.size

    // Every page is rebuilt after a new list, so no page keeps an image of the old one.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    companion object {
        const val MIN_ZOOM = 0.95f
        const val MAX_ZOOM = 4.0f
    }
}
