/*
 * Reads meta-data from this app's own manifest entry.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** App facts from the manifest. */
public class AppUtil {
    /** The distribution channel (the manifest's "dtu" meta-data); null when the build names none. */
    public static String getDtu(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is missing or its value is not a string,
            // e.g. a number that the manifest stored as an integer.
            return info.metaData == null ? null : info.metaData.getString("dtu");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
