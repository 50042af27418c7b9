/*
 * Builds one zoomable image page per EbookContent for DmViewer's pager and drives a loading and
 * error overlay that belongs to the hosting activity. Each instantiateItem shows the loading
 * overlay, inflates the page, sets the zoom bounds and double-tap handling, and starts a Glide
 * load of the item's imgPath. Glide's callbacks then switch the overlay: a failure shows the error
 * view, and success on the last page hides the loading view after one second. The overlay views
 * are looked up lazily through the context cast to DmContentActivity, so that activity must be the
 * context.
 */
package tw.calvivan.mobile.android.ui.widget.dmViewer

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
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
import tw.calvivan.mobile.android.data.remote.pojo.EbookContent
import tw.calvivan.mobile.android.ui.activity.DmContentActivity
import tw.calvivan.mobile.android.ui.activity.HomeActivity
import tw.calvivan.mobile.android.ui.widget.DoubleTapZoomGestureListener

class DmViewpagerAdapter(
    private val context: Context
) : PagerAdapter() {
    /**
     * DmViewer's dmItems setter replaces this list and then calls notifyDataSetChanged; getCount
     * and the image loads read from it.
     */
    var contents = listOf<EbookContent>()

    /**
     * instantiateItem returns the page view itself as its key, so the key and the view are the
     * same object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Every page creation shows the shared overlay again, including pages built offscreen.
        showLoadingView(LoadState.LOADING)
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.dm_viewpager_item,
                container,
                false
            )
        val dmContent = view.findViewById<ZoomImageView>(R.id.dmContent)
        dmContent.setMinZoom(DmViewer.MIN_ZOOM, ZoomApi.TYPE_ZOOM)
        dmContent.setMaxZoom(DmViewer.MAX_ZOOM, ZoomApi.TYPE_ZOOM)
        val detector = GestureDetector(context, DoubleTapZoomGestureListener(dmContent))
        // Returning the detector's result means events it handles count as consumed and skip the
        // image view's own onTouchEvent.
        dmContent.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
        }
        Glide.with(context)
            .load(contents[position].imgPath)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    showLoadingView(LoadState.FAILED)
                    // Returning false in both callbacks lets Glide carry on with its normal target
                    // handling.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The overlay is hidden only once the last page's image is ready, and one
                    // second later; with three items, only position 2 hides it.
                    Handler()
                        .postDelayed({
                            showLoadingView(LoadState.SUCCESS, position)
                        }, 1000)
                    return false
                }
            })
            .into(dmContent)
        // The page is attached to the container and returned as the key that isViewFromObject
        // compares.
        container.addView(view)
        return view
    }

    private val viewLoading: RelativeLayout by lazy {
        (context as DmContentActivity).findViewById<RelativeLayout>(R.id.view_loading)
    }
    private val viewConnectionError: RelativeLayout by lazy {
        (context as DmContentActivity).findViewById<RelativeLayout>(R.id.view_no_connection)
    }
    private val tvErrorToHome: TextView by lazy {
        (context as DmContentActivity).findViewById<TextView>(R.id.tv_errorBackToPrev)
    }

    private fun showLoadingView(
        loadState: LoadState,
        position: Int = -1
    ) {
        when (loadState) {
            LoadState.LOADING -> {
                viewLoading.visibility = View.VISIBLE
                viewConnectionError.visibility = View.GONE
            }
            LoadState.FAILED -> {
                viewLoading.visibility = View.GONE
                viewConnectionError.visibility = View.VISIBLE
                viewConnectionError.bringToFront()
                // The error button starts HomeActivity in a new task with the old task cleared, so
                // the current back stack is discarded.
                tvErrorToHome.setOnClickListener {
                    context.startActivity(
                        Intent(context, HomeActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
            LoadState.SUCCESS -> {
                // The default position of -1 never matches here, so only calls that pass the last
                // index hide the loading view.
                if (position == contents.size - 1)
                    viewLoading.visibility = View.GONE
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return contents.size
    }
}
