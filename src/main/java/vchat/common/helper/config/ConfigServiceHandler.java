/*
 * Reloads the backend configuration on demand from a screen, with the loader blocking the screen
 * while the fetch runs off the main thread through RxTools2Kt.exec. ConfigManager.loadConfig both
 * fetches and stores the result, so the success callback only has to dismiss the loader. On
 * failure the loader is also dismissed, and the error's message is shown as a short toast.
 */
package vchat.common.helper.config;

import android.app.Activity;

import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.http.utils.ToastUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/** Requests the configuration from the backend again, showing the loader over the screen meanwhile. */
public class ConfigServiceHandler {
    public static void requestConfig(Activity activity) {
        KlLoader.showLoading(activity);
        RxTools2Kt.exec(new IExec<ConfigInfo>() {
            @Override
            public ConfigInfo fetchValueSync() {
                return ConfigManager.getInstance().loadConfig();
            }

            @Override
            public void onGetValueSuccessful(ConfigInfo value) {
                KlLoader.dismissLoading();
            }

            @Override
            public void onGetValueError(@NotNull LocaleException e) {
                // Both callbacks dismiss the loader, so it never stays up once the work ends.
                // getMessage returns "" for an error that has no message.
                KlLoader.dismissLoading();
                ToastUtil.showShortToast(e.getMessage());
            }
        });
    }
}
