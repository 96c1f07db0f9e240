/*
 * Robolectric checks of where MainActivity sends the user. It decides during setup() from the
 * shared UserManager's user, so each test sets that user first. With no user, the activity
 * finishes without a tab controller and starts LoginActivity. With a user, it stays and selects
 * the tab tagged "1", a MineFragment. Each screen reached is printed through ScreenPrinter.
 */
package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vchat.account.login.view.LoginActivity;
import vchat.account.login.view.MineFragment;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.faceme.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void signedOutHandsOffToLogin() {
        UserManager.getInstance().setUser(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getTabController());
        ScreenPrinter.print(activity);
        // ScreenPrinter only peeks at started intents, so it has to run before this call, which
        // takes the intent off the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent MainActivity sent, so the login screen opens as the app would open
        // it.
        ScreenPrinter.print(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
    }

    @Test
    public void signedInShowsTheMainTabs() {
        UserInfo user = new UserInfo();
        user.userId = 7;
        UserManager.getInstance().setUser(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", controller.get().getTabController().getCurrentTag());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("1") instanceof MineFragment);
        ScreenPrinter.print(controller.get());
    }
}
