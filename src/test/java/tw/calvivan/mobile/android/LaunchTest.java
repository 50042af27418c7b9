/*
 * Starts the app the way the launcher does. The first run stays on the landing screen, while a
 * later run finishes at once and moves to home, depending on the stored first-time flag.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import tw.calvivan.mobile.android.ui.activity.HomeActivity;
import tw.calvivan.mobile.android.ui.activity.LandingActivity;

public class LaunchTest extends AppTestBase {

    /**
     * Resolves the launcher activity from the package manager and starts it with the launch
     * intent. The cast is unchecked because Class.forName returns Class<?>.
     */
    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    @Test
    public void firstRunShowsLandingAndLaterRunsGoHome() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof LandingActivity);
        assertFalse(first.isFinishing());

        settings.setIsFirstTime(app, false);
        Activity later = launch();
        assertTrue(later.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(later).getComponent().getClassName());
    }
}
