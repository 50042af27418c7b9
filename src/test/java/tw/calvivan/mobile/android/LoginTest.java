/*
 * Exercises member sign-in against the test service. The static helpers open LoginActivity from a
 * landing screen and fill and submit the form, and logIn runs the whole flow so other test classes
 * can start from signed-in member M0001. A wrong captcha refreshes the image and sends nothing. A
 * right one registers the device, posts the two-factor login, stores the encrypted account and
 * password, member ID and token, then finishes into the two-factor web page. Stored values are
 * checked by decrypting them with KEY.
 */
package tw.calvivan.mobile.android;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import tw.calvivan.mobile.android.ui.activity.LandingActivity;
import tw.calvivan.mobile.android.ui.activity.LoginActivity;
import tw.calvivan.mobile.android.ui.activity.WebPageActivity;
import tw.calvivan.mobile.android.utils.AESUtils;
import tw.calvivan.mobile.android.utils.CodeCaptcha;
import tw.calvivan.mobile.android.utils.Installation;

/** Member sign-in: captcha, device registration, two-factor page, other device, errors, links. */
public class LoginTest extends AppTestBase {
    /**
     * Must match the key the app encrypts the stored account and password with, or every decrypt
     * assertion fails.
     */
    static final String KEY = "AES_KEY_PLACEHOLDER";

    static LoginActivity open(int type) {
        LandingActivity from = start(LandingActivity.class);
        // The type decides where the two-factor page redirects afterwards. Type 1 leads to
        // MemberPoint.aspx and type 2 to MemberEdit.aspx, as the URL assertions below show.
        LoginActivity.startLoginActivityByType(from, type);
        return start(LoginActivity.class, nextStarted(from));
    }

    static void signIn(LoginActivity login, String account, String password, String captcha) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_captcha)).setText(captcha);
        login.findViewById(R.id.ll_sign_in).performClick();
    }

    /** Signs M0001 in as the app does; returns the started two-factor page. */
    static Intent logIn(int type) {
        LoginActivity login = open(type);
        // Reads the current code from the captcha singleton so the captcha check passes.
        signIn(login, "0912345678", "abc123", CodeCaptcha.getInstance().getCode());
        // Sign-in completes asynchronously, so the started intent is read only after the activity
        // finishes.
        waitFor(login::isFinishing);
        return nextStarted(login);
    }

    /**
     * Returns the bitmap object itself, so tests can compare identity to see whether a new captcha
     * was drawn.
     */
    private static Object captcha(LoginActivity login) {
        return ((BitmapDrawable) ((ImageView) login.findViewById(R.id.iv_captcha)).getDrawable()).getBitmap();
    }

    /**
     * Builds the expected two-factor URL. ctoken is the literal prefix followed by the current
     * month and day in MM/dd form under the default locale, so it matches only when computed on
     * the same day as the app's value.
     */
    private String twoFactorUrl(String mid, String phone, String redirect) {
        return service.baseUrl() + "MemberTwoFactorAuth.aspx?mid=" + mid + "&mmobile=" + phone
                + "&deviceID=" + Installation.id(app) + "&ctoken=Twin@"
                + new SimpleDateFormat("MM/dd", Locale.getDefault()).format(new Date()) + "&redirectUrl=" + redirect;
    }

    @Test
    public void memberSignsInThroughTwoFactorPage() {
        // Push starts off so the test can see sign-in turning it on.
        settings.setPushAvailable(app, false);
        LoginActivity login = open(1);
        Object first = captcha(login);
        signIn(login, "0912345678", "abc123", "x");
        assertEquals("驗證碼錯誤！", dialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        assertNotSame(first, captcha(login));
        // A wrong captcha stops before any device request is sent.
        assertNull(service.lastRequest("GetDeviceInfo"));

        signIn(login, "0912345678", "abc123", CodeCaptcha.getInstance().getCode());
        waitFor(login::isFinishing);
        assertEquals(Installation.id(app), service.lastRequest("GetDeviceInfo").get("DeviceID"));
        assertTrue(settings.getIsDeviceRegistered(app));
        assertTrue(settings.getPushAvailable(app));
        Map<String, String> req = service.lastRequest("App2FALogin");
        assertEquals("abc123", req.get("PassWord"));
        assertEquals(Installation.id(app), req.get("DeviceID"));
        Intent web = nextStarted(login);
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(twoFactorUrl("M0001", "0912345678", "MemberPoint.aspx"), web.getStringExtra("url"));
        assertEquals("0912345678", AESUtils.AES256Decrypt(settings.getAccount(app), KEY));
        assertEquals("abc123", AESUtils.AES256Decrypt(settings.getPassword(app), KEY));
        assertEquals("M0001", settings.getMemberID(app));
        // The token must be exactly 32 lowercase hexadecimal characters.
        assertTrue(settings.getNECToken(app).matches("[0-9a-f]{32}"));
    }

    @Test
    public void memberBoundElsewhereMovesToThisDevice() {
        // With the device already registered, no GetDeviceInfo call is expected below.
        settings.setIsDeviceRegistered(app, true);
        LoginActivity login = open(2);
        signIn(login, "0987654321", "pw2222", CodeCaptcha.getInstance().getCode());
        // This account is bound to another device. The dialog appears while the screen stays open,
        // and confirming it moves the member here through UpdateMemberInfo.
        assertEquals("使用者已經在其他裝置上登入", dialogMessage());
        assertFalse(login.isFinishing());
        clickDialogButton(BUTTON_POSITIVE);
        waitFor(login::isFinishing);
        assertNull(service.lastRequest("GetDeviceInfo"));
        Map<String, String> req = service.lastRequest("UpdateMemberInfo");
        assertEquals("M0002", req.get("MemberID"));
        assertEquals(Installation.id(app), req.get("DeviceID"));
        assertEquals("0987654321", req.get("Account"));
        assertEquals(twoFactorUrl("M0002", "0987654321", "MemberEdit.aspx"), nextStarted(login).getStringExtra("url"));
        assertEquals("M0002", settings.getMemberID(app));
    }

    @Test
    public void wrongPasswordShowsServiceMessage() {
        LoginActivity login = open(1);
        signIn(login, "0912345678", "nope", CodeCaptcha.getInstance().getCode());
        assertEquals("帳號或密碼錯誤", dialogMessage());
        assertFalse(login.isFinishing());
        // A rejected password leaves the member ID and stored account empty.
        assertEquals("", settings.getMemberID(app));
        assertEquals("", settings.getAccount(app));
    }

    @Test
    public void linksOpenTheirPages() {
        LoginActivity login = open(1);
        int[] ids = {R.id.ll_join, R.id.tv_forget_password, R.id.ll_member_benefit, R.id.ll_member_policy};
        // Paired with ids by index: each tap must open a WebPageActivity on the base URL plus this
        // page.
        String[] pages = {"TermsService.aspx?hasbutton=1", "ForgetPw.aspx", "MemberBonus.aspx", "MemberRule.aspx"};
        for (int i = 0; i < ids.length; i++) {
            login.findViewById(ids[i]).performClick();
            Intent web = nextStarted(login);
            assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(service.baseUrl() + pages[i], web.getStringExtra("url"));
        }
    }

    @Test
    public void storedValueRules() {
        String text = "密碼 abc123";
        String stored = AESUtils.AES256Encode(text, KEY);
        assertFalse(stored.contains("abc123"));
        assertEquals(text, AESUtils.AES256Decrypt(stored, KEY));
        // An empty stored value decrypts to empty, and the installation ID is the same across
        // calls.
        assertEquals("", AESUtils.AES256Decrypt("", KEY));
        assertEquals(Installation.id(app), Installation.id(app));
    }
}
