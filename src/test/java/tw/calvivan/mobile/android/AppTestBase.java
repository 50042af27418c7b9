/*
 * Gives each Robolectric test a member service that is reset before every test, plus helpers that
 * drive the main looper. waitFor polls a condition while idling the looper, start creates an
 * activity and brings it on screen, and the dialog, tap and lookup helpers read or operate views.
 * Service answers come from another thread, so assertions on them go through waitFor.
 */
package tw.calvivan.mobile.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.stub.MemberWebService;

/**
 * Runs the app against the stand-in member web service on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Reset by resetService before each test, so one test's requests and flags do not carry into
     * the next.
     */
    protected final MemberWebService service = MemberWebService.get();
    protected MyApplication app;
    protected UserSetting settings = UserSetting.getInstance();

    @Before
    public void resetService() {
        service.reset();
        app = MyApplication.getInstance();
    }

    /** Lets the main thread run until the condition holds (service answers arrive from another thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // Allows ten seconds of wall time before the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the main looper 50 ms, which runs posted and delayed tasks. The
            // short sleep then gives the service's thread time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** The message of the alert dialog last shown (not a progress dialog), once one is up. */
    protected static String dialogMessage() {
        // Both checks are needed, because the latest dialog may still be a progress dialog or an
        // alert that is not yet showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs whatever the button click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and lets the main thread run what the tap posted. */
    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off Robolectric's queue, so it returns null when
        // nothing new was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
