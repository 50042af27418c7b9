/*
 * Tests how WebPageActivity treats links handed to its WebViewClient. Links on the service host
 * are routed by page name to app screens, stored-login updates, token renewal or a new web page,
 * while links elsewhere change nothing stored. route() opens a start page and feeds it one link,
 * asserting the client intercepts it. Other tests cover a child page returning a URL that reloads
 * its parent, the offline no-connection view, and how CalvivanWebHelper builds member URLs.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import tw.calvivan.mobile.android.ui.activity.*;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.utils.AESUtils;

/** Member web pages: loading, URL routing, stored login parameters, token renewal and back. */
public class WebPageTest extends AppTestBase {

    /**
     * Must match the app's key for the stored account and password, or the decrypt checks fail.
     */
    static final String KEY = "AES_KEY_PLACEHOLDER";

    String h() {
        return service.baseUrl();
    }

    static WebPageActivity page(Intent intent) {
        return start(WebPageActivity.class, intent);
    }

    WebPageActivity page(String url) {
        return page(new Intent(app, WebPageActivity.class).putExtra("url", url));
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.wv_content);
    }

    /** Opens a page and hands it the link. */
    WebPageActivity route(String link) {
        WebPageActivity p = page(h() + "Start.aspx");
        // shouldOverrideUrlLoading must return true, meaning the page handled the link itself
        // instead of loading it in place.
        assertTrue(shadowOf(web(p)).getWebViewClient().shouldOverrideUrlLoading(web(p), h() + link));
        return p;
    }

    static String started(Activity a) {
        // Throws when nothing was started. Repeated calls return successive starts, as the point
        // card then home checks rely on.
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void loadsThePageStoresHostLoginParametersAndOpensOtherLinksInANewPage() {
        WebPageActivity p = page(h() + "Coupon.aspx?x=1");
        assertEquals(h() + "Coupon.aspx?x=1", shadowOf(web(p)).getLastLoadedUrl());
        WebView w = web(p);
        // A host link carrying mid, nectoken and mmobile stores them, with the phone encrypted as
        // the account. It still opens the link in a new page started for result.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, h() + "QA.aspx?mid=M0009&nectoken=T9&mmobile=0911");
        assertEquals("M0009", settings.getMemberID(app));
        assertEquals("T9", settings.getNECToken(app));
        assertEquals("0911", AESUtils.AES256Decrypt(settings.getAccount(app), KEY));
        assertEquals(h() + "QA.aspx?mid=M0009&nectoken=T9&mmobile=0911",
                shadowOf(p).getNextStartedActivityForResult().intent.getStringExtra("url"));
        // The same parameters on another host are ignored.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://other.example/QA.aspx?mid=X&nectoken=Y");
        assertEquals("M0009", settings.getMemberID(app));
        assertEquals("T9", settings.getNECToken(app));
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    @Test
    public void reNecTokenRenewsTheTokenAndOpensTheUrlPage() {
        settings.setAccount(app, AESUtils.AES256Encode("0912345678", KEY));
        settings.setPassword(app, AESUtils.AES256Encode("abc123", KEY));
        settings.setNECToken(app, "old");
        // The page renews the token through AppRetryToken using the stored account and password in
        // plain form. It then opens the URL parameter with upper-case MID, MMOBILE and NECTOKEN
        // added.
        WebPageActivity p = route("ReNecToken.aspx?URL=Coupon.aspx");
        waitFor(() -> !settings.getNECToken(app).equals("old"));
        Map<String, String> sent = service.lastRequest("AppRetryToken");
        assertEquals("0912345678", sent.get("Account"));
        assertEquals("abc123", sent.get("PassWord"));
        assertEquals("M0001", settings.getMemberID(app));
        String url = nextStarted(p).getStringExtra("url");
        assertTrue(url, url.startsWith(h() + "Coupon.aspx?"));
        assertTrue(url, url.contains("NECTOKEN=" + settings.getNECToken(app)));
        assertTrue(url, url.contains("MID=M0001") && url.contains("MMOBILE=0912345678"));
    }

    @Test
    public void loginAndHomeLinksLeaveThePage() {
        settings.setMemberID(app, "M0001");
        settings.setNECToken(app, "T");
        settings.setCardNumber(app, "M0001");
        // A login link clears the member ID, token and card number before sending the user to sign
        // in.
        WebPageActivity p = route("MemberLogin.aspx?ReturnUrl=MemberPoint.aspx");
        assertEquals(LoginActivity.class.getName(), started(p));
        assertEquals("", settings.getMemberID(app));
        assertEquals("", settings.getNECToken(app));
        assertEquals("", settings.getCardNumber(app));
        assertTrue(p.isFinishing());

        p = route("MemberPoint.aspx");
        // The point card screen is started first and home second.
        assertEquals(PointCardActivity.class.getName(), started(p));
        assertEquals(HomeActivity.class.getName(), started(p));
        assertTrue(p.isFinishing());

        p = route("Default.aspx");
        Intent home = nextStarted(p);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Checked by mask, so other flags may be present as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(p.isFinishing());

        // A new-member link stores the phone and password encrypted, along with the member ID and
        // token, then goes home.
        p = route("NewMember.aspx?mobile=0900111222&pw=pw9&mid=M0009&nectoken=T9");
        assertEquals("0900111222", AESUtils.AES256Decrypt(settings.getAccount(app), KEY));
        assertEquals("pw9", AESUtils.AES256Decrypt(settings.getPassword(app), KEY));
        assertEquals("M0009", settings.getMemberID(app));
        assertEquals("T9", settings.getNECToken(app));
        assertEquals(HomeActivity.class.getName(), started(p));
        assertTrue(p.isFinishing());
    }

    @Test
    public void appLinksOpenTheirScreens() {
        assertEquals(BarcodeScanActivity.class.getName(), started(route("ProductScan.aspx")));
        Intent dm = nextStarted(route("DMContent.aspx?etid=E001"));
        assertEquals(DmContentActivity.class.getName(), dm.getComponent().getClassName());
        // The etid query value is passed on as the content ID extra.
        assertEquals("E001", dm.getStringExtra("tw.calvivan.EXTRA_CONTENT_ID"));
        IntentForResult recommend = shadowOf(route("Recommend.aspx?id=3")).getNextStartedActivityForResult();
        // Recommend.aspx opens a new page for result with the full link unchanged.
        assertEquals(h() + "Recommend.aspx?id=3", recommend.intent.getStringExtra("url"));
        route("Error.aspx");
        assertEquals("很抱歉，系統發生錯誤", dialogMessage());
    }

    @Test
    public void backWithUrlReloadsTheParentPage() {
        WebPageActivity parent = route("Recommend.aspx");
        IntentForResult child = shadowOf(parent).getNextStartedActivityForResult();
        WebPageActivity p = page(child.intent);
        WebView w = web(p);
        // Back.aspx turns its URL parameter into the path and keeps the remaining parameters as
        // the query. URL=X.aspx&a=1 yields the base plus X.aspx?a=1, returned with RESULT_OK.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, h() + "Back.aspx?URL=X.aspx&a=1");
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        String url = shadowOf(p).getResultIntent().getStringExtra("url");
        assertEquals(h() + "X.aspx?a=1", url);
        // The result is handed to the parent by hand, and the parent then loads the returned URL.
        shadowOf(parent).receiveResult(child.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        waitFor(() -> url.equals(shadowOf(web(parent)).getLastLoadedUrl()));
    }

    @Test
    public void offlineShowsNoConnection() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebPageActivity p = page(h() + "Coupon.aspx");
        assertEquals(View.VISIBLE, p.findViewById(R.id.view_no_connection).getVisibility());
        // With these callbacks on, the client sees the offline load below and swaps in
        // about:blank.
        shadowOf(web(p)).performSuccessfulPageLoadClientCallbacks(); // the view reports each load
        web(p).loadUrl(h() + "Coupon.aspx");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 20 tasks. If loading the blank page kept triggering another load, the
        // looper would never go idle and the assertion below fails instead of the test hanging.
        for (int i = 0; i < 20 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue("the blank page keeps reloading", looper.isIdle());
        assertEquals("about:blank", shadowOf(web(p)).getLastLoadedUrl());
    }

    @Test
    public void webUrlsKeepTheQueryAndAddLoginOnlyWhenLoggedIn() {
        String h = h();
        // Without a login, the page is appended to the base URL and a given query is kept as is.
        assertEquals(h + "A.aspx", CalvivanWebHelper.getAkachenWebURL("A.aspx"));
        assertEquals(h + "A.aspx?x=1", CalvivanWebHelper.getAkachenWebURL("A.aspx", "x=1"));
        settings.setMemberID(app, "M0001");
        settings.setNECToken(app, "t k");
        // With a login, mid and nectoken are appended after the query and the token is
        // percent-encoded, so "t k" becomes t%20k.
        assertEquals(h + "A.aspx?x=1&mid=M0001&nectoken=t%20k", CalvivanWebHelper.getAkachenWebURL("A.aspx", "x=1"));
        // A Uri on the host keeps its subpath and query and drops the fragment.
        assertEquals(h + "d/B.aspx?y=2&mid=M0001&nectoken=t%20k",
                CalvivanWebHelper.getAkachenWebURL(Uri.parse(h + "d/B.aspx?y=2#top")));
        // A Uri on another host is rebased onto the base URL, keeping only its path.
        assertEquals(h + "C.aspx?mid=M0001&nectoken=t%20k",
                CalvivanWebHelper.getAkachenWebURL(Uri.parse("https://other.example/C.aspx")));
    }
}
