/*
 * Shows product results for a scanned barcode in a swipeable pager. The barcode in the intent
 * extra is kept as the SKU and sent in a product-info request, and the returned list fills the
 * pager adapter. Both the adapter and the request callback report progress through
 * showLoadingView, which switches the spinner and the connection-error view. Page changes refresh
 * the "n / total" label and copy the current page's zoom to its neighbours. Closing by the close
 * icon, the scan link or the back key sets RESULT_OK and slides the screen out.
 */
package tw.calvivan.mobile.android.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.otaliastudios.zoom.ZoomImageView

import retrofit2.Call
import retrofit2.Response

import tw.calvivan.mobile.android.MyApplication
import tw.calvivan.mobile.android.R
import tw.calvivan.mobile.android.data.LoadState
import tw.calvivan.mobile.android.data.remote.CallbackWithRetry
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetProductInfoBody
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetProductInfoModel
import tw.calvivan.mobile.android.data.remote.model.response.ResponseProductInfo
import tw.calvivan.mobile.android.ui.adapter.barcode_commodity.BarcodeCommodityViewpagerAdapter
import tw.calvivan.mobile.android.utils.NetTool

class BarcodeCommodityActivity : BaseActivity() {

    private lateinit var commodityViewpager: ViewPager
    private lateinit var commodityViewpagerAdapter: BarcodeCommodityViewpagerAdapter
    private lateinit var viewLoading: View
    private lateinit var viewConnectionError: View
    private lateinit var viewNoData: View
    private lateinit var tvErrorToHome: TextView
    private lateinit var tvPageNumber: TextView

    /**
     * Set to the scanned barcode in loadData and used as the item id in the shopping URL; it stays
     * empty when no barcode extra was given.
     */
    private var sku = ""

    companion object {
        /**
         * Intent extra key for the scanned barcode; onCreate requests data only when this extra is
         * present.
         */
        const val BARCODE_COMMODITY = "tw.calvivan.mobile.android.BARCODE_COMMODITY"
        private const val TAG = "BARCODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_commodity)

        commodityViewpager = findViewById(R.id.vp_barcode_commodity)
        viewLoading = findViewById(R.id.view_loading)
        viewConnectionError = findViewById(R.id.view_no_connection)
        viewNoData = findViewById(R.id.rl_no_data)
        tvErrorToHome = findViewById(R.id.tv_reload)
        tvPageNumber = findViewById(R.id.tv_page_number)

        // The adapter reports its load states through showLoadingView, the same handler the
        // network request uses.
        commodityViewpagerAdapter = BarcodeCommodityViewpagerAdapter(this) { state, position ->
            showLoadingView(state, position)
        }
        commodityViewpager.adapter = commodityViewpagerAdapter
        // Keeps two pages on each side alive, so syncZoom can still find the neighbouring page
        // views by tag.
        commodityViewpager.offscreenPageLimit = 2
        commodityViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Runs many times during a swipe and syncs from currentItem rather than the
                // scrolled position, so the neighbours follow the page that is still selected.
                syncZoom(commodityViewpager.currentItem)
            }

            override fun onPageSelected(position: Int) {
                // position is zero-based, so the first page shows as 1.
                updatePageNumber(position + 1, commodityViewpagerAdapter.count)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            close()
        }

        findViewById<LinearLayout>(R.id.ll_scan_barcode).setOnClickListener {
            close()
        }

        // Clears the whole task and starts HomeActivity as its new root, rather than sending the
        // request again.
        findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        //購物按鈕點擊事件
        findViewById<Button>(R.id.purchaseButton)?.setOnClickListener{
            startProductShoppingActivity()
        }

        //條碼與圖片
        intent.getStringExtra(BARCODE_COMMODITY)?.let {
            loadData(it)
        }
    }
    //購物
    private fun startProductShoppingActivity(){
        // For sku 12345 the URL ends in item_i=12345; the barcode is inserted as is.
        val url = "https://shop.example/ItemContent.aspx?item_i=$sku"
        Log.d(TAG,"商品URL = $url")
        startActivity(ShoppingActivity.createIntent(this,url))
    }
    private fun loadData(barcode: String) {
        // Stored before the network check, so the purchase button uses this barcode even when no
        // request is sent.
        sku = barcode
        // checkNetworkConnection itself switches the screen to LOADING or FAILED, so this method
        // changes no views before the call.
        if (checkNetworkConnection()) {
            val requestEnvelope = RequestEnvelope(
                RequestGetProductInfoBody(
                    RequestGetProductInfoModel(barcode)
                )
            )
            // Call failures reach this screen only through onFailedAfterRetry, which shows the
            // error view.
            getApiService().GetProductInfo(requestEnvelope).enqueue(object : CallbackWithRetry<ResponseProductInfo>() {

                override fun onResponse(
                    call: Call<ResponseProductInfo>,
                    response: Response<ResponseProductInfo>
                ) {
                    // The spinner is hidden on any response before the result is checked; a null
                    // body then shows the error view, as a failed call does.
                    showLoadingView(LoadState.SUCCESS)
                    response.body()?.let { result ->
                        if (result.isValid == "Y" && result.result == "SUCCESS") {
                            val data = result.productInfos
                            // A successful reply with a null or empty list swaps the pager for the
                            // no-data view and hides the purchase button and the page label.
                            if (data.isNullOrEmpty()) {
                                findViewById<Button>(R.id.purchaseButton)?.visibility = View.GONE
                                commodityViewpager.visibility = View.GONE
                                viewNoData.visibility = View.VISIBLE
                                tvPageNumber.visibility = View.GONE
                            } else {
                                findViewById<Button>(R.id.purchaseButton)?.visibility = View.VISIBLE
                                // Setting contents hands the list to the adapter, and the label
                                // starts at the first page; for example, 3 items show as 1 / 3.
                                commodityViewpagerAdapter.contents = data
                                updatePageNumber(1, data.size)
                            }
                        } else {
                            showDialog(result.msg)
                        }
                    } ?: showLoadingView(LoadState.FAILED)
                }

                override fun onFailedAfterRetry(t: Throwable) {
                    showLoadingView(LoadState.FAILED)
                }
            })
        }
    }

    /**
     * Returns whether the device is online and, as a side effect, shows the spinner or the error
     * view to match.
     */
    private fun checkNetworkConnection(): Boolean {
        return if (NetTool.checkNet(MyApplication.getInstance())) {
            showLoadingView(LoadState.LOADING)
            true
        } else {
            showLoadingView(LoadState.FAILED)
            false
        }
    }

    /**
     * SUCCESS only hides the spinner and leaves the error view as it is, while LOADING hides the
     * error view again before a new attempt.
     */
    private fun showLoadingView(loadState: LoadState, position: Int = -1) {
        when (loadState) {
            LoadState.LOADING -> {
                viewLoading.visibility = View.VISIBLE
                viewConnectionError.visibility = View.GONE
            }
            LoadState.SUCCESS -> {
                viewLoading.visibility = View.GONE
            }
            LoadState.FAILED -> {
                viewLoading.visibility = View.GONE
                viewConnectionError.visibility = View.VISIBLE
                viewConnectionError.bringToFront()
                tvErrorToHome.visibility = View.VISIBLE
            }
        }
    }

    /**
     * For position 3 and count 12 the text is "3 / 12": the length of "3" is 1, so character 0
     * gets the current-page colour and " / 12" gets the black text colour.
     */
    private fun updatePageNumber(position: Int, count: Int) {
        val message = "$position / $count"
        val span = SpannableString(message)
        val colorPrimary = ForegroundColorSpan(ContextCompat.getColor(this, R.color.current_page_number))
        val colorSecondary = ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_black))
        val length = position.toString().length
        span.setSpan(colorPrimary, 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        span.setSpan(colorSecondary, length, span.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvPageNumber.text = span
    }

    // 讓相鄰頁面的縮放與目前頁面同步
    private fun syncZoom(position: Int = 0) {
        // Any failed lookup, such as a neighbour that is not attached, throws and is caught below,
        // leaving the zoom unchanged.
        try {
            val newView: View = commodityViewpager.findViewWithTag(position)
            // The first page has only a right neighbour and the last page only a left one; every
            // page between them updates both sides.
            if (position == 0) {
                val rightView: View = commodityViewpager.findViewWithTag(position + 1)
                // Passing false applies the zoom level at once, without animation.
                rightView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoomTo(
                    newView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoom, false)
            } else if (position == commodityViewpagerAdapter.contents.size - 1) {
                val leftView: View = commodityViewpager.findViewWithTag(position - 1)
                leftView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoomTo(
                    newView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoom, false)
            } else {
                val leftView: View = commodityViewpager.findViewWithTag(position - 1)
                val rightView: View = commodityViewpager.findViewWithTag(position + 1)
                leftView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoomTo(
                    newView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoom, false)
                rightView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoomTo(
                    newView.findViewById<ZoomImageView>(R.id.barcode_commodity_content).zoom, false)
            }
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        close()
    }

    /**
     * Shared by the close icon, the scan link and the back key; the transition is set after finish
     * so the screen slides out to the right.
     */
    fun close() {
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.none, R.anim.activity_slide_out_to_right)
    }

}
