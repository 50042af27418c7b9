/*
 * Shows a list of ebook pages as a swipeable, zoomable pager, together with a horizontal tab
 * strip, prev/next buttons and a button that slides the tab panel down. Assigning dmItems pushes
 * the same list into both adapters. After that, every page change, whether from a swipe, a tab tap
 * or a button, goes through switchPosition. That method alone updates curPosition and
 * prevPosition, refreshes the buttons, scrolls and highlights the strip, carries the zoom across
 * and then moves the pager. The zoom hand-off reads pager children by page index, and the setter
 * keeps every page attached through the offscreen limit.
 */
package tw.calvivan.mobile.android.ui.widget.dmViewer

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.otaliastudios.zoom.ZoomImageView
import tw.calvivan.mobile.android.R
import tw.calvivan.mobile.android.data.remote.pojo.EbookContent

class DmViewer : RelativeLayout {
    companion object {
        const val TAG = "DmViewer"
        /**
         * DmViewpagerAdapter reads these as ZoomApi.TYPE_ZOOM bounds for each page image.
         */
        const val MIN_ZOOM = 0.95F
        const val MAX_ZOOM = 4F
        /**
         * Milliseconds, used for both the collapse slide and the expand slide of the tab panel.
         */
        const val TAB_COLLAPSE_ANIMATOR_DURATION = 300L
    }

    private val dmViewpager: ViewPager
    private val dmTabList: RecyclerView
    private val dmTabLayout: LinearLayout
    private val collapseTabButton: TextView by lazy {
        findViewById<TextView>(R.id.collapsingTabButton)
    }
    private val prevButton: TextView by lazy {
        findViewById<TextView>(R.id.prevTab)
    }
    private val nextButton: TextView by lazy {
        findViewById<TextView>(R.id.nextTab)
    }
    private val dmTabListLayoutManager: LinearLayoutManager

    /**
     * Index of the page being shown; only switchPosition changes it.
     */
    private var curPosition = 0
    /**
     * Index applied by the last completed switch. It stays -1 until the first switch, so that
     * first call passes the change check even for position 0 and skips the zoom hand-off.
     */
    private var prevPosition = -1
    /**
     * True while the tab panel is slid down; each tap on the collapse button flips it.
     */
    private var isCollapsing: Boolean = false


    /**
     * 圖片資料
     *
     * 有更新時會一併更新viewpager與tabList
     */
    var dmItems: List<EbookContent> = listOf()
        set(value) {
            field = value
            // An offscreen limit equal to the item count keeps all pages instantiated, which
            // switchPosition relies on because it reads pager children by page index.
            dmViewpager.offscreenPageLimit = field.size
            (dmViewpager.adapter as DmViewpagerAdapter)
                .run {
                    contents = value
                    notifyDataSetChanged()
                }
            (dmTabList.adapter as DMTabAdapter)
                .run {
                    items = value
                    notifyDataSetChanged()
                }
            // This only disables next for a single item; for longer lists switchPosition sets the
            // button states.
            if (value.size == 1) {
                nextButton.setBackgroundResource(R.drawable.ic_dm_no_next)
                nextButton.isEnabled = false
            }
        }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true the inflated layout is added under this view, so the lazy button
        // lookups resolve once the constructor reaches them.
        val layout = inflater.inflate(R.layout.dm_viewer, this, true)
        //init data with view
        dmViewpager = layout.findViewById(R.id.dmViewpager)
        dmViewpager.adapter = DmViewpagerAdapter(context)
        dmViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // This runs on every scroll frame and passes the pager's current item, not the
                // scrolled position. The change check in switchPosition turns the repeats into
                // no-ops, so only a new current item triggers an update.
                switchPosition(dmViewpager.currentItem)
            }

            override fun onPageSelected(position: Int) = Unit
        })
        // 以螢幕寬度當分隔
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).let {
            DisplayMetrics().run {
                it.defaultDisplay.getMetrics(this)
                dmViewpager.pageMargin = widthPixels
            }
        }

        dmTabList = layout.findViewById(R.id.dmTabList)
        dmTabListLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // With no item animator, the selection changes from the adapter redraw the tabs without
        // change animations.
        dmTabList.itemAnimator = null
        dmTabList.layoutManager = dmTabListLayoutManager
        dmTabList.adapter =
            DMTabAdapter { // when user wants to check some picture, could tap the tab list item.
                switchPosition(it)
            }
        dmTabList.setWillNotDraw(false)

        dmTabLayout = layout.findViewById(R.id.ll_dmTab)

        collapseTabButton.setOnClickListener {
            isCollapsing = !isCollapsing
            if (isCollapsing)
                // Collapsing shifts the panel down by its height minus the button's height, so
                // only the button stays on screen; for example, a 200px panel with a 48px button
                // moves 152px. The heights are read at tap time, after layout, and the other
                // branch returns translationY to 0.
                ObjectAnimator.ofFloat(
                    dmTabLayout,
                    "translationY",
                    (dmTabLayout.height - collapseTabButton.height).toFloat()
                ).apply {
                    duration = TAB_COLLAPSE_ANIMATOR_DURATION
                    interpolator = DecelerateInterpolator()
                }.run { start() }
            else
                ObjectAnimator.ofFloat(
                    dmTabLayout,
                    "translationY",
                    0f
                ).apply {
                    duration = TAB_COLLAPSE_ANIMATOR_DURATION
                    interpolator = DecelerateInterpolator()
                }.run { start() }
        }

        // Prev and next step curPosition by one from its current value; at either end
        // switchPosition disables the matching button.
        prevButton.setOnClickListener {
            switchPosition(
                state = SwitchState.PREV
            )
        }

        nextButton.setOnClickListener {
            switchPosition(
                state = SwitchState.NEXT
            )
        }
    }

    /**
     * Tells switchPosition how to read its arguments: step back, step forward, or jump to the
     * given position.
     */
    enum class SwitchState {
        PREV,
        NEXT,
        ASSIGN
    }

    /**
     * Applies a page change from any source, and position is used only with ASSIGN. When the
     * resulting index differs from prevPosition, it refreshes the buttons, scrolls the strip,
     * moves the tab highlight, hands over the zoom and moves the pager, then records the index. An
     * unchanged index does nothing.
     */
    private fun switchPosition(
        position: Int = 0,
        state: SwitchState = SwitchState.ASSIGN
    ) {
        when (state) {
            SwitchState.PREV -> --curPosition
            SwitchState.NEXT -> ++curPosition
            SwitchState.ASSIGN -> curPosition = position
        }
        if (prevPosition != curPosition) {
            // With a single item, position 0 matches first, so that branch keeps next disabled
            // itself: this can run after the dmItems setter (pages loaded before the first layout).
            when (curPosition) {
                0 -> {
                    prevButton.setBackgroundResource(R.drawable.ic_dm_no_prev)
                    prevButton.isEnabled = false
                    val single = dmItems.size == 1
                    nextButton.setBackgroundResource(if (single) R.drawable.ic_dm_no_next else R.drawable.ic_dm_next)
                    nextButton.isEnabled = !single
                }
                // This is checked after 0, so with five items index 4 lands here: prev enabled,
                // next disabled.
                dmItems.size - 1 -> {
                    prevButton.setBackgroundResource(R.drawable.ic_dm_prev)
                    prevButton.isEnabled = true
                    nextButton.setBackgroundResource(R.drawable.ic_dm_no_next)
                    nextButton.isEnabled = false
                }
                else -> {
                    prevButton.setBackgroundResource(R.drawable.ic_dm_prev)
                    prevButton.isEnabled = true
                    nextButton.setBackgroundResource(R.drawable.ic_dm_next)
                    nextButton.isEnabled = true
                }
            }
            // The visible range decides the scroll. A tab at or before the first visible one, or
            // past the last, is brought into view with smoothScrollToPosition. A tab inside the
            // range is scrolled to by its left edge so it lines up at the start of the strip. For
            // example, with tabs 2 to 6 visible and target 4, child 2 is read, because children
            // are counted from the first visible tab.
            dmTabListLayoutManager.run {
                val firstPosition = this.findFirstVisibleItemPosition()
                val lastPosition = this.findLastVisibleItemPosition()
                when {
                    curPosition <= firstPosition -> {
                        dmTabList.smoothScrollToPosition(curPosition)
                    }
                    curPosition <= lastPosition -> {
                        val left =
                            dmTabList.getChildAt(curPosition - firstPosition).left
                        dmTabList.smoothScrollBy(left, 0)
                    }
                    else -> {
                        dmTabList.smoothScrollToPosition(curPosition)
                    }
                }
                (dmTabList.adapter as DMTabAdapter).updateSelectedItem(prevPosition, curPosition)
                // carry the zoom level of the previous page over to the new one
                if (prevPosition >= 0) {
                    // Both the old and the new page are found by pager child index, and zoomTo
                    // with false applies the old page's zoom without animating.
                    dmViewpager.getChildAt(prevPosition).let { prevView ->
                        dmViewpager.getChildAt(curPosition).let { currentView ->
                            currentView.findViewById<ZoomImageView>(R.id.dmContent).zoomTo(
                                prevView.findViewById<ZoomImageView>(R.id.dmContent).zoom,
                                false
                            )
                        }
                    }
                }

            }
            // The pager moves after the strip and the buttons are updated; prevPosition is
            // recorded next, so later calls with the same index are ignored.
            dmViewpager.setCurrentItem(curPosition, true)
            prevPosition = curPosition
        }
    }
}
