/*
 * Called once the shown open ad is closed.
 */
package vchat.common.ad.openad;

/** The end of an open ad's showing. */
public interface IShowCallback {
    void onClosed();
}
