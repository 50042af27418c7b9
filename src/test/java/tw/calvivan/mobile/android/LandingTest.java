/*
 * Drives the landing screen through Robolectric. Each test starts a fresh LandingActivity, taps
 * its views, then checks the dialog text and the next started intent. Anonymous start needs the
 * policy agreed, either by the on-screen checkbox or by the result the policy page returns. With
 * no active network, each of the four entry points tapped below shows the connection error and
 * starts nothing.
 */
package tw.calvivan.mobile.android;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import tw.calvivan.mobile.android.ui.activity.HomeActivity;
import tw.calvivan.mobile.android.ui.activity.LandingActivity;
import tw.calvivan.mobile.android.ui.activity.LoginActivity;
import tw.calvivan.mobile.android.ui.activity.WebPageActivity;
import tw.calvivan.mobile.android.ui.activity.WebViewPolicyActivity;

/** The first screen: policy, anonymous start, sign-up, sign-in, offline. */
public class LandingTest extends AppTestBase {
    /**
     * Recreated by open() before every test, so taps in one test do not carry over to the next.
     */
    private LandingActivity landing;

    @Before
    public void open() {
        landing = start(LandingActivity.class);
    }

    private String next() {
        // Throws a NullPointerException when nothing was started, so tests that expect no start
        // call nextStarted directly and assert null instead.
        return nextStarted(landing).getComponent().getClassName();
    }

    @Test
    public void agreeingOnLandingStartsAnonymously() {
        View policy = landing.findViewById(R.id.ll_policy_note);
        tap(landing, R.id.cv_app_start);
        assertEquals(View.VISIBLE, policy.getVisibility());
        tap(landing, R.id.btn_disagree);
        assertEquals(View.GONE, policy.getVisibility());
        tap(landing, R.id.cv_app_start);
        tap(landing, R.id.cv_app_start_anonymous);
        // Anonymous start before agreeing only raises this prompt, and dismissing it must leave no
        // activity started.
        assertEquals("請先閱讀並同意條款內容", dialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        assertNull(nextStarted(landing));
        tap(landing, R.id.cv_agreed);
        tap(landing, R.id.cv_app_start_anonymous);
        // Once the checkbox is agreed, the same tap reaches home and the landing finishes itself.
        assertEquals(HomeActivity.class.getName(), next());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void agreeingOnPolicyPageStartsAnonymously() {
        tap(landing, R.id.cv_app_start);
        tap(landing, R.id.tv_policy_link);
        ShadowActivity.IntentForResult req = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(WebViewPolicyActivity.class.getName(), req.intent.getComponent().getClassName());
        WebViewPolicyActivity page = start(WebViewPolicyActivity.class, req.intent);
        page.findViewById(R.id.cv_agree).performClick();
        assertTrue(page.isFinishing());
        // Robolectric does not deliver the page's result by itself, so the test passes the page's
        // result code and intent back to the landing. The landing then counts as agreed without
        // the checkbox being tapped.
        shadowOf(landing).receiveResult(req.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        tap(landing, R.id.cv_app_start_anonymous);
        assertEquals(HomeActivity.class.getName(), next());
    }

    @Test
    public void signUpSignInAndOffline() {
        tap(landing, R.id.cv_sign_up);
        Intent web = nextStarted(landing);
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(service.baseUrl() + "TermsService.aspx?hasbutton=1", web.getStringExtra("url"));
        tap(landing, R.id.ll_member_sign_in);
        assertEquals(LoginActivity.class.getName(), next());

        // Clearing the active network makes the app see no connection, and everything after this
        // runs offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.cv_app_start, R.id.cv_sign_up, R.id.ll_member_sign_in, R.id.tv_policy_link}) {
            tap(landing, id);
            assertEquals(app.getString(R.string.connection_error), dialogMessage());
            clickDialogButton(BUTTON_POSITIVE);
            assertNull(nextStarted(landing));
        }
        // The policy note stays hidden because the offline start tap was refused before it could
        // show the note.
        assertEquals(View.GONE, landing.findViewById(R.id.ll_policy_note).getVisibility());
    }
}
