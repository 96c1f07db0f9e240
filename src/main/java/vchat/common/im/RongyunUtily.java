/*
 * Wraps the Rong IM client as a process-wide singleton. init installs one receive listener that
 * dispatches accost notices and call messages by content type. Every send method builds a Message
 * and goes through send, which calls RongIMClient's sendMessage. Private sends pass empty push
 * content and data and adapt the app's RongMessageCallback through wrap. Room and monitor sends
 * take the client's own callback and the caller's push text. A media send can first run a
 * pre-handler that replaces the content before it is sent.
 */
package vchat.common.im;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import vchat.common.call.CallManager;
import vchat.common.greendao.im.ImAccostNotifyBean;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImLogMonitorMessageBean;
import vchat.common.helper.AccostNotifyHelper;
import vchat.common.im.bean.SendMessageFollowUpBean;
import vchat.common.mvp.LocaleException;

/** Sends the app's messages through Rong IM and routes the incoming ones. */
public class RongyunUtily {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final RongyunUtily INSTANCE = new RongyunUtily();

    /**
     * The callback given to the app's senders. wrap forwards the client's success and error to it.
     * A failed pre-handling calls onError with a null message.
     */
    public interface RongMessageCallback {
        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** Prepares a message (e.g. compresses its media) before it is sent. */
    public interface RongMessagePreHandler {
        /**
         * If the handler calls neither method of result, nothing is sent and the callback never
         * fires.
         */
        void preHandle(PreHandleResult result);
    }

    public interface PreHandleResult {
        void onPreHandleSuccess(MessageContent content);

        void onPreHandleFailed(LocaleException e);
    }

    public static RongyunUtily getInstance() {
        return INSTANCE;
    }

    /** Hands incoming accost notices to AccostNotifyHelper and call messages to CallManager. */
    public void init() {
        // Setting the listener replaces any earlier one. Content of any other type is ignored, but
        // the listener still returns true for every message.
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            MessageContent content = message.getContent();
            if (content instanceof ImAccostNotifyBean) {
                AccostNotifyHelper.Companion.getInstance().handleAccostMessage((ImAccostNotifyBean) content);
            } else if (content instanceof ImCallMessageBean) {
                CallManager.getInstance().onCallMessage((ImCallMessageBean) content);
            }
            return true;
        });
    }

    /**
     * Shorthand for a private chat. The conversation type's int value is passed on, and the
     * four-argument overload turns it back into the type.
     */
    public void sendMessage(MessageContent content, String targetId, RongMessageCallback callback) {
        sendMessage(Conversation.ConversationType.PRIVATE.getValue(), targetId, content, callback);
    }

    public void sendMessage(int chatType, String targetId, MessageContent content, RongMessageCallback callback) {
        // chatType must be a ConversationType value. Push content and push data are empty strings
        // on this path.
        send(Message.obtain(targetId, Conversation.ConversationType.setValue(chatType), content), "", "", wrap(callback));
    }

    public void sendMessageWithFollowUp(int chatType, String targetId, MessageContent content, SendMessageFollowUpBean followUp, RongMessageCallback callback) {
        sendMessage(chatType, targetId, content, callback);
    }

    public void sendMediaMessage(int chatType, String targetId, MessageContent content, String pushContent, SendMessageFollowUpBean followUp,
                                 RongMessageCallback callback, RongMessagePreHandler preHandler) {
        // Without a pre-handler, the content is sent unchanged through the plain send path.
        if (preHandler == null) {
            sendMessage(chatType, targetId, content, callback);
            return;
        }
        preHandler.preHandle(new PreHandleResult() {
            @Override
            public void onPreHandleSuccess(MessageContent handled) {
                // Sends the handled content, not the original, through the same path as
                // sendMessage.
                sendMessage(chatType, targetId, handled, callback);
            }

            @Override
            public void onPreHandleFailed(LocaleException e) {
                if (callback != null) {
                    // No Message exists yet, so the callback gets a null message and
                    // PARAMETER_ERROR, whatever error the pre-handler reported.
                    callback.onError(null, RongIMClient.ErrorCode.PARAMETER_ERROR);
                }
            }
        });
    }

    public void sendRoomMessage(String roomId, MessageContent content, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // Chat-room messages use the client's callback directly, together with the caller's push
        // text and data.
        send(Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content), pushContent, pushData, callback);
    }

    public void sendMonitorMessage(String targetId, ImLogMonitorMessageBean content, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // A monitor message always goes to a private conversation with the target.
        send(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content), pushContent, pushData, callback);
    }

    private void send(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    /**
     * Adapts a RongMessageCallback, which may be null, to the client's callback. onAttached is
     * ignored, and a null callback turns every event into a no-op.
     */
    private static IRongCallback.ISendMessageCallback wrap(RongMessageCallback callback) {
        return new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        };
    }
}
