/*
 * Tests the point card screen. It first shows the card number and points stored in settings, then
 * calls GetMemberPoint with the stored member ID, plain phone and token. It replaces the shown and
 * stored card with the service's reply and redraws the barcode. A token the service did not issue
 * instead clears login and card data and sends the user to sign in.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.*;

import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import tw.calvivan.mobile.android.data.remote.model.request.*;
import tw.calvivan.mobile.android.data.remote.pojo.InfoData;
import tw.calvivan.mobile.android.ui.activity.*;
import tw.calvivan.mobile.android.utils.AESUtils;
import tw.calvivan.mobile.android.utils.Installation;

/** The member point card: stored card first, then GetMemberPoint, barcode, emergency message and lost login. */
public class PointCardTest extends AppTestBase {

    static final String KEY = "AES_KEY_PLACEHOLDER";

    /**
     * Calls App2FALogin synchronously through execute, then stores the encrypted account and
     * password, member ID and token. The card request then carries credentials the service
     * accepts.
     */
    void login() throws Exception {
        InfoData d = app.getApiService().App2FALogin(new RequestEnvelope<>(new RequestApp2FALoginBody(
                new RequestApp2FALoginModel("0912345678", "abc123", Installation.id(app), "Android"))))
                .execute().body().getInfoData();
        settings.setAccount(app, AESUtils.AES256Encode("0912345678", KEY));
        settings.setPassword(app, AESUtils.AES256Encode("abc123", KEY));
        settings.setMemberID(app, d.getMemberID());
        settings.setNECToken(app, d.getNECToken());
    }

    static String alert() {
        // Waits until an AlertDialog is the latest dialog, since the card's service reply arrives
        // asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return dialogMessage();
    }

    @Test
    public void showsStoredCardThenRefreshesItFromTheService() throws Exception {
        login();
        settings.setCardNumber(app, "12345678");
        settings.setCardPoints(app, 77);
        MenuActivity menu = start(MenuActivity.class);
        PointCardActivity.startPointCardActivity(menu, true);
        PointCardActivity card;
        Object first;
        // The stored-card checks run while the test holds the service's monitor. The refreshed
        // values are asserted only after the monitor is released.
        synchronized (service) {
            card = start(PointCardActivity.class, nextStarted(menu));
            // The card number is shown in groups of four, each preceded by a space. 12345678
            // becomes " 1234 5678", and later M0001 becomes " M000 1".
            assertEquals(" 1234 5678", text(card, R.id.tv_barcode_number));
            assertEquals("77", text(card, R.id.tv_point));
            first = ((ImageView) card.findViewById(R.id.iv_barcode)).getDrawable();
            assertNotNull(first);
        }
        assertEquals("門市系統維護中，點數更新可能延遲", alert());
        Map<String, String> sent = service.lastRequest("GetMemberPoint");
        assertEquals("M0001", sent.get("MemberID"));
        assertEquals("0912345678", sent.get("MemberPhone"));
        assertEquals(settings.getNECToken(app), sent.get("NECToken"));
        assertEquals(" M000 1", text(card, R.id.tv_barcode_number));
        assertEquals("1200", text(card, R.id.tv_point));
        assertEquals("2027年12月31日", text(card, R.id.tv_card_effect_dt));
        assertEquals("M0001", settings.getCardNumber(app));
        assertEquals(1200, settings.getCardPoints(app));
        assertFalse(settings.getCardDT(app).isEmpty());
        assertNotSame(first, ((ImageView) card.findViewById(R.id.iv_barcode)).getDrawable());
        // The card screen sets window brightness to full.
        assertEquals(1f, card.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void aTokenTheServiceDidNotIssueLogsOut() throws Exception {
        login();
        // A token the test service never issued makes GetMemberPoint report an expired login.
        settings.setNECToken(app, "not-issued");
        settings.setCardNumber(app, "M0001");
        PointCardActivity card = start(PointCardActivity.class);
        assertEquals("登入狀態已失效，請重新登入", alert());
        assertEquals("", settings.getMemberID(app));
        assertEquals("", settings.getAccount(app));
        assertEquals("", settings.getNECToken(app));
        assertEquals("", settings.getCardNumber(app));
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(card).getComponent().getClassName());
        assertTrue(card.isFinishing());
    }
}
