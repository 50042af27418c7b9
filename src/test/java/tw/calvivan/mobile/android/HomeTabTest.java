/*
 * Checks the home tab of HomeActivity: the recommend panel and banner filled from the settings,
 * the banner's timed advance, the refill after recreation, and where the member icon leads with
 * and without a stored account.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import tw.calvivan.mobile.android.ui.activity.HomeActivity;
import tw.calvivan.mobile.android.ui.activity.LoginActivity;
import tw.calvivan.mobile.android.ui.activity.PointCardActivity;
import tw.calvivan.mobile.android.utils.AESUtils;

/** The home tab inside HomeActivity: banner, recommend panel and member icon. */
public class HomeTabTest extends AppTestBase {

    @Test
    public void settingsShowTheRunningBannerAndTheRecommendPanel() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        waitFor(() -> !text(home, R.id.tv_recommend_title).isEmpty());
        assertEquals("本月推薦：新生兒安心組合", text(home, R.id.tv_recommend_title));
        assertEquals("2026/05/01", text(home, R.id.tv_recommend_date));
        // With these settings, the recommend cover and the product row stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.view_recommend_cover).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_commodiy).getVisibility());
        ViewGroup banner = home.findViewById(R.id.view_banner);
        assertTrue(banner.isShown());
        // The banner's pager is its first child and holds the two pages from the settings.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        int delay = app.getResources().getInteger(R.integer.banner_change_time);
        // Idling 100 ms short of the banner interval must leave page 0, and the next 100 ms must
        // move to page 1, so the switch lands exactly on the configured interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
        assertEquals(0, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pages.getCurrentItem());

        HomeActivity recreated = c.recreate().get(); // the restored home tab is the one refreshed
        // The recreated activity's panel must be filled again, which the wait confirms.
        waitFor(() -> !text(recreated, R.id.tv_recommend_title).isEmpty());
    }

    @Test
    public void memberIconOpensLoginOrThePointCardOfAStoredAccount() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.iv_member).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Stores an account encrypted the way the app reads it back; once one is set, the member
        // icon opens the point card instead of login.
        settings.setAccount(app, AESUtils.AES256Encode("0912345678", "AES_KEY_PLACEHOLDER"));
        home.findViewById(R.id.iv_member).performClick();
        assertEquals(PointCardActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
