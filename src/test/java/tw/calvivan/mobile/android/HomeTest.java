/*
 * Checks HomeActivity against the member service. Tabs answer with a message until the settings
 * enable them, and settings that never arrive show the connection error. The function buttons open
 * their screens and clear their flags, the badges follow the stored flags on resume, and an
 * open_url launch extra opens the matching web page or flyer.
 */
package tw.calvivan.mobile.android;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tw.calvivan.mobile.android.ui.activity.HomeActivity;
import tw.calvivan.mobile.android.ui.activity.ShoppingActivity;
import tw.calvivan.mobile.android.utils.Constants;

/** Home screen: settings, tabs, buttons, badges and open_url launches. */
public class HomeTest extends AppTestBase {

    /**
     * Describes the next started screen as its simple class name, followed by its url extra when
     * it has one.
     */
    private static String opened(Activity a) {
        Intent i = nextStarted(a);
        String url = i.getStringExtra("url");
        // The regex strips everything up to the last dot, leaving the simple class name.
        return i.getComponent().getClassName().replaceFirst(".*\\.", "") + (url == null ? "" : " " + url);
    }

    /**
     * Joins the resource names of the three tab icons and the pager's current page, so one string
     * shows which tab is highlighted.
     */
    private static String icons(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.iv_func_home, R.id.iv_func_product, R.id.iv_func_search}) {
            int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
            s.append(a.getResources().getResourceEntryName(res)).append(' ');
        }
        return s.toString() + ((ViewPager) a.findViewById(R.id.vp_container)).getCurrentItem();
    }

    @Test
    public void tabsOpenOnlyOnceTheSettingsEnableThem() {
        // While offline the settings never arrive, so both tabs answer with the unavailable
        // message, and the product tap also clears the stored DM notice.
        service.offline = true;
        settings.setDmNotice(app, true);
        HomeActivity home = start(HomeActivity.class);
        tap(home, R.id.iv_func_product);
        assertEquals("此功能暫不開放", dialogMessage());
        assertFalse(settings.getDmNotice(app));
        clickDialogButton(BUTTON_POSITIVE);
        tap(home, R.id.iv_func_search);
        assertEquals("此功能暫不開放", dialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        assertEquals("btn_01_d btn_02_u btn_03_u 0", icons(home));

        service.offline = false;
        // Once the settings arrive, DM and store are enabled and product is not, and the product
        // and search tabs now switch both icon and page.
        waitFor(app.getAppProfile()::getIsDMEnable);
        assertTrue(app.getAppProfile().getIsStoreEnable());
        assertFalse(app.getAppProfile().getIsProductEnable());
        assertEquals("btn_01_d btn_02_u btn_03_u 0", icons(home));
        tap(home, R.id.iv_func_product);
        assertEquals("btn_01_u btn_02_d btn_03_u 1", icons(home));
        tap(home, R.id.iv_func_search);
        assertEquals("btn_01_u btn_02_u btn_03_d 2", icons(home));

        tap(home, R.id.iv_func_shopping);
        ShoppingActivity shop = start(ShoppingActivity.class, nextStarted(home));
        WebView web = shop.findViewById(R.id.wv_shopping);
        assertEquals("https://ec.babyshop.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsThatNeverArriveShowTheConnectionError() {
        service.offline = true;
        start(HomeActivity.class);
        assertEquals(app.getString(R.string.connection_error), dialogMessage());
    }

    @Test
    public void buttonsOpenTheirScreensAndBadgesFollowTheStoredFlags() {
        // The stored last message date and coupon notice make their badges show on create.
        settings.setLastMsgDate(app, 1000L);
        settings.setCouponNotice(app, true);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        assertEquals(View.VISIBLE, visibility(home, R.id.iv_new_msg));
        assertEquals(View.VISIBLE, visibility(home, R.id.iv_new_coupon));
        assertEquals(View.GONE, visibility(home, R.id.iv_new_product));

        String web = Constants.getWebPageHost();
        tap(home, R.id.iv_func_coupon);
        // Tapping coupon clears its notice before it opens the coupon page.
        assertFalse(settings.getCouponNotice(app));
        assertEquals("WebPageActivity " + web + "Coupon.aspx", opened(home));
        tap(home, R.id.iv_info);
        // Opening messages stores a read date later than the last message date.
        assertTrue(settings.getReadMsgDate(app) > 1000L);
        assertEquals("WebPageActivity " + web + "PushMag.aspx", opened(home));
        tap(home, R.id.iv_menu);
        assertEquals("MenuActivity", opened(home));
        tap(home, R.id.iv_func_shopping);
        assertEquals("ShoppingActivity", opened(home));

        settings.setDmNotice(app, true);
        // On resume the badges are read again: the read messages and the cleared coupon hide their
        // badges, and the DM notice that was set shows the product badge.
        c.pause().resume();
        assertEquals(View.GONE, visibility(home, R.id.iv_new_msg));
        assertEquals(View.GONE, visibility(home, R.id.iv_new_coupon));
        assertEquals(View.VISIBLE, visibility(home, R.id.iv_new_product));

        // Without a network, the shopping button shows the connection error and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        tap(home, R.id.iv_func_shopping);
        assertEquals(app.getString(R.string.connection_error), dialogMessage());
        assertNull(nextStarted(home));
    }

    @Test
    public void openUrlLaunchOpensThePageOrTheFlyer() {
        String web = Constants.getWebPageHost();
        String[][] cases = {
                {"Event.aspx?MOVE=V&id=7", "WebPageActivity " + web + "Event.aspx?MOVE=V&id=7"},
                {web + "News.aspx?id=8", "WebPageActivity " + web + "News.aspx?id=8"},
                {"DMContent.aspx?ETID=E001", "DmContentActivity"}};
        for (String[] x : cases) {
            Intent i = new Intent(app, HomeActivity.class).putExtra("open_url", x[0]);
            HomeActivity home = start(HomeActivity.class, i);
            // Peeking leaves the intent queued, so opened can still take it next.
            Intent next = shadowOf(home).peekNextStartedActivity();
            assertEquals(x[1], opened(home));
            // Home stays open beneath the screen it launched.
            assertFalse(home.isFinishing());
            if (x[1].startsWith("Dm")) assertEquals("E001", next.getStringExtra("tw.calvivan.EXTRA_CONTENT_ID"));
        }
    }
}
