/*
 * Covers clearing the local account. The screen asks for confirmation and calls LogOut for the
 * stored member. Only when the service succeeds does it empty the stored login and card data,
 * reset the first-time flag and restart at the landing screen in a new, cleared task. A failed
 * logout shows the service's message and leaves every stored value as it was.
 */
package tw.calvivan.mobile.android;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import tw.calvivan.mobile.android.ui.activity.LandingActivity;
import tw.calvivan.mobile.android.ui.activity.ResetAccountActivity;

/** Reset account: logout on the service, local data cleared, back to landing. */
public class ResetAccountTest extends AppTestBase {

    /**
     * Seeds card data and clears the first-time flag so both tests can see whether they were
     * reset, then taps reset and confirms the dialog.
     */
    private ResetAccountActivity confirmReset() {
        settings.setCardNumber(app, "2000123");
        settings.setCardPoints(app, 1200);
        settings.setCardDT(app, "2027/12/31");
        settings.setIsFirstTime(app, false);
        ResetAccountActivity screen = start(ResetAccountActivity.class);
        screen.findViewById(R.id.cv_reset).performClick();
        assertEquals("確定清除本機帳戶資料？", dialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        return screen;
    }

    @Test
    public void resetLogsOutAndClearsLocalData() {
        LoginTest.logIn(4);
        ResetAccountActivity screen = confirmReset();
        waitFor(screen::isFinishing);
        assertEquals("M0001", service.lastRequest("LogOut").get("MemberID"));
        for (String value : new String[]{settings.getAccount(app), settings.getPassword(app), settings.getMemberID(app),
                settings.getNECToken(app), settings.getCardNumber(app), settings.getCardDT(app)}) {
            assertEquals("", value);
        }
        assertEquals(0, settings.getCardPoints(app));
        assertTrue(settings.getIsFirstTime(app));
        Intent next = nextStarted(screen);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // Compared with equals, so the intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void failedLogoutKeepsData() {
        // A member ID the test service does not know makes LogOut fail.
        settings.setMemberID(app, "M9999");
        settings.setNECToken(app, "t");
        ResetAccountActivity screen = confirmReset();
        assertEquals("查無會員資料", dialogMessage());
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));
        assertEquals("M9999", settings.getMemberID(app));
        assertEquals("t", settings.getNECToken(app));
        assertEquals("2000123", settings.getCardNumber(app));
        assertEquals(1200, settings.getCardPoints(app));
        assertFalse(settings.getIsFirstTime(app));
    }
}
