/*
 * Checks the DM tab's flyer list in HomeActivity and the flyer viewer, both fed by the member
 * service. It covers the list's rows and their reload after a retitle, the connection error and
 * the retry paths, stepping through pages by buttons and tabs, and the one-page, no-page, failed
 * and offline viewer cases.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;

import tw.calvivan.mobile.android.ui.activity.DmContentActivity;
import tw.calvivan.mobile.android.ui.activity.HomeActivity;
import tw.calvivan.mobile.android.ui.widget.dmViewer.DmViewer;

/** The DM tab's e-flyer list and the e-flyer viewer. */
public class DmTest extends AppTestBase {

    /**
     * The intent extra the viewer reads its flyer id from; HomeTest checks the same key.
     */
    private static final String EXTRA = "tw.calvivan.EXTRA_CONTENT_ID";

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private ShadowConnectivityManager net() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private DmContentActivity viewer(String id) {
        return start(DmContentActivity.class, new Intent(app, DmContentActivity.class).putExtra(EXTRA, id));
    }

    /**
     * Sums up the viewer as "page prevEnabled nextEnabled", for example "1 true true" on the
     * middle of three pages.
     */
    private static String state(Activity a) {
        return ((ViewPager) a.findViewById(R.id.dmViewpager)).getCurrentItem() + " "
                + a.findViewById(R.id.prevTab).isEnabled() + " " + a.findViewById(R.id.nextTab).isEnabled();
    }

    @Test
    public void dmTabListsTheFlyersAndOpensOne() {
        HomeActivity home = start(HomeActivity.class);
        // Waits for the settings to report DM as enabled before tapping the tab.
        waitFor(app.getAppProfile()::getIsDMEnable);
        tap(home, R.id.iv_func_product);
        RecyclerView list = home.findViewById(R.id.dmList);
        // Four rows: the group header first, then one row per flyer.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("全部門市", text(list.getChildAt(0), R.id.dmGroup));
        String[] titles = {"五月母親節特刊", "夏季清涼用品型錄", "會員獨享優惠"};
        for (int i = 0; i < 3; i++) assertEquals(titles[i], text(list.getChildAt(i + 1), R.id.dmTitle));
        // After a retitle on the service, leaving and re-entering the tab must reload the list, so
        // row 1 shows the new title.
        service.retitleEbook("E001", "六月父親節特刊");
        tap(home, R.id.iv_func_home);
        tap(home, R.id.iv_func_product);
        waitFor(() -> text(list.getChildAt(1), R.id.dmTitle).equals("六月父親節特刊"));
        // Row 2 holds the second flyer, and the started viewer must receive that flyer's id.
        list.getChildAt(2).performClick();
        Intent next = nextStarted(home);
        assertEquals(DmContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E002", next.getStringExtra(EXTRA));
    }

    @Test
    public void dmTabShowsConnectionErrorAndRetryReloads() {
        HomeActivity home = start(HomeActivity.class);
        waitFor(app.getAppProfile()::getIsDMEnable);
        // With the service offline, the tab shows the error view and an empty list.
        service.offline = true;
        tap(home, R.id.iv_func_product);
        View error = home.findViewById(R.id.view_no_connection);
        RecyclerView list = home.findViewById(R.id.dmList);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        service.offline = false;
        // A retry once the service is back reloads the list and hides the error.
        tap(home, R.id.tv_error_retry);
        waitFor(() -> list.getChildCount() == 4);
        assertEquals(View.GONE, error.getVisibility());

        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network a retry shows the error at once, since the assertion does not
        // wait. Restoring the saved network lets the next retry hide the error.
        net().setActiveNetworkInfo(null);
        tap(home, R.id.tv_error_retry);
        assertEquals(View.VISIBLE, error.getVisibility());
        net().setActiveNetworkInfo(online);
        tap(home, R.id.tv_error_retry);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void viewerStepsThroughThePagesByButtonsAndTabs() {
        DmContentActivity a = viewer("E001");
        ViewPager pages = a.findViewById(R.id.dmViewpager);
        RecyclerView tabs = a.findViewById(R.id.dmTabList);
        // Both the pager and the tab list must reach three before the state checks.
        waitFor(() -> pages.getAdapter().getCount() == 3 && tabs.getChildCount() == 3);
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("E001", service.lastRequest("GetEbookContent").get("EbookID"));
        // On the first page prev is disabled and on the last page next is disabled, while a tab
        // jumps straight to its page.
        assertEquals("0 false true", state(a));
        tap(a, R.id.nextTab);
        assertEquals("1 true true", state(a));
        tap(a, R.id.nextTab);
        assertEquals("2 true false", state(a));
        tap(a, R.id.prevTab);
        assertEquals("1 true true", state(a));
        tabs.getChildAt(0).performClick();
        assertEquals("0 false true", state(a));
        tabs.getChildAt(2).performClick();
        assertEquals("2 true false", state(a));
    }

    @Test
    public void viewerHandlesOnePageNoPagesAndNoConnection() {
        DmContentActivity one = viewer("E003");
        ViewPager pages = one.findViewById(R.id.dmViewpager);
        RecyclerView tabs = one.findViewById(R.id.dmTabList);
        waitFor(() -> pages.getAdapter().getCount() == 1 && tabs.getChildCount() == 1);
        // A single page leaves both buttons disabled.
        assertEquals("0 false false", state(one));

        DmContentActivity none = viewer("E999");
        DmViewer dm = none.findViewById(R.id.dm_viewer);
        // For an unknown id, waits until the viewer holds an ArrayList of items, then both
        // adapters must be empty.
        waitFor(() -> dm.getDmItems() instanceof ArrayList);
        assertEquals(0, ((ViewPager) none.findViewById(R.id.dmViewpager)).getAdapter().getCount());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.dmTabList)).getAdapter().getItemCount());

        service.offline = true;
        DmContentActivity failed = viewer("E001");
        waitFor(() -> failed.findViewById(R.id.view_no_connection).getVisibility() == View.VISIBLE);
        // A failed request hides the loading view while it shows the error.
        assertEquals(View.GONE, failed.findViewById(R.id.view_loading).getVisibility());

        service.reset();
        // Resets first so the request log is clean, then with no network the viewer must show the
        // error without sending a request.
        net().setActiveNetworkInfo(null);
        DmContentActivity offline = viewer("E001");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.view_no_connection).getVisibility());
        assertNull(service.lastRequest("GetEbookContent"));
    }
}
