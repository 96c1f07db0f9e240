/*
 * Builds typed IM message beans (text, image, voice, video, GIF, sticker, gift, call, room game
 * and log-monitor) and hands them to RongyunUtily for sending. Each create method fills a fresh
 * bean and attaches the recipient only when the contact argument is a UserBase, or a RoomUser for
 * room messages; null or any other type leaves the recipient unset. The send methods pair a create
 * method with a RongyunUtily call, and image, video and gift sends also pass a pre-handler from
 * getMediaPreHandler that compresses the bean's uri file on a background task before the message
 * goes out. The class is a lazily created singleton with no per-instance state.
 */
package vchat.common.im;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.MD5;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.MessageContent;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.RoomUser;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImGifBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImLogMonitorMessageBean;
import vchat.common.greendao.im.ImStickerPngBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.im.MessageExtra;
import vchat.common.greendao.im.base.BaseMediaMessageBean;
import vchat.common.greendao.im.room.ImDiceGameBean;
import vchat.common.greendao.im.room.ImFingerGuessingGameBean;
import vchat.common.greendao.im.room.ImRoomTextBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.RongyunUtily.RongMessageCallback;
import vchat.common.im.RongyunUtily.RongMessagePreHandler;
import vchat.common.im.bean.SendMessageFollowUpBean;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.DeviceInfoUtil;
import vchat.common.util.ImageUtil;

/**
 * 消息相关工具类
 */
public class ImMessageUtily {

    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first
     * callers still share one instance.
     */
    private static ImMessageUtily instance;

    public static synchronized ImMessageUtily getInstance() {
        if (instance == null) {
            instance = new ImMessageUtily();
        }
        return instance;
    }

    private ImMessageUtily() {

    }

    /**
     * 文本消息
     */
    public ImTextBean createIllegalTextMessage(String content, Object contact) {
        // Like createPlainTextMessage but with isIllegalContent set to 1.
        ImTextBean textBean = new ImTextBean();
        textBean.content = content;
        textBean.isIllegalContent = 1;
        if (contact != null && contact instanceof UserBase) {
            textBean.sendToContact = (UserBase) contact;
        }
        return textBean;
    }

    /**
     * <p>压缩图片</p>
     *
     * @param messageBean 图片有关的消息Bean
     */
    public void compressMediaUri(BaseMediaMessageBean messageBean) {
        // A null uri means nothing to compress; otherwise uri is replaced by a file URI of the
        // compressed copy, while any local path set on the bean is left as it was.
        if (messageBean.uri != null) {
            File img = new File(messageBean.uri.getPath());
            File file = ImageUtil.compressImage(img);
            messageBean.uri = Uri.fromFile(file);
        }
    }

    /**
     * Needs a logged-in user, because start_user_id is read from UserManager's current user; the
     * initiating call type is recorded as the given type and the hang-up type starts as
     * USER_CLOSE.
     */
    public ImCallMessageBean createCallMessage(ImCallMessageBean.CallType callType, Object contact, String channelId) {
        final ImCallMessageBean callMessage = new ImCallMessageBean();
        callMessage.callType = callType;
        if (contact != null && contact instanceof UserBase) {
            callMessage.sendToContact = (UserBase) contact;
        }
        callMessage.channelId = channelId;
        //默认
        callMessage.hang_up_type = ImCallMessageBean.HangUpType.USER_CLOSE;
        callMessage.start_call_type = callType;
        callMessage.start_user_id = UserManager.getInstance().getUser().userId;
        return callMessage;
    }

    public ImCallMessageBean createCallMessageWithNewChannel(ImCallMessageBean.CallType callType, UserBase contact) {
        // Combines caller id, callee id and current millis, e.g. "12_34_" followed by the
        // millisecond count, so calls started in different milliseconds get different channel ids.
        String channelId = UserManager.getInstance().getUser().userId + "_" + contact.getUserId() + "_" + System.currentTimeMillis();
        // The raw string is replaced by its MD5 digest before being used as the channel id.
        channelId = MD5.md5(channelId);
        return createCallMessage(callType, contact, channelId);
    }

    /**
     * 房间的的文字消息
     */
    public ImRoomTextBean createRoomTextMessage(String content, Object contact, long roomId) {
        // Room messages take a RoomUser as sender, not a UserBase recipient; any other object
        // leaves from_user unset.
        ImRoomTextBean bean = new ImRoomTextBean();
        bean.setContent(content);
        bean.setRoom_id(roomId);
        if (contact != null && contact instanceof RoomUser) {
            bean.setFrom_user((RoomUser) contact);
        }
        return bean;
    }

    /**
     * 骰子游戏消息
     *
     * @param content 游戏结果
     * @param contact 房间用户
     * @param roomId  房间ID
     */
    public ImDiceGameBean createDiceGameMessage(int content, Object contact, long roomId) {
        // The dice result is stored as given; no range is checked here.
        ImDiceGameBean bean = new ImDiceGameBean();
        bean.setResult(content);
        bean.setRoom_id(roomId);
        if (contact != null && contact instanceof RoomUser) {
            bean.setFrom_user((RoomUser) contact);
        }
        return bean;
    }

    /**
     * 文本消息
     *
     * @param content 消息内容
     * @param contact 消息发给谁
     */
    public ImTextBean createFreeTextMessage(String content, Object contact) {
        ImTextBean textBean = new ImTextBean();
        textBean.content = content;
        // Sets free_message to 1, whereas createTextMessage and createTextMessageWithExtra set it
        // to 0.
        textBean.free_message = 1;
        if (contact != null && contact instanceof UserBase) {
            textBean.sendToContact = (UserBase) contact;
        }
        return textBean;
    }

    /**
     * 猜拳游戏
     *
     * @param content 游戏结果
     * @param contact 房间用户
     * @param roomId  房间ID
     */
    public ImFingerGuessingGameBean createFingerGuessingGameMessage(int content, Object contact, long roomId) {
        ImFingerGuessingGameBean bean = new ImFingerGuessingGameBean();
        bean.setResult(content);
        bean.setRoom_id(roomId);
        if (contact != null && contact instanceof RoomUser) {
            bean.setFrom_user((RoomUser) contact);
        }
        return bean;
    }

    /**
     * 礼物特效
     */
    public ImGiftBean createGiftMessage(int giftId, String giftName, String localPath, int price, int isEffect, String effectUrl, Object contact) {
        ImGiftBean giftBean = new ImGiftBean();
        if (contact != null && contact instanceof UserBase) {
            giftBean.sendToContact = (UserBase) contact;
        }
        giftBean.price = price;
        giftBean.giftId = giftId;
        giftBean.isEffect = isEffect;
        giftBean.effectUrl = effectUrl;
        giftBean.giftName = giftName;
        // Stamps the sending app's version read from the app context.
        giftBean.version = DeviceInfoUtil.getAppVersion(KlCore.getContext());
        giftBean.uri = Uri.parse(localPath);
        giftBean.setLocalPath(Uri.parse("file://" + localPath));
        return giftBean;
    }

    /**
     * 发送图片消息（本地图片）
     */
    public ImImageBean createImageMessage(String localPath, Object contact) {
        ImImageBean imageBean = new ImImageBean();
        if (contact != null && contact instanceof UserBase) {
            imageBean.sendToContact = (UserBase) contact;
        }
        // Size is taken from the original file, before any compression by the pre-handler.
        imageBean.size = FileUtils.getLength(new File(localPath));
        imageBean.uri = Uri.parse(localPath);
        //添加本地地址
        imageBean.setLocalPath(Uri.parse("file://" + localPath));
        //发送图片默认开启鉴黄
        imageBean.setIllegalMsg(1);
        return imageBean;
    }

    /**
     * 发送违规语音消息
     */
    public ImVoiceBean createIllegalVoiceMessage(String localPath, long playTime, Object contact) {
        // playTime is in milliseconds and is cut to whole seconds with a floor of 1, e.g. 2500
        // gives 2 and 400 gives 1.
        ImVoiceBean voiceBean = new ImVoiceBean(localPath, Math.max((int) playTime / 1000, 1), "");
        voiceBean.setIllegalMsg(1);
        if (contact != null && contact instanceof UserBase) {
            voiceBean.sendToContact = (UserBase) contact;
        }
        return voiceBean;
    }

    /**
     * 发送图片消息（本地图片）
     */
    public ImImageBean createLocalImageMessage(String localPath, Object contact) {
        // Same as createImageMessage except that the illegal-message flag is not set.
        ImImageBean imageBean = new ImImageBean();
        if (contact != null && contact instanceof UserBase) {
            imageBean.sendToContact = (UserBase) contact;
        }
        imageBean.size = FileUtils.getLength(new File(localPath));
        imageBean.uri = Uri.parse(localPath);
        //添加本地地址
        imageBean.setLocalPath(Uri.parse("file://" + localPath));
        return imageBean;
    }

    /**
     * 发送图片消息（本地图片，带扩展）
     */
    public ImImageBean createImageMessageWithExtra(String localPath, Object contact, String extra) {
        ImImageBean imageBean = new ImImageBean();
        // A null or empty extra leaves the bean's extra unchanged.
        if (!TextUtils.isEmpty(extra)) {
            imageBean.extra = extra;
        }
        if (contact != null && contact instanceof UserBase) {
            imageBean.sendToContact = (UserBase) contact;
        }
        imageBean.size = FileUtils.getLength(new File(localPath));
        imageBean.uri = Uri.parse(localPath);
        //添加本地地址
        imageBean.setLocalPath(Uri.parse("file://" + localPath));
        return imageBean;
    }

    /**
     * 发送图片消息（通过URL）
     *
     * @param remoteUrl 远程地址
     * @param localPath 本地地址
     * @param contact
     * @return
     */
    public ImImageBean createRemoteImageMessage(String remoteUrl, String localPath, Object contact) {
        ImImageBean imageBean = new ImImageBean();
        if (contact != null && contact instanceof UserBase) {
            imageBean.sendToContact = (UserBase) contact;
        }
        // localPath is optional; without it uri stays unset and compressMediaUri skips the bean.
        if (!TextUtils.isEmpty(localPath)) {
            imageBean.uri = Uri.parse(localPath);
        }
        imageBean.setMediaUrl(Uri.parse(remoteUrl));
        return imageBean;
    }

    /**
     * Receives the built bean, or null when building failed.
     */
    public interface IImageBeanGenerate {

        void onGenerated(ImImageBean imageBean);
    }

    /**
     * 异步生成图片消息Bean对象
     */
    public void generateImageMessageAsync(String localPath, Object contact, IImageBeanGenerate generate) {
        // Compression and file reads happen in fetchValueSync off the main thread; the tag groups
        // the task under this class.
        RxTools2Kt.execWithTag(new IExec<ImImageBean>() {
            // A failure hands generate no bean (null), so the caller stops waiting.
            @Override
            public void onGetValueError(@NotNull LocaleException e) {
                if (generate != null) {
                    generate.onGenerated(null);
                }
            }

            /**
             * 主线程中回调
             */
            @Override
            public void onGetValueSuccessful(ImImageBean value) {
                if (generate != null) {
                    generate.onGenerated(value);
                }
            }

            /**
             * 子线程中执行
             */
            @Override
            public ImImageBean fetchValueSync() throws Exception {
                ImImageBean imBeanWithURI = new ImImageBean();
                if (contact != null && contact instanceof UserBase) {
                    imBeanWithURI.sendToContact = (UserBase) contact;
                }
                File imageFile = new File(localPath);
                // Unlike the synchronous image creators, this one compresses up front, so uri
                // points at the compressed copy.
                File file = ImageUtil.compressImage(imageFile);
                imBeanWithURI.uri = Uri.fromFile(file);
                //添加本地地址
                imBeanWithURI.setLocalPath(Uri.parse("file://" + localPath));
                // Size is measured on the original file, not on the compressed copy.
                imBeanWithURI.size = FileUtils.getLength(imageFile);
                return imBeanWithURI;
            }
        }, ImMessageUtily.class);
    }

    /**
     * 日志监控消息
     */
    public ImLogMonitorMessageBean createLogMonitorMessage(long toId, String toName, String title, String desc) {
        // Maps title to tag, toName to nickname, toId to uid and desc to value.
        ImLogMonitorMessageBean bean = new ImLogMonitorMessageBean();
        bean.setTag(title);
        bean.setNickname(toName);
        bean.setUid(toId);
        bean.setValue(desc);
        return bean;
    }

    /**
     * 发送图片消息（本地图片）
     */
    public ImImageBean createPlainImageMessage(String localPath, Object contact) {
        // Builds the same bean as createLocalImageMessage.
        ImImageBean imageBean = new ImImageBean();
        if (contact != null && contact instanceof UserBase) {
            imageBean.sendToContact = (UserBase) contact;
        }
        imageBean.size = FileUtils.getLength(new File(localPath));
        imageBean.uri = Uri.parse(localPath);
        //添加本地地址
        imageBean.setLocalPath(Uri.parse("file://" + localPath));
        return imageBean;
    }

    /**
     * 发送语音消息（本地）
     */
    public ImVoiceBean createVoiceMessage(String localPath, long playTime, Object contact) {
        ImVoiceBean voiceBean = new ImVoiceBean(localPath, Math.max((int) playTime / 1000, 1), "");
        if (contact != null && contact instanceof UserBase) {
            voiceBean.sendToContact = (UserBase) contact;
        }
        return voiceBean;
    }

    /**
     * 纯文本消息
     */
    public ImTextBean createPlainTextMessage(String content, Object contact) {
        ImTextBean textBean = new ImTextBean();
        textBean.content = content;
        if (contact != null && contact instanceof UserBase) {
            textBean.sendToContact = (UserBase) contact;
        }
        return textBean;
    }

    /**
     * 视频消息（本地视频）
     */
    public ImVideoBean createLocalVideoMessage(String localPath, String thumbPath, long duration, Object contact) {
        File video = new File(localPath);
        ImVideoBean videoBean = new ImVideoBean();
        if (contact != null && contact instanceof UserBase) {
            videoBean.sendToContact = (UserBase) contact;
        }
        // For video the uri holds the thumbnail path, so the media pre-handler compresses the
        // thumbnail, not the video.
        videoBean.uri = Uri.parse(thumbPath);
        // The file name is derived from the path's hashCode, so the same path always gives the
        // same name; the hash can be negative, giving names like "-42.mp4".
        videoBean.setName(localPath.hashCode() + ".mp4");
        videoBean.setLocalPath(Uri.parse("file://" + localPath));
        videoBean.size = FileUtils.getLength(video);
        // Converts milliseconds to whole seconds with a floor of 1, e.g. 999 gives 1 and 61000
        // gives 61.
        videoBean.duration = Math.max((int) duration / 1000, 1);//至少1秒
        return videoBean;
    }

    /**
     * 文本消息
     *
     * @param content 消息内容
     * @param contact 消息发给谁
     */
    public ImTextBean createTextMessage(String content, Object contact) {
        ImTextBean textBean = new ImTextBean();
        textBean.content = content;
        textBean.free_message = 0;
        if (contact != null && contact instanceof UserBase) {
            textBean.sendToContact = (UserBase) contact;
        }
        return textBean;
    }

    /**
     * 表情包类型
     */
    public ImStickerPngBean createStickerMessage(int group_id, String path, int width, int height, String display_size, Object contact) {
        ImStickerPngBean pngBean = new ImStickerPngBean();
        // The path goes into the media URL rather than uri, so compressMediaUri would find no uri
        // to compress.
        pngBean.setMediaUrl(Uri.parse(path));
        pngBean.stickerId = group_id;
        if (contact != null && contact instanceof UserBase) {
            pngBean.sendToContact = (UserBase) contact;
        }
        pngBean.width = width;
        pngBean.height = height;
        pngBean.display_size = display_size;
        pngBean.type = ImStickerPngBean.StickerPngType.NORMAL;
        return pngBean;
    }

    public ImTextBean createTextMessageWithExtra(String content, Object contact, String extra) {
        // Like createTextMessage, plus extra when it is non-empty.
        ImTextBean textBean = new ImTextBean();
        textBean.content = content;
        textBean.free_message = 0;
        if (!TextUtils.isEmpty(extra)) {
            textBean.extra = extra;
        }
        if (contact != null && contact instanceof UserBase) {
            textBean.sendToContact = (UserBase) contact;
        }
        return textBean;
    }

    /**
     * GIF类型
     */
    public ImGifBean createGifMessage(String localPath, String remotePath, int duration, int width, int height, String display_size, Object contact) {
        File video = new File(localPath);
        ImGifBean videoBean = new ImGifBean();
        if (contact != null && contact instanceof UserBase) {
            videoBean.sendToContact = (UserBase) contact;
        }
        // uri holds the remote path here, while the local file supplies the name, local path and
        // size.
        videoBean.uri = Uri.parse(remotePath);
        videoBean.setName(localPath.hashCode() + ".mp4");
        videoBean.setLocalPath(Uri.parse("file://" + localPath));
        videoBean.size = FileUtils.getLength(video);
        // duration is an int in milliseconds, e.g. 1500 gives 1 second and 200 gives the floor of
        // 1.
        videoBean.duration = Math.max(duration / 1000, 1);//至少1秒

        videoBean.width = width;
        videoBean.height = height;
        videoBean.display_size = display_size;
        videoBean.type = ImGifBean.GifType.VIDEO_GIF;
        return videoBean;
    }

    /**
     * 发送语音消息（不带扩展）
     */
    public ImVoiceBean createPlainVoiceMessage(String localPath, long playTime, Object contact) {
        ImVoiceBean voiceBean = new ImVoiceBean(localPath, Math.max((int) playTime / 1000, 1), "");
        if (contact != null && contact instanceof UserBase) {
            voiceBean.sendToContact = (UserBase) contact;
        }
        return voiceBean;
    }

    /**
     * 视频消息（通过远程地址）
     */
    public ImVideoBean createRemoteVideoMessage(String remoteUrl, String localPath, long duration, Object contact) {
        ImVideoBean videoBean = new ImVideoBean();
        if (contact != null && contact instanceof UserBase) {
            videoBean.sendToContact = (UserBase) contact;
        }
        if (!TextUtils.isEmpty(localPath)) {
            videoBean.uri = Uri.parse(localPath);
        }
        videoBean.setMediaUrl(Uri.parse(remoteUrl));
        videoBean.duration = Math.max((int) duration / 1000, 1);//至少1秒
        return videoBean;

    }

    /**
     * 发送语音消息（带扩展）
     *
     * @param path        语音路径
     * @param playTime    语音消息长度
     * @param contact     发送给谁
     * @param friendIntro 语音的内容
     */
    public ImVoiceBean createVoiceMessageWithExtra(String path, long playTime, Object contact, String friendIntro) {
        // The friendIntro text is passed as the third constructor argument, where the other voice
        // creators pass an empty string.
        ImVoiceBean voiceBean = new ImVoiceBean(path, Math.max((int) playTime / 1000, 1), friendIntro);

        if (contact != null && contact instanceof UserBase) {
            voiceBean.sendToContact = (UserBase) contact;
        }
        return voiceBean;
    }

    /**
     * Returns a handler only for image, video and gift beans and null for any other media bean.
     * Once invoked, the handler compresses the bean's uri in the background and reports the same
     * bean through onPreHandleSuccess, or the error through onPreHandleFailed.
     */
    public RongMessagePreHandler getMediaPreHandler(BaseMediaMessageBean messageBean) {
        if (messageBean instanceof ImImageBean
            || messageBean instanceof ImVideoBean
            || messageBean instanceof ImGiftBean) {
            return result -> RxTools2Kt.execWithTag(new IExec<MessageContent>() {

                @Override
                public void onGetValueSuccessful(MessageContent value) {
                    if (result != null) {
                        result.onPreHandleSuccess(value);
                    }
                }

                @Override
                public MessageContent fetchValueSync() throws Exception {
                    // Compression mutates the bean in place, so the bean returned is the one
                    // passed in with its uri swapped.
                    compressMediaUri(messageBean);
                    return messageBean;
                }

                @Override
                public void onGetValueError(@NotNull LocaleException e) {
                    if (result != null) {
                        result.onPreHandleFailed(e);
                    }
                }
            }, ImMessageUtily.class);
        }
        return null;
    }

    /**
     * Any non-null extra yields no pre-handler, so media compression happens only when extra is
     * null.
     */
    public RongMessagePreHandler getConditionalPreHandler(BaseMediaMessageBean messageBean, MessageExtra extra) {
        if (extra == null) {
            return getMediaPreHandler(messageBean);
        }
        return null;
    }

    /**
     * 发送表情
     */
    public void sendStickerMessage(int chatType, Object sendToContact, String targetId, int group_id, String path, int width, int height, String display_size, RongMessageCallback listener) {
        // Sticker messages go through the plain sendMessage path with no pre-handler.
        ImStickerPngBean stickerBean = createStickerMessage(group_id, path, width, height, display_size, sendToContact);
        RongyunUtily.getInstance().sendMessage(chatType, targetId, stickerBean, listener);
    }

    /**
     * 礼物特效
     */
    public void sendGiftMessage(int chatType, Object contact, String targetId, int giftId, String giftName, String localPath, int price, int isEffect, String effectUrl, RongMessageCallback listener) {
        ImGiftBean giftBean = createGiftMessage(giftId, giftName, localPath, price, isEffect, effectUrl, contact);
        // Gifts go through sendMediaMessage with the compression pre-handler applied to the file
        // at localPath.
        RongyunUtily.getInstance().sendMediaMessage(chatType, targetId, giftBean, null, null, listener, getMediaPreHandler(giftBean));
    }

    /**
     * 发送房间骰子游戏消息
     *
     * @param contact  房间用户
     * @param roomId   房间ID
     * @param content  游戏结果
     * @param listener 消息发送的监听
     */
    public void sendDiceGame(Object contact, String targetId, long roomId, int content, IRongCallback.ISendMessageCallback listener) {
        ImDiceGameBean gameMessage = createDiceGameMessage(content, contact, roomId);
        // Room game and text messages pass empty strings for the two text arguments of
        // sendRoomMessage.
        RongyunUtily.getInstance().sendRoomMessage(targetId, gameMessage, "", "", listener);
    }

    /**
     * 发送房间猜拳游戏消息
     *
     * @param contact  房间用户
     * @param roomId   房间ID
     * @param content  游戏结果
     * @param listener 消息发送的监听
     */
    public void sendFingerGuessingGame(Object contact, String targetId, long roomId, int content, IRongCallback.ISendMessageCallback listener) {
        ImFingerGuessingGameBean gameMessage = createFingerGuessingGameMessage(content, contact, roomId);
        RongyunUtily.getInstance().sendRoomMessage(targetId, gameMessage, "", "", listener);
    }

    /**
     * 发送文字消息（free_message = 1）
     */
    public void sendFreeTextMessage(int chatType, Object sendToContact, String targetId, String content, RongMessageCallback listener) {
        ImTextBean textMessage = createFreeTextMessage(content, sendToContact);
        RongyunUtily.getInstance().sendMessage(chatType, targetId, textMessage, listener);
    }

    public void sendImageMessageWithFollowUp(int chatType, Object sendToContact, String targetId, String localPath, String extra, SendMessageFollowUpBean sendMessageFollowUpBean, RongMessageCallback listener) {
        // The extra is attached only when non-empty; the follow-up bean is handed to
        // sendMediaMessage along with the compression pre-handler.
        ImImageBean imageBean = createImageMessageWithExtra(localPath, sendToContact, extra);
        RongyunUtily.getInstance().sendMediaMessage(chatType, targetId, imageBean, null, sendMessageFollowUpBean, listener, getMediaPreHandler(imageBean));
    }

    public void sendLocalImage(int chatType, Object contact, String targetId, String localPath, RongMessageCallback listener) {
        ImImageBean imageBean = createLocalImageMessage(localPath, contact);
        RongyunUtily.getInstance().sendMediaMessage(chatType, targetId, imageBean, null, null, listener, getMediaPreHandler(imageBean));
    }

    public void sendLogMonitor(String targetId, long toId, String toName, String title, String desc, IRongCallback.ISendMessageCallback listener) {
        ImLogMonitorMessageBean imLogMonitorMessageBean = createLogMonitorMessage(toId, toName, title, desc);
        // Log-monitor messages use their own RongyunUtily path with empty text arguments.
        RongyunUtily.getInstance().sendMonitorMessage(targetId, imLogMonitorMessageBean, "", "", listener);
    }

    /**
     * 发送图片消息（通过URL）
     *
     * @param chatType
     * @param contact
     * @param targetId
     * @param remoteUrl
     * @param localUri
     * @param listener
     */
    public void sendRemoteImage(int chatType, Object contact, String targetId, String remoteUrl, String localUri, RongMessageCallback listener) {
        ImImageBean imageBean = createRemoteImageMessage(remoteUrl, localUri, contact);
        RongyunUtily.getInstance().sendMediaMessage(chatType, targetId, imageBean, null, null, listener, getMediaPreHandler(imageBean));
    }

    public void sendRoomText(Object contact, String targetId, long roomId, String content,
                             IRongCallback.ISendMessageCallback callback) {

        /**发送文字消息**/
        final ImRoomTextBean textMessage = createRoomTextMessage(content, contact, roomId);
        RongyunUtily.getInstance().sendRoomMessage(targetId, textMessage, "", "", callback);
    }

    /**
     * 打招呼表情
     */
    public void sendSayHelloSticker(int chatType, Object sendToContact, String targetId, int group_id, String localUri, String display_size, RongMessageCallback listener) {
        // Width and height are passed as -1, and the type set to NORMAL by createStickerMessage is
        // overwritten with SAY_HELLO.
        ImStickerPngBean pngBean = createStickerMessage(group_id, localUri, -1, -1, display_size, sendToContact);
        pngBean.type = ImStickerPngBean.StickerPngType.SAY_HELLO;
        RongyunUtily.getInstance().sendMessage(chatType, targetId, pngBean, listener);
    }

    /**
     * @param localPath
     * @param thumbPath
     * @param duration
     * @param contact
     */
    public void sendLocalVideo(int chatType, Object contact, String targetId, String localPath, String thumbPath, long duration, RongMessageCallback listener) {
        ImVideoBean videoBean = createLocalVideoMessage(localPath, thumbPath, duration, contact);
        // The pre-handler compresses the thumbnail held in uri before sending.
        RongyunUtily.getInstance().sendMediaMessage(chatType, targetId, videoBean, null, null, listener, getMediaPreHandler(videoBean));
    }

    /**
     * @param content               消息内容
     * @param contact               消息发给谁
     * @param targetId
     * @param listener              消息监听
     */
    public void sendTextMessage(int chatType, Object contact, String targetId, String content, RongMessageCallback listener) {

        /**发送文字消息**/
        final ImTextBean textMessage = createTextMessage(content, contact);
        // Sends with free_message set to 0, unlike sendFreeTextMessage.
        RongyunUtily.getInstance().sendMessage(chatType, targetId, textMessage, listener);

    }

    /**
     * @param chatType
     * @param contact
     * @param targetId
     * @param content
     * @param friendIntro
     * @param listener
     */
    public void sendTextMessageWithFollowUp(int chatType, Object contact, String targetId, String content, String friendIntro, SendMessageFollowUpBean sendMessageFollowUpBean, RongMessageCallback listener) {
        ImTextBean textMessage = createTextMessageWithExtra(content, contact, friendIntro);
        // friendIntro becomes the text message's extra; when it is null or empty the message
        // carries no extra.
        RongyunUtily.getInstance().sendMessageWithFollowUp(chatType, targetId, textMessage, sendMessageFollowUpBean, listener);
    }

    /**
     * @param targetId
     * @param content
     * @param listener
     */
    public void sendMessageContent(int chatType, String targetId, MessageContent content, RongMessageCallback listener) {
        // Sends any prepared content as is, with no bean building and no pre-handler.
        RongyunUtily.getInstance().sendMessage(chatType, targetId, content, listener);
    }

    /**
     * @param contact               发送给谁
     * @param targetId
     * @param remoteUrl             远程地址
     * @param localPath             本地地址
     * @param duration              时长
     * @param listener              消息监听
     */
    public void sendRemoteVideo(int chatType, Object contact, String targetId, String remoteUrl, String localPath, long duration, RongMessageCallback listener) {
        ImVideoBean videoBean = createRemoteVideoMessage(remoteUrl, localPath, duration, contact);
        // The pre-handler compresses uri only when a localPath was given.
        RongyunUtily.getInstance().sendMediaMessage(chatType, targetId, videoBean, null, null, listener, getMediaPreHandler(videoBean));
    }

    /**
     * @param chatType
     * @param contact
     * @param targetId
     * @param localPath
     * @param listener
     */
    public void sendVoice(int chatType, Object contact, String targetId, String localPath, long duration, RongMessageCallback listener) {
        /**发送语音消息**/
        ImVoiceBean voiceMessage = createPlainVoiceMessage(localPath, duration, contact);
        // Voice goes through plain sendMessage, so no compression step runs.
        RongyunUtily.getInstance().sendMessage(chatType, targetId, voiceMessage, listener);
    }

    /**
     * @param chatType
     * @param contact
     * @param targetId
     * @param localPath
     * @param duration
     * @param friendIntro
     * @param listener
     */
    public void sendVoiceWithFollowUp(int chatType, Object contact, String targetId, String localPath, long duration, String friendIntro, SendMessageFollowUpBean sendMessageFollowUpBean, RongMessageCallback listener) {
        ImVoiceBean voiceMessage = createVoiceMessageWithExtra(localPath, duration, contact, friendIntro);
        // friendIntro goes into the voice bean's constructor, and the follow-up bean is handed to
        // sendMessageWithFollowUp.
        RongyunUtily.getInstance().sendMessageWithFollowUp(chatType, targetId, voiceMessage, sendMessageFollowUpBean, listener);
    }
}
