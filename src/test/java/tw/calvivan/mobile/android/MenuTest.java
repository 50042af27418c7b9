/*
 * Checks where each menu entry leads. The official-site and Facebook entries start nothing until a
 * HomeActivity has loaded the app profile; after that they open view intents for their URLs.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;

import tw.calvivan.mobile.android.ui.activity.*;

/** The menu's entries: push group, official site, Facebook, settings and contact. */
public class MenuTest extends AppTestBase {

    Intent click(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        // Returns null when the tap started nothing.
        return nextStarted(menu);
    }

    @Test
    public void entriesOpenTheirPagesAndSitesOnceHomeHasTheSettings() {
        MenuActivity menu = start(MenuActivity.class);
        // Before home has loaded the profile, these links have no URL and start nothing.
        assertNull(click(menu, R.id.ll_menu_official_web));
        assertNull(click(menu, R.id.ll_menu_fb));

        Intent push = click(menu, R.id.ll_menu_push);
        assertEquals(WebPageActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(service.baseUrl() + "PushGroup.aspx", push.getStringExtra("url"));
        assertEquals(SettingActivity.class.getName(), click(menu, R.id.ll_menu_setting).getComponent().getClassName());
        assertEquals(service.baseUrl() + "Contact.aspx", click(menu, R.id.ll_menu_contact_us).getStringExtra("url"));

        start(HomeActivity.class);
        // Waits only for the Facebook URL, so the official-site check right after relies on that
        // URL being loaded by the same time.
        waitFor(() -> !app.getAppProfile().getFBURL().isEmpty());
        Intent site = click(menu, R.id.ll_menu_official_web);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.calvivan.example/", site.getDataString());
        assertEquals("https://www.facebook.com/calvivan.example", click(menu, R.id.ll_menu_fb).getDataString());
    }
}
