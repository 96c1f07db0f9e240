/*
 * Drives the social login screen against a local backend, with accounts set through
 * LoginManager.setAccount and GoogleSignIn.setAccount. setUp signs everyone out, installs a config
 * with a login section, clears both accounts, preloads the country list and starts the screen.
 * tearDown stops the server and clears ARouter. The tests cover a Facebook sign-up with avatar
 * upload and language choice, a Google sign-in without a photo, refusals without consent or
 * account, and the link, phone and close-event paths. The tap, await and settle helpers let
 * main-looper and background work run between steps.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import vchat.account.R;
import vchat.account.login.bean.Information;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.CloseLoginEvent;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.DownloadHelper;
import vchat.common.manager.UserManager;
import vchat.faceme.view.MainActivity;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().setUser(null);
        ConfigInfo config = new ConfigInfo();
        config.login = new ConfigInfo.LoginConfig();
        ConfigManager.getInstance().setConfig(config);
        // With all values null there is no account to sign in with until a test sets one.
        LoginManager.setAccount(null, null, null, null);
        GoogleSignIn.setAccount(null, null, null, null);
        CountryManager.Companion.getInstance().getCountries(); // loaded once, so the screen has it at once
        // Started only after the config and country list are in place; settle then lets its
        // start-up work run.
        activity = Robolectric.setupActivity(LoginActivity.class);
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
        ARouter.openDebug(); // lets destroy() clear ARouter, so the next test's application starts it again
        ARouter.getInstance().destroy();
    }

    @Test
    public void facebookSignsUpNewUserWithAvatarThenSignsInTheSameUser() throws Exception {
        byte[] picture = {1, 2, 3, 4};
        // The account's picture is a file the test server stores and serves back.
        LoginManager.setAccount("fb-1", "Ann", "ann@example.com", server.store("ann.jpg", picture));
        tap(R.id.check_protocol);
        tap(R.id.facebook);
        // Sign-up goes through the backend in the background, so the test waits for the next
        // screen to start.
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());
        Information information = (Information) next.getSerializableExtra("information");
        UserInfo user = UserManager.getInstance().getUser();
        assertEquals("Ann", information.nickname);
        // Proves the avatar was uploaded: the user's avatar address ends in the stored file's ID,
        // and downloading it returns the same four bytes.
        assertTrue(user.avatar.endsWith("/files/" + information.avatarId));
        File uploaded = File.createTempFile("avatar", ".jpg");
        new DownloadHelper().download(user.avatar, uploaded);
        assertArrayEquals(picture, Files.readAllBytes(uploaded.toPath()));
        assertEquals(6, user.nation); // the device's country (US) in the served list

        // A second Facebook sign-in with the same account must reach the same user ID.
        tap(R.id.facebook);
        await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(user.userId, UserManager.getInstance().getUser().userId);

        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, next).setup().get();
        // The language list is the first child of the content view; clicking item 0 stores "en"
        // and opens the main screen.
        ListView list = (ListView) ((ViewGroup) language.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        assertEquals("en", SPUtils.getInstance().getString("language"));
        assertEquals(MainActivity.class.getName(), await(() -> shadowOf(language).getNextStartedActivity()).getComponent().getClassName());
        assertEquals("Ann", UserManager.getInstance().getUser().nickname); // the profile reached the backend
    }

    @Test
    public void googleWithoutPhotoSignsInAtOnceAndEntersMain() {
        // Replaces setUp's config with one that has no login section. The screen is then restarted
        // so the new config and the French SIM country are in place before it starts.
        ConfigManager.getInstance().setConfig(new ConfigInfo());
        GoogleSignIn.setAccount("g-1", "Bo", "bo@example.com", null);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        activity = Robolectric.setupActivity(LoginActivity.class);
        settle();
        tap(R.id.check_protocol);
        tap(R.id.google);
        // Answers the account picker that the Google tap started with RESULT_OK.
        pickGoogleAccount();
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        // This path shows no language screen; the next screen is MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(998, UserManager.getInstance().getUser().nation); // France is not in the list
    }

    @Test
    public void uncheckedConsentOrNoAccountSignsNobodyIn() {
        LoginManager.setAccount("fb-2", "Cy", null, null);
        // Without consent the tap only shows the toast.
        tap(R.id.facebook);
        assertEquals(activity.getString(R.string.please_agree_to_the_policy_first), ShadowToast.getTextOfLatestToast());
        LoginManager.setAccount(null, null, null, null);
        tap(R.id.check_protocol);
        // With consent but no account, neither button signs anyone in. The only started activity
        // is the Google picker, which pickGoogleAccount consumes, so none is left afterwards.
        tap(R.id.facebook);
        tap(R.id.google);
        pickGoogleAccount();
        settle();
        assertNull(UserManager.getInstance().getUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksAndPhoneOpenTheirScreensAndCloseEventFinishes() {
        tap(R.id.check_protocol);
        tap(R.id.phone);
        // The phone button opens the phone login screen, and await consumes that start.
        assertEquals(LoginMobileActivity.class.getName(), await(() -> shadowOf(activity).getNextStartedActivity()).getComponent().getClassName());
        ConfigManager.getInstance().getConfig().h5 = new ConfigInfo.H5();
        ConfigManager.getInstance().getConfig().h5.policy = "https://example.com/policy";
        // The policy link opens the address exactly as set in the config.
        tap(R.id.tv_privacy_policy);
        assertEquals("https://example.com/policy", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(R.id.tv_agreement);
        // With h5.protocol still null, the first tap starts no activity; the test then waits until
        // that field is filled in.
        String protocol = await(() -> ConfigManager.getInstance().getConfig().h5.protocol);
        tap(R.id.tv_agreement);
        assertEquals(protocol, shadowOf(activity).getNextStartedActivity().getDataString());
        EventBus.getDefault().post(new CloseLoginEvent());
        // Checked straight after the post with no idle, so the event must finish the screen during
        // the post itself.
        assertTrue(activity.isFinishing());
    }

    private void pickGoogleAccount() {
        // Takes the activity the Google tap started as the account picker.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Runs the main-thread work the click posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main thread run until the value is there. */
    private static <T> T await(Supplier<T> value) {
        // Runs up to 500 rounds of idle, check and 20 ms sleep, about 10 s in all, and returns the
        // first non-null value.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            sleep();
        }
        throw new AssertionError("timed out");
    }

    /**
     * Gives about 200 ms of idling and sleeping for background work whose end the test cannot
     * observe.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Turns the checked InterruptedException into an error, so the helpers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }
}
