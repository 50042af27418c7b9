/*
 * Double taps on a ZoomImageView toggle its zoom with an animation, using the limits from
 * BarcodeCommodityViewpagerAdapter's companion. A zoom within ZOOM_DEVIATION of the maximum goes
 * back to MIN_ZOOM, and any other zoom goes to MAX_ZOOM.
 */
package tw.calvivan.mobile.android.ui.widget

import android.view.GestureDetector
import android.view.MotionEvent

import com.otaliastudios.zoom.ZoomImageView

import tw.calvivan.mobile.android.ui.adapter.barcode_commodity.BarcodeCommodityViewpagerAdapter

class DoubleTapZoomGestureListener(private val view: ZoomImageView) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        val engine = view.engine
        // With MAX_ZOOM at 4.0, any zoom of 3.7 or more zooms out, while 0.95 or 2.0 zooms in.
        if (engine.zoom >= BarcodeCommodityViewpagerAdapter.MAX_ZOOM - ZOOM_DEVIATION)
            view.engine.zoomTo(
                BarcodeCommodityViewpagerAdapter.MIN_ZOOM, true
            )
        else if (engine.zoom <= BarcodeCommodityViewpagerAdapter.MIN_ZOOM + ZOOM_DEVIATION)
            view.engine.zoomTo(
                BarcodeCommodityViewpagerAdapter.MAX_ZOOM, true
            )
        else
            view.engine.zoomTo(
                BarcodeCommodityViewpagerAdapter.MAX_ZOOM, true
            )
        // Returning true marks the double tap as consumed.
        return true
    }

    companion object {
        const val ZOOM_DEVIATION = 0.3
    }
}
