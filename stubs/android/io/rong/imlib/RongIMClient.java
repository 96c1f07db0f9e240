package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Message;

/**
 * Stand-in for Rong IM's client (the IM service can't be had): a sent message gets an id and a
 * time, is kept in {@link #sent} (the service's side) and answered through its callback on the
 * main thread; a message without target or content fails with PARAMETER_ERROR. A message the
 * service delivers ({@link #receive}) goes to the registered listener on the main thread.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener listener;
    private final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The messages sent so far, in order. */
    public final List<Message> sent = new CopyOnWriteArrayList<>();

    public enum ErrorCode {
        PARAMETER_ERROR
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener receiver) {
        listener = receiver;
    }

    /**
     * pushContent and pushData are ignored here, while Rong IM uses them for the offline push
     * notification.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        message.setMessageId(ids.incrementAndGet());
        message.setSentTime(System.currentTimeMillis());
        boolean valid = message.getTargetId() != null && !message.getTargetId().isEmpty() && message.getContent() != null;
        if (valid) {
            sent.add(message);
        }
        main.post(() -> {
            if (callback == null) {
                return;
            }
            callback.onAttached(message);
            if (valid) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
        });
    }

    /** The service delivers a message from another user. */
    public void receive(Message message) {
        message.setMessageId(ids.incrementAndGet());
        message.setSentTime(System.currentTimeMillis());
        main.post(() -> {
            if (listener != null) {
                // left is always 0 here, while Rong IM passes how many messages are still to come.
                listener.onReceived(message, 0);
            }
        });
    }
}
