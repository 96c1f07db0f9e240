/*
 * Shows short toasts through ToastUtil, resolving resource ids with the app context from KlCore.
 */
package vchat.common.widget;

import com.kevin.core.app.KlCore;
import com.kevin.core.http.utils.ToastUtil;

/** Short toasts with a text or a string resource. */
public class CommonToast {
    public static void show(String text) {
        ToastUtil.showShortToast(text);
    }

    public static void showRes(int textRes) {
        show(KlCore.getContext().getString(textRes));
    }
}
