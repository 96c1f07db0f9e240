/*
 * Keeps the device's Firebase messaging token, and the push topics it is subscribed to, in step
 * with the logged-in user. requestToken fetches the token, uploads it to the server and then syncs
 * topics. setToken stores and uploads a token passed in from elsewhere. Topic sync unsubscribes
 * the stored topic list and subscribes the user's current one, but only once a token is known and
 * topicsChanged reports a difference. State lives in the single instance's token and topics
 * fields.
 */
package vchat.common.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class FcmManager {

    /**
     * Empty until a token arrives. uploadToken and checkTopicsSubscribe do nothing while it is
     * empty.
     */
    String token = "";
    // 需要订阅的消息
    String topics[];

    private static final class HOLDER {
        private static final FcmManager INSTANCE = new FcmManager();
    }

    public static FcmManager getInstance() {
        return HOLDER.INSTANCE;
    }


    private void subscribeTopic(final String topic) {
        try {
            // Completion is only logged, without checking the task's result. Exceptions thrown
            // while subscribing are ignored.
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    LogUtil.log("dev_fcm", "subscribe topic:" + topic);
                }
            });
        } catch (Exception e) {

        }
    }


    private void unsubscribeTopics(String... topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }


    private void refreshTopics() {
        checkTopicsSubscribe();
    }


    public void checkTopicsSubscribe() {
        try {
            LogUtil.log("dev_topicsub","checkTopicsSubscribe");
            if (UserManager.getInstance().isLoggedIn()) {
                UserInfo info = UserManager.getInstance().getUser();
                if (info != null) {
                    // Sync runs only when the user is logged in, the user info is present, a token
                    // is known and topicsChanged is true. Otherwise topics keeps its old value.
                    boolean topicsChange = info.topicsChanged(topics);
                    if (!TextUtils.isEmpty(token) && topicsChange) {
                        LogUtil.log("dev_topicsub","去订阅");
                        if (topics != null) {
                            // Unsubscribing the stored list before subscribing the new one drops
                            // topics the user no longer has.
                            unsubscribeTopics(topics);
                        }
                        if (info.getPushToics() != null) {
                            subscribeTopics(info.getPushToics());
                        }
                        // Kept as the list to unsubscribe at the next change.
                        topics = info.getPushToics();
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public void requestToken() {
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // On failure the token keeps its old value and nothing is uploaded.
                    if (!task.isSuccessful()) {
                        LogUtil.log("dev_fcm", "getInstanceId failed:" + task.getException());
                        return;
                    }
                    // Get new Instance ID token
                    token = task.getResult().getToken();
                    LogUtil.log("dev_fcm", "token received");
                    // Upload and topic sync run after the token is stored, because both skip their
                    // work while it is empty.
                    uploadToken();
                    checkTopicsSubscribe();
                    refreshTopics();
                }
            });
        } catch (Exception e) {

        }
    }

    public void setTopics(String topics[]) {
        this.topics = topics;

    }


    public void subscribeTopics(String... topics) {
        for (String topic : topics) {

            subscribeTopic(topic);
        }
    }

    /**
     * Unlike requestToken, this does not sync topics.
     */
    public void setToken(String token) {
        this.token = token;
        uploadToken();
    }

    /**
     * 上传FCM token到服务器
     */
    public void uploadToken() {
        boolean hasUser = UserManager.getInstance().isLoggedIn();
        if (!TextUtils.isEmpty(token) && hasUser) {
            // Sends the token as fcm_token through RxTools2Kt.exec. Success and error are both
            // ignored, so a failed upload is not retried here.
            RxTools2Kt.exec(new IExec<Object>() {
                @Override
                public Object fetchValueSync() throws Exception {
                    RestClientBuilder builder = RestClient.builder();
                    builder.param("fcm_token", token);
                    builder.url("/matche/user/userApi/UpdateUserFcm");
                    return builder.build(BaseResponse.class).execute();
                }

                @Override
                public void onGetValueSuccessful(Object o) {
                }

                @Override
                public void onGetValueError(@NotNull LocaleException e) {
                }
            });
        }
    }
}
