/*
 * Drives the barcode screens against the member service. A scan result starts the product screen
 * for its code, which requests the product info, pages through its images and offers purchase and
 * close. The other tests cover zoom carried across pages, the no-data state and the offline state.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.otaliastudios.zoom.ZoomImageView;

import org.junit.Test;

import tw.calvivan.mobile.android.ui.activity.*;
import tw.calvivan.mobile.android.ui.adapter.barcode_commodity.BarcodeCommodityViewpagerAdapter;

/** Scanning a barcode and the product pages it opens. */
public class BarcodeTest extends AppTestBase {

    static BarcodeCommodityActivity product(String code) {
        return start(BarcodeCommodityActivity.class, new Intent(MyApplication.getInstance(), BarcodeCommodityActivity.class)
                .putExtra(BarcodeCommodityActivity.BARCODE_COMMODITY, code));
    }

    @Test
    public void aScannedCodeShowsItsProductPagesAndBuysIt() {
        BarcodeScanActivity scan = start(BarcodeScanActivity.class);
        // Feeds a result the way the scanner delivers it: an EAN-13 code with no raw bytes, points
        // or source data.
        scan.barcodeResult(new BarcodeResult(new Result("4710000000017", null, null, BarcodeFormat.EAN_13), null));
        // The scan screen starts the product screen for a result, so the intent comes from the
        // started-for-result queue.
        Intent intent = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeCommodityActivity.class.getName(), intent.getComponent().getClassName());
        BarcodeCommodityActivity p = start(BarcodeCommodityActivity.class, intent);
        TextView number = p.findViewById(R.id.tv_page_number);
        // The counter reads "1 / 3" only once the service's answer has been applied with three
        // images.
        waitFor(() -> number.getText().toString().equals("1 / 3"));
        assertEquals("4710000000017", service.lastRequest("GetProductInfo").get("ProductCode"));
        ViewPager vp = p.findViewById(R.id.vp_barcode_commodity);
        assertEquals(3, vp.getAdapter().getCount());
        waitFor(() -> vp.findViewWithTag(0) != null);
        View first = vp.findViewWithTag(0);
        BarcodeCommodityViewpagerAdapter pages = (BarcodeCommodityViewpagerAdapter) vp.getAdapter();
        // Putting in two of the three pages must make the pager build page 0 as a new view, and
        // the next wait checks this by identity.
        pages.setContents(pages.getContents().subList(1, 3)); // a new list rebuilds the pages
        waitFor(() -> vp.findViewWithTag(0) != null && vp.findViewWithTag(0) != first);
        assertEquals(View.VISIBLE, visibility(p, R.id.purchaseButton));
        p.findViewById(R.id.purchaseButton).performClick();
        Intent shop = nextStarted(p);
        assertEquals(ShoppingActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getStringExtra("url").contains("item_i=4710000000017"));
        p.findViewById(R.id.iv_close).performClick();
        assertTrue(p.isFinishing());
        // Closing finishes the screen with RESULT_OK for the scan screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    @Test
    public void theNeighbourPageFollowsTheZoomWhileScrolling() {
        BarcodeCommodityActivity p = product("4710000000017");
        ViewPager vp = p.findViewById(R.id.vp_barcode_commodity);
        waitFor(() -> vp.findViewWithTag(1) != null);
        ZoomImageView z0 = vp.findViewWithTag(0).findViewById(R.id.barcode_commodity_content);
        ZoomImageView z1 = vp.findViewWithTag(1).findViewById(R.id.barcode_commodity_content);
        waitFor(() -> z0.getDrawable() != null && z1.getDrawable() != null);
        // Zooms page 0 to twice its size, then a 50 px fake drag starts a scroll; during the
        // scroll page 1 must show the same zoom.
        z0.zoomTo(2f, false);
        vp.beginFakeDrag();
        vp.fakeDragBy(-50f);
        assertEquals(2f, z1.getZoom(), 0.01f);
    }

    @Test
    public void anUnknownCodeShowsNoDataAndOfflineNoConnection() {
        BarcodeCommodityActivity p = product("4710000000099");
        waitFor(() -> visibility(p, R.id.rl_no_data) == View.VISIBLE);
        assertEquals(View.GONE, visibility(p, R.id.purchaseButton));

        // With no active network, the next product screen shows the connection error at once and
        // sends no request.
        shadowOf((ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The reset clears the earlier request, so the null check below concerns only the offline
        // screen.
        service.reset();
        BarcodeCommodityActivity off = product("4710000000017");
        assertEquals(View.VISIBLE, visibility(off, R.id.view_no_connection));
        assertNull(service.lastRequest("GetProductInfo"));
    }
}
