/*
 * Covers ShareHelper's two share paths under Robolectric. The app share needs a signed-in user and
 * loaded config, because its text and link come from the backend and carry the user's IM id as
 * referrer. WhatsApp is faked by installing a package entry in the shadow package manager, and the
 * share is started for a result. The image share turns a file under the files directory into a
 * FileProvider content URI and sends it with the text and link joined by CRLF.
 */
package vchat.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vchat.common.call.CallPresenterTest.await;
import static vchat.common.call.CallPresenterTest.signIn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Map;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();

    /** Fresco can't decode under Robolectric's legacy graphics (it reuses bitmaps), so this share goes without its picture. */
    @Test
    public void sharesTheAppToWhatsAppWithTheConfiguredTextAndLink() throws Exception {
        UserInfo me = signIn(server, "5550100", Map.of());
        ConfigManager.getInstance().loadConfig();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A bare PackageInfo with an ApplicationInfo is enough for the shadow package manager to
        // report the package as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        assertTrue(ShareHelper.isAppInstalled(activity, "com.whatsapp"));

        // The share intent is started asynchronously, so the test polls for it instead of reading
        // it at once.
        ShareHelper.shareApp(activity, true, "pkg", "copy");
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4132, started.requestCode);
        assertEquals("com.whatsapp", started.intent.getPackage());
        // The expected text is the configured message, a CRLF, then the backend's own URL with the
        // channel and the user's ryId as referrer.
        assertEquals("Come video chat with me (whatsapp) \r\n" + server.url() + "/app?channel=whatsapp&referrer=" + me.ryId,
                started.intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesAnImageFileThroughTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File picture = new File(activity.getFilesDir(), "save/p.png");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        // Unlike the app share, this share starts its activity before returning, so the intent is
        // read immediately with no waiting.
        ShareHelper.shareImageFile(activity, "Share", "Look", "http://app", picture.getPath(), false);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Look \r\nhttp://app", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The file lies at save/p.png under the files directory, and the content URI keeps that
        // relative path under the provider's files root.
        assertEquals("content://vchat.faceme.fileprovider/files/save/p.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
