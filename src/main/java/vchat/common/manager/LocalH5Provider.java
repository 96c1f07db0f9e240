/*
 * Builds the URL of a backend-hosted H5 page from the REST base URL, a page name and a query
 * string, and opens it through WebUtil. Each public method picks a page name. The caller's query
 * is appended exactly as given, so a non-empty query must start with '?'.
 */
package vchat.common.manager;

import android.app.Activity;
import android.content.Context;

import com.kevin.core.http.net.RestClient;

import vchat.common.web.WebUtil;

/** Opens the app's H5 pages (VIP, diamonds, wallet...), which the backend serves under /h5/. */
public class LocalH5Provider {
    private static final LocalH5Provider INSTANCE = new LocalH5Provider();

    public static LocalH5Provider getInstance() {
        return INSTANCE;
    }

    /** The VIP page; the query says where it was opened from. */
    public void openPage(Context context, String title, String query) {
        open(context, title, "vip", query);
    }

    public void openDiamondPage(Context context, String title, String query) {
        open(context, title, "diamond", query);
    }

    public void openChargePage(Activity activity, String title, String query, String source) {
        // The source is appended with '&', so query must already hold a '?' part. For example,
        // query "?from=me" and source "home" give "?from=me&source=home".
        open(activity, title, "charge", query + "&source=" + source);
    }

    public void openRecommendPage(Activity activity, String title) {
        open(activity, title, "recommend", "");
    }

    public void openWalletPage(Activity activity, String title, String query) {
        open(activity, title, "wallet", query);
    }

    public void openSetCostPage(Activity activity, String title) {
        open(activity, title, "set_cost", "");
    }

    public void openFeedbackPage(Context context, String from) {
        // The feedback page opens with an empty title.
        open(context, "", "feedback", "?from=" + from);
    }

    private void open(Context context, String title, String page, String query) {
        // For page "vip" and query "?from=tab", the URL is the base URL followed by
        // "/h5/vip.html?from=tab". Nothing is URL-encoded.
        WebUtil.open(context, title, RestClient.getBaseUrl() + "/h5/" + page + ".html" + query);
    }
}
