/*
 * Delivers Firebase messages to the app's messaging service, then checks the notice flags in
 * settings, the badges on a live HomeActivity, the posted notifications and where they lead, and
 * the stored push token. With push turned off, messages still set flags and badges but post no
 * notification.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.calvivan.mobile.android.ui.activity.HomeActivity;
import tw.calvivan.mobile.android.utils.Constants;

/** Push messages: stored flags, home badges, the notification and the token. */
public class PushTest extends AppTestBase {

    /**
     * Takes alternating key and value strings, so an odd count throws on the missing value. After
     * delivery the main looper is idled, so work posted to the UI thread runs before the caller
     * asserts.
     */
    private MyFirebaseMessagingService push(String... data) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("calvivan@fcm");
        for (int i = 0; i < data.length; i += 2) b.addData(data[i], data[i + 1]);
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onMessageReceived(b.build());
        shadowOf(Looper.getMainLooper()).idle();
        return fcm;
    }

    private List<Notification> notifications() {
        ShadowNotificationManager nm =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Lists every notification posted so far in this test.
        return nm.getAllNotifications();
    }

    @Test
    public void couponPushShowsTheBadgeAndANotificationOpeningTheCoupons() throws InterruptedException {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        View coupon = c.get().findViewById(R.id.iv_new_coupon);
        View dm = c.get().findViewById(R.id.iv_new_product);
        assertEquals(View.GONE, coupon.getVisibility());
        push("fcm_type", "normal", "open_url", "News.aspx?id=55", "title", "年終活動");
        Thread.sleep(2); // a later message, as a real one arrives
        push("fcm_type", "coupon", "open_url", "Coupon.aspx", "title", "新優惠券");
        assertTrue(settings.getCouponNotice(app));
        assertEquals(View.VISIBLE, coupon.getVisibility());

        // each notification opens its own message's link
        Map<String, String> opens = new HashMap<>();
        Intent open = null;
        // Each notification's content intent targets HomeActivity and carries its message's
        // open_url. The map is keyed by title, so two notifications sharing a title would collapse
        // into one entry.
        for (Notification n : notifications()) {
            Intent saved = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(HomeActivity.class.getName(), saved.getComponent().getClassName());
            opens.put(n.extras.getString(Notification.EXTRA_TITLE), saved.getStringExtra("open_url"));
            if ("Coupon.aspx".equals(saved.getStringExtra("open_url"))) open = saved;
        }
        assertEquals(Map.of("年終活動", "News.aspx?id=55", "新優惠券", "Coupon.aspx"), opens);
        HomeActivity fromPush = start(HomeActivity.class, open);
        // Opening home from the coupon intent forwards its open_url to a web page on the page
        // host.
        assertEquals(Constants.getWebPageHost() + "Coupon.aspx", nextStarted(fromPush).getStringExtra("url"));

        // While home is stopped, the DM badge is not updated; resuming it reads the stored flags
        // and shows both badges.
        c.pause().stop();
        push("fcm_type", "dm");
        assertTrue(settings.getDmNotice(app));
        assertEquals(View.GONE, dm.getVisibility());
        c.start().resume();
        assertEquals(View.VISIBLE, dm.getVisibility());
        assertEquals(View.VISIBLE, coupon.getVisibility());
    }

    @Test
    public void pushOffStoresTheFlagWithoutNotificationAndNewTokenIsKept() {
        settings.setPushAvailable(app, false);
        HomeActivity home = start(HomeActivity.class);
        push("fcm_type", "normal");
        // This message carries no type, only a link, and the returned service also receives the
        // new token.
        push("open_url", "Event.aspx").onNewToken("token-2");
        assertTrue(settings.getLastMsgDate(app) > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_new_msg).getVisibility());
        // With push off, the flag and badge are set but no notification is posted.
        assertTrue(notifications().isEmpty());
        assertEquals("token-2", settings.getPushToken(app));
    }
}
