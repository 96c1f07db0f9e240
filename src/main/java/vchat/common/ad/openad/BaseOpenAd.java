/*
 * Holds the state that the open-ad wrappers share: config, load flag, show callback and the lock
 * that loadSync waits on. throwError turns a failure code into a thrown LocaleException.
 */
package vchat.common.ad.openad;

import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.mvp.LocaleException;

public class BaseOpenAd {
    Ads ads;
    AdItem adItem;
    IShowCallback showCallback;
    boolean loaded = false;
    public final Object lock = new Object();

    protected void throwError(int code, String msg) {
        LocaleException exception = new LocaleException(new Throwable());
        exception.setErrorCode(code);
        exception.setErrorMessage(msg);
        throw exception;
    }
}
