/*
 * Reports whether one open-ad load succeeded or failed, with no details.
 */
package vchat.common.ad.openad;

/** The end of one open-ad load. */
public interface ILoadCallback {
    void onLoaded();

    void onFailed();
}
