/*
 * Asks the connectivity service for the active network and compares its type with Wi-Fi or mobile.
 */
package com.kevin.core.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of the active network. */
public class NetWorkUtil {
    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network counts, so a phone on Wi-Fi reports mobile as not connected even
        // with mobile data on; with no service or no network the result is false.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
