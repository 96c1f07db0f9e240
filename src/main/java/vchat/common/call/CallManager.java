/*
 * One shared instance tracks two volatile states: calling, which other code sets while a call is
 * prepared, and currentCall, the invitation that was sent. isBusy is true while either is set.
 * startCall records the message before sending it. endCall clears the message only when the
 * channel matches, so a hang-up or send error for another channel leaves the current call in
 * place.
 */
package vchat.common.call;

import android.app.Activity;

import com.kevin.core.utils.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import vchat.common.entity.ChargeInfo;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.im.RongyunUtily;

/**
 * The call in progress. startCall sends the invitation to the callee over IM and keeps the call
 * until its hang-up arrives or the invitation fails; meanwhile the user is busy.
 */
public class CallManager {
    private static final CallManager INSTANCE = new CallManager();
    private volatile boolean calling;
    private volatile ImCallMessageBean currentCall;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /** Set while a call is being prepared (permission and price requests). */
    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public boolean isBusy() {
        return calling || currentCall != null;
    }

    public void startCall(ChargeInfo chargeInfo, ImCallMessageBean message, int freeChance, String freeText, Activity activity) {
        LogUtil.log("dev_call", "startCall channel:" + message.channelId + " price:" + chargeInfo.price + " free:" + freeChance + " " + freeText);
        // Set before sending, so a send error or hang-up that arrives right away finds the call to
        // end.
        currentCall = message;
        RongyunUtily.getInstance().sendMessage(message, message.sendToContact.getRyId(), new RongyunUtily.RongMessageCallback() {
            @Override
            public void onSuccess(Message sent) {
            }

            @Override
            public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                // A failed send ends the call, and isBusy turns false unless calling is still set.
                endCall(message.channelId);
            }
        });
    }

    /** A call message from the other side: its hang-up ends the call on that channel. */
    public void onCallMessage(ImCallMessageBean message) {
        if (message.callType == ImCallMessageBean.CallType.CALL_HANG_UP) {
            endCall(message.channelId);
        }
    }

    private void endCall(String channelId) {
        // Read once into a local so the null check and the channel compare see the same call.
        ImCallMessageBean call = currentCall;
        if (call != null && call.channelId.equals(channelId)) {
            currentCall = null;
        }
    }
}
