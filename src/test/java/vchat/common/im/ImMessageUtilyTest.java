/*
 * Sends one of each supported message kind through the ImMessageUtily singleton and inspects what
 * reaches the IM client's sent list. The shared callback records a message id on success or an
 * error code on failure into answers, so completions can be counted. The dice game send passes no
 * callback, which is why six sends give six sent messages but only five answers. A second test
 * checks that an image path that does not exist fails with a parameter error and sends nothing.
 */
package vchat.common.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vchat.common.call.CallPresenterTest.await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import vchat.common.entity.RoomUser;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImStickerPngBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.im.room.ImDiceGameBean;
import vchat.common.greendao.user.UserBase;

@RunWith(RobolectricTestRunner.class)
public class ImMessageUtilyTest {
    /**
     * Holds results in arrival order, mixing Integer message ids and error codes. The first test
     * asserts that every entry is an Integer, meaning no send failed.
     */
    private final List<Object> answers = new ArrayList<>();
    private final RongyunUtily.RongMessageCallback callback = new RongyunUtily.RongMessageCallback() {
        @Override
        public void onSuccess(Message message) {
            answers.add(message.getMessageId());
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            answers.add(errorCode);
        }
    };
    /**
     * This is the same list object as the client singleton's, so clearing it in setUp drops
     * whatever earlier tests sent.
     */
    private final List<Message> sent = RongIMClient.getInstance().sent;
    private final UserBase contact = new UserBase();
    private final ImMessageUtily im = ImMessageUtily.getInstance();

    @Before
    public void setUp() {
        sent.clear();
        contact.setRyId("ry7");
    }

    /**
     * Writes a real 2000 by 1000 PNG into the app's files directory, so the image and gift sends
     * have an existing file to work on.
     */
    private String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void eachSendReachesTheImServiceWithItsContent() throws Exception {
        String picture = picture();
        im.sendTextMessage(1, contact, "ry7", "hello", callback);
        im.sendLocalImage(1, contact, "ry7", picture, callback);
        im.sendVoice(1, contact, "ry7", "/v.aac", 2500, callback);
        im.sendSayHelloSticker(1, contact, "ry7", 3, "http://s/1.png", "s", callback);
        im.sendGiftMessage(1, contact, "ry7", 5, "Rose", picture, 10, 1, "http://e", callback);
        im.sendDiceGame(new RoomUser(), "room9", 9, 4, null);
        // Sends complete asynchronously, so the test waits for all six messages and five callbacks
        // before asserting anything.
        await(() -> sent.size() == 6 && answers.size() == 5);

        assertEquals("hello", ((ImTextBean) sent.get(0).getContent()).content);
        assertEquals(contact, ((ImTextBean) sent.get(0).getContent()).sendToContact);
        // The image is looked up by type rather than by index because its compression lets later
        // sends overtake it. Indexes 1 and 2 below therefore hold the voice and the sticker.
        ImImageBean image = (ImImageBean) sent.stream().filter(m -> m.getContent() instanceof ImImageBean).findFirst().get().getContent();
        // The sent URI points at a compressed copy, while the local path keeps a file URI to the
        // original picture.
        assertTrue(image.uri.getPath().contains("compressed_"));
        assertEquals("file://" + picture, image.getLocalPath().toString());
        // The voice goes in with 2500 and comes back as duration 2, so the send turns milliseconds
        // into whole seconds (2500 / 1000 = 2, truncated).
        assertEquals(2, ((ImVoiceBean) sent.get(1).getContent()).duration);
        assertEquals(ImStickerPngBean.StickerPngType.SAY_HELLO, ((ImStickerPngBean) sent.get(2).getContent()).type);
        assertTrue(sent.stream().anyMatch(m -> m.getContent() instanceof ImGiftBean && "Rose".equals(((ImGiftBean) m.getContent()).giftName)));
        Message dice = sent.stream().filter(m -> m.getContent() instanceof ImDiceGameBean).findFirst().get();
        assertEquals(Conversation.ConversationType.CHATROOM, dice.getConversationType());
        assertEquals(4, ((ImDiceGameBean) dice.getContent()).getResult());
        assertTrue(answers.stream().allMatch(a -> a instanceof Integer));
    }

    @Test
    public void aMissingImageFailsTheSend() throws Exception {
        im.sendLocalImage(1, contact, "ry7", "/gone/n.png", callback);
        await(() -> answers.size() == 1);
        assertEquals(RongIMClient.ErrorCode.PARAMETER_ERROR, answers.get(0));
        assertTrue(sent.isEmpty());
    }
}
