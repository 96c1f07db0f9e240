/*
 * Base of the file-carrying messages: a public uri and target contact, and a private local copy,
 * remote address and name reached through getters and setters. Subclasses add only their own size,
 * type and content fields.
 */
package vchat.common.greendao.im.base;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;
import vchat.common.greendao.user.UserBase;

/** A message carrying a file: the file to send (uri), its local copy, its remote address and name. */
public class BaseMediaMessageBean extends MessageContent {
    public Uri uri;
    public UserBase sendToContact;
    /**
     * These three private fields start null until their setters run.
     */
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
