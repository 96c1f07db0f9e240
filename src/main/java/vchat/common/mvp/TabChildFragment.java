/*
 * Callbacks a tab's fragment gets when its tab is tapped again, hidden or shown.
 */
package vchat.common.mvp;

/** A main tab's fragment that wants to hear about tab switches. */
public interface TabChildFragment {
    void onCurrentTabClickAgain();

    void onTabChangeHide(String newTag);

    void onTabChangeShow(String tag);
}
