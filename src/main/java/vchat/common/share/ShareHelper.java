/*
 * Shares text, and optionally an image, through Android ACTION_SEND intents aimed at the
 * com.whatsapp package. If no activity in that package can take the intent, it falls back to the
 * system chooser. shareApp picks a share entry from ConfigManager (or built-in defaults), has
 * Fresco fetch and decode its image, and writes the image to a fixed PNG. It exposes the PNG
 * through the app's FileProvider authority and passes it with the text to shareViaWhatsApp.
 * shareImageFile follows the same path for an image already on disk. With fromList, the direct
 * launch uses startActivityForResult with request code 4132, so the caller's onActivityResult sees
 * the return.
 */
package vchat.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.kevin.core.app.KlCore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import vchat.common.R;
import vchat.common.entity.response.ShareInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.util.SavePathUtils;

public class ShareHelper {

    /**
     * The shared text is fullDesc, a space, CRLF, link, then CRLF and contentUrl only when
     * contentUrl is non-empty. For example, "Hi", "L" and "" give "Hi \r\nL". The chooser result
     * comes back to activity under code.
     */
    public static void shareTextForResult(Activity activity, String link, String contentUrl, String fullDesc, int code) {
        String url = TextUtils.isEmpty(contentUrl) ? "" : "\r\n" + contentUrl;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullDesc + " \r\n" + link + url);
        activity.startActivityForResult(Intent.createChooser(shareIntent, "Share To"), code);
    }


    /**
     * A null or empty name returns false without querying. Each call scans the package manager
     * anew, and only non-system packages are listed, so a package flagged as a system app is
     * reported as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName != null && !packageName.isEmpty()) {
            // 获取已安装应用列表
            List<String> appPackages = getInstalledAppPackages(context);
            if (appPackages.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getInstalledAppPackages(Context context) {
        List<String> packageNames = new ArrayList<>();
        try {
            // Any exception is swallowed, so the caller gets an empty or partly filled list rather
            // than an error.
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                // The masked value is 0 when the FLAG_SYSTEM bit is clear, so this branch keeps
                // only apps without that bit.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    // 三方应用
                    String appName = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
                    String appVersion = packageInfo.versionName;
                    String pName = packageInfo.packageName;
                    packageNames.add(packageInfo.packageName);
                    Log.v("ShareHelper", "app name: " + appName + " appVersion: " + appVersion + " pName: " + pName);
                }
            }
        } catch (Exception e) {
        }
        return packageNames;
    }


    /**
     * When WhatsApp is installed the entry with lineId 3 is sought, otherwise the one with lineId
     * 0. The search covers the list or contactList entries according to fromList. If no entry
     * matches, every field falls back to its built-in default, and only a configured link gets
     * "&referrer=" plus the current user's ryId appended. pkg travels down as url_stat.
     */
    public static void shareApp(Activity activity, boolean fromList, String pkg, String title_copy) {
        ShareInfo.BaseShare share;
        if (isAppInstalled(activity, "com.whatsapp")) {
            share = getShareInfo(3, fromList);
        } else {
            share = getShareInfo(0, fromList);
        }
        // This runs before the null check on share, so the current user is read even when the
        // default link, which does not use it, is chosen.
        String referrer = UserManager.getInstance().getUser().ryId;
        shareWithFrescoImage(activity,
                share != null ? share.title : KlCore.getContext().getString(R.string.app_name_launcher),
                share != null ? share.desc : "The MEME war just begun, i made my own super funny MEMES on Chatterly. Join me now",
                share != null ? share.link + "&referrer=" + referrer : "https://play.google.com/store/apps/details?id=com.example.app",
                share != null ? share.image : "http://images.example/image/share_logo.png",
                pkg, title_copy, true);
    }

    private static void shareWithChooser(Context context, String subject, String body, Uri imageUri) {
        //Use the chooser to share!
        Intent share = new Intent(Intent.ACTION_SEND);
        if (imageUri != null) {
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, body);
        } else {
            share.setType("text/plain");
        }
        share.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(share, subject));
    }

    /**
     * imagePath is a local file path. It must lie under a path exposed by the
     * "<package>.fileprovider" authority, or getUriForFile throws IllegalArgumentException, which
     * is not caught here.
     */
    public static void shareImageFile(Activity activity, String forwardLabel, String text, String link, String imagePath, boolean fromList) {
        // The file must exist at imagePath for the receiving app to read it; the URI only grants
        // access to that path.
        File file = new File(imagePath);
        String authority = KlCore.getContext().getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(activity, authority, file);
        // The body has the same "text \r\nlink" shape that shareWithFrescoImage builds, so both
        // paths send identical text layouts.
        String body = text + " \r\n" + link;
        shareUriToWhatsApp(activity, forwardLabel, body, uri, fromList);
    }

    /**
     * This targets WhatsApp only. If it is not installed, ActivityNotFoundException falls back to
     * the system chooser with the same text and image. With fromList the result arrives under
     * request code 4132. The url_stat and title_copy arguments are not used here.
     */
    private static void shareViaWhatsApp(Activity activity, String forwardLabel, String text, Uri imageUri, String url_stat, String title_copy, boolean fromList) {
        //Launch the whatsapp dialog!
        Intent share = new Intent(Intent.ACTION_SEND);
        if (imageUri == null) {
            share.setType("text/plain");
        } else {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        share.putExtra(Intent.EXTRA_SUBJECT, forwardLabel);
        share.putExtra(Intent.EXTRA_TEXT, text);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        try {
            // setPackage confines resolution to that one package, which is what makes
            // ActivityNotFoundException the signal that the app is absent.
            share.setPackage("com.whatsapp");
            if (fromList) {
                activity.startActivityForResult(share, 4132);
            } else {
                activity.startActivity(share);
            }
        } catch (ActivityNotFoundException ex) {
            shareWithChooser(activity, forwardLabel, text, imageUri);
        }
    }

    /**
     * An empty imageUrl skips the download and sends text only at once. Otherwise the image is
     * fetched asynchronously, and exactly one of the two callbacks below ends in shareViaWhatsApp,
     * so the share always happens, with or without an image. CallerThreadExecutor runs the
     * callbacks on whichever thread completes the data source.
     */
    private static void shareWithFrescoImage(Activity activity, String forwardLabel, String text, String link, String imageUrl, String url_stat, String title_copy, boolean fromList) {
        if (TextUtils.isEmpty(imageUrl)) {
            shareViaWhatsApp(activity, forwardLabel, text + " \r\n" + link, null, url_stat, title_copy, fromList);
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, activity);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                File imageFile = null;
                try {
                    // One fixed file name, so each share overwrites the image written by the
                    // previous one.
                    imageFile = new File(SavePathUtils.getSavePath() + "share.png");
                    // The parent directories and the file are created only the first time; later
                    // shares reuse the existing file.
                    if (!imageFile.exists()) {
                        imageFile.getParentFile().mkdirs();
                        imageFile.createNewFile();
                    }
                    // bitmap is @Nullable; a null bitmap throws here, the catch below clears
                    // imageFile, and the share goes out as text only.
                    try (FileOutputStream fout = new FileOutputStream(imageFile)) {
                        // PNG is lossless, so Android ignores the quality value 70 for this
                        // format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, fout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // No image was written: the text goes alone, as when the image fails to load.
                    imageFile = null;
                }
                Log.v("ShareHelper", "PAGEnAME: " + activity.getPackageName());
                Uri uri = null;
                if (imageFile != null) {
                    String authority = KlCore.getContext().getPackageName() + ".fileprovider";
                    // This call is outside the try above, so if the save path is not covered by
                    // the provider the IllegalArgumentException escapes the callback.
                    uri = FileProvider.getUriForFile(activity, authority, imageFile);
                }

                shareViaWhatsApp(activity, forwardLabel, text + " \r\n" + link, uri, url_stat, title_copy, fromList);

            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed or cancelled fetch still shares the text, just without EXTRA_STREAM.
                shareViaWhatsApp(activity, forwardLabel, text + " \r\n" + link, null, url_stat, title_copy, fromList);
            }
        }, CallerThreadExecutor.getInstance());
    }


    /**
     * Returns the first entry whose lineId equals index, so among duplicates the earliest wins. It
     * returns null when the config has no share info, when the list chosen by fromList is null or
     * empty, or when no entry matches.
     */
    private static ShareInfo.BaseShare getShareInfo(int index, boolean fromList) {
        ShareInfo shareInfo = ConfigManager.getInstance().getShareInfo();
        if (shareInfo == null) {
            return null;
        }
        List<ShareInfo.BaseShare> shares;
        if (fromList) {
            shares = shareInfo.list;
        } else {
            shares = shareInfo.contactList;
        }
        if (shares == null || shares.isEmpty()) {
            return null;
        }
        for (ShareInfo.BaseShare share : shares) {
            if (share.lineId == index) {
                return share;
            }
        }
        return null;
    }

    public static void shareUriToWhatsApp(Activity activity, String forwardLabel, String text, Uri imageUri, boolean fromList) {
        //Launch the whatsapp dialog!
        Intent share = new Intent(Intent.ACTION_SEND);
        if (imageUri == null) {
            share.setType("text/plain");
        } else {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        share.putExtra(Intent.EXTRA_SUBJECT, forwardLabel);
        share.putExtra(Intent.EXTRA_TEXT, text);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        try {
            share.setPackage("com.whatsapp");
            if (fromList) {
                activity.startActivityForResult(share, 4132);
            } else {
                activity.startActivity(share);
            }
        } catch (ActivityNotFoundException ex) {
            shareWithChooser(activity, forwardLabel, text, imageUri);
        }
    }

    // No-op.
    public static void statShare(boolean fromList, String channel, String content) {
    }
}
