/*
 * Shared steps for the phone-login tests. signOutAndLoadConfig resets state in setUp,
 * openPhoneScreen and requestCode drive the phone screen, and waitFor and nextStarted poll for the
 * results of background work and for screen starts. requestCode is built on both pollers, so a
 * timeout inside it fails the calling test.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vchat.account.R;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;

/** Signs out before a phone-login test and drives the phone screen. */
final class PhoneLoginSupport {
    private PhoneLoginSupport() {
    }

    /** Signed out, with the config fetched from the test's BackendServerRule. */
    static void signOutAndLoadConfig() {
        // The device has been up longer than the 60 s that a sent code blocks a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Clearing the user makes each test start signed out, whatever earlier tests left behind.
        UserManager.getInstance().setUser(null);
        ConfigManager.getInstance().loadConfig();
    }

    /** Lets background work finish and the main thread run what it posted, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sets a deadline 20 s from now on the monotonic clock.
        long end = System.nanoTime() + 20_000_000_000L;
        boolean ok;
        // The last result is kept in ok, so the final assert uses the value that ended the loop
        // rather than a fresh call.
        while (!(ok = done.getAsBoolean()) && System.nanoTime() < end) {
            Thread.sleep(20);
            // Time moves on too, so frames run and the views' layout barriers clear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", ok);
    }

    /** The next start of that screen, skipping other starts (the permission dialog, ...). */
    static Intent nextStarted(Class<?> screen) {
        // Pulls intents off the application's started-activity queue until one names the screen,
        // so skipped starts are consumed; it returns null when the queue runs out.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())));
        return next;
    }

    /** Types the number on the phone screen and taps Next; returns the code screen's intent. */
    static Intent requestCode(LoginMobileActivity activity, String number) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(number);
        activity.findViewById(R.id.tv_next).performClick();
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(LoginCodeActivity.class)) != null);
        return started[0];
    }

    static LoginMobileActivity openPhoneScreen() throws InterruptedException {
        LoginMobileActivity activity = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        // The dial code appears only after the country list loads, so empty district text means
        // the screen is not ready yet.
        waitFor(() -> ((android.widget.TextView) activity.findViewById(R.id.tv_district)).getText().length() > 0);
        return activity;
    }
}
