/*
 * Sends command messages to another user over IM; here that is only the upload-log command.
 * sendUploadLogCmd looks up the target's UserBase off the main thread, using the contacts provider
 * that ARouter resolves. Then, on the main thread, it sends an ImCmdMessageBean to that user's
 * Rong IM id as a private message with no callback. A failed lookup is only logged.
 */
package vchat.common.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.greendao.im.ImCmdMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.RongyunUtily;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.contacts.model.UserInternalProvider;

/** Commands to another user's app, sent to them as IM messages. */
public class CmdMessageManager {
    private static final CmdMessageManager INSTANCE = new CmdMessageManager();

    public static CmdMessageManager getInstance() {
        return INSTANCE;
    }

    /** Asks the user's app to upload its logs. */
    public void sendUploadLogCmd(final long uid) {
        RxTools2Kt.exec(new IExec<UserBase>() {
            @Override
            public UserBase fetchValueSync() {
                // The provider is resolved through ARouter again on every call. The false argument
                // goes to getUserBaseById as is.
                return ((UserInternalProvider) ARouter.getInstance().build("/contacts/model/interface").navigation())
                        .getUserBaseById(uid, false);
            }

            @Override
            public void onGetValueSuccessful(UserBase user) {
                // With a null callback, neither success nor failure of this send is reported
                // anywhere.
                RongyunUtily.getInstance().sendMessage(new ImCmdMessageBean(ImCmdMessageBean.CMD_UPLOAD_LOG), user.getRyId(), null);
            }

            @Override
            public void onGetValueError(@NotNull LocaleException e) {
                LogUtil.log("CmdMessageManager", "upload log command not sent: " + e.getMessage());
            }
        });
    }
}
