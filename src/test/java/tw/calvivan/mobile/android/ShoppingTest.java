/*
 * Checks that the store screen loads the URL given to createIntent, and that back steps through
 * the web view's history before closing the screen.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import tw.calvivan.mobile.android.ui.activity.ShoppingActivity;

/** The in-app web store: its page and back through the history. */
public class ShoppingTest extends AppTestBase {

    static WebView web(ShoppingActivity a) {
        return a.findViewById(R.id.wv_shopping);
    }

    @Test
    public void loadsTheGivenUrlAndBackWalksTheHistoryThenCloses() {
        ShoppingActivity shop = start(ShoppingActivity.class, ShoppingActivity.createIntent(app, "https://shop.example/a"));
        assertEquals("https://shop.example/a", shadowOf(web(shop)).getLastLoadedUrl());
        // Two history entries allow exactly one back step. After it the view cannot go back, so
        // the second press finishes the activity.
        shadowOf(web(shop)).pushEntryToHistory("https://shop.example/a");
        shadowOf(web(shop)).pushEntryToHistory("https://shop.example/b");
        shop.onBackPressed();
        assertFalse(shop.isFinishing());
        assertEquals(1, shadowOf(web(shop)).getGoBackInvocations());
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }
}
