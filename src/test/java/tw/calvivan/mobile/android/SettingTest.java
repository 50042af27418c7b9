/*
 * Tests the settings screen opened from the menu. Toggling the push switch posts
 * UpdaetEachPushSetting and changes the stored flag only once the service accepts. A rejected
 * token leaves both switch and flag as they were. With the personal-message extra, the screen
 * prompts to turn push on.
 */
package tw.calvivan.mobile.android;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;

import java.util.Map;

import tw.calvivan.mobile.android.ui.activity.MenuActivity;
import tw.calvivan.mobile.android.ui.activity.ResetAccountActivity;
import tw.calvivan.mobile.android.ui.activity.SettingActivity;

/** Settings: the push switch against the service, the reset entry, the personal-message prompt. */
public class SettingTest extends AppTestBase {

    private static SettingActivity open(boolean personalMsg) {
        MenuActivity menu = start(MenuActivity.class);
        menu.findViewById(R.id.ll_menu_setting).performClick();
        // Reuses the intent the menu started and adds the extra that decides whether the
        // personal-message prompt is shown.
        return start(SettingActivity.class, nextStarted(menu).putExtra("isShowDialogPersonalMsg", personalMsg));
    }

    @Test
    public void pushSwitchIsStoredOnlyWhenServiceAccepts() {
        LoginTest.logIn(4);
        String token = settings.getNECToken(app);
        SettingActivity screen = open(false);
        SwitchCompat push = screen.findViewById(R.id.sw_push);
        assertTrue(push.isChecked());
        // A token the service never issued makes the request fail with the expired-login message.
        settings.setNECToken(app, "not-issued");
        push.performClick();
        assertEquals("登入狀態已失效，請重新登入", dialogMessage());
        assertTrue(push.isChecked());
        assertTrue(settings.getPushAvailable(app));

        settings.setNECToken(app, token);
        push.performClick();
        waitFor(() -> !settings.getPushAvailable(app));
        Map<String, String> req = service.lastRequest("UpdaetEachPushSetting");
        assertEquals("M0001", req.get("MemberID"));
        // Push off is sent as "0"; the prompt test below expects "1" for on.
        assertEquals("0", req.get("PushSetting"));
        assertEquals("0912345678", req.get("MemberPhone"));
        assertEquals(token, req.get("NECToken"));

        screen.findViewById(R.id.ll_reset_account).performClick();
        assertEquals(ResetAccountActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void personalMessagePromptTurnsPushOn() {
        LoginTest.logIn(10);
        // Push is switched off after sign-in, because sign-in turns it on, so the prompt has
        // something to change.
        settings.setPushAvailable(app, false);
        SettingActivity screen = open(true);
        assertEquals("個人化訊息需開啟推播通知，是否開啟？", dialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        waitFor(() -> settings.getPushAvailable(app));
        assertTrue(((SwitchCompat) screen.findViewById(R.id.sw_push)).isChecked());
        assertEquals("1", service.lastRequest("UpdaetEachPushSetting").get("PushSetting"));
    }
}
