/*
 * Checks the requested permissions first and reports at once when all are held; otherwise it adds
 * a headless fragment, asks through it, and on the answer removes the fragment and checks again.
 * The granted listener or the denied listener, with the first refused permission, gets the
 * outcome; both are set through the chained onGranted and onDenied before request.
 */
package vchat.common.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Asks for runtime permissions and reports whether all were granted. */
public class PermissionHelper {
    private static final int REQUEST_CODE = 77;
    private final Activity activity;
    private GrantedListener grantedListener;
    private DeniedListener deniedListener;

    public interface GrantedListener {
        void onGranted(String[] permissions);
    }

    public interface DeniedListener {
        /** permission is the first one refused. */
        void onDenied(String permission, String[] permissions, int requestCode);
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper onGranted(GrantedListener listener) {
        grantedListener = listener;
        return this;
    }

    public PermissionHelper onDenied(DeniedListener listener) {
        deniedListener = listener;
        return this;
    }

    public void request(String... permissions) {
        // When all are already granted no dialog is shown and the granted listener runs
        // synchronously.
        if (firstDenied(permissions) == null) {
            report(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_helper").commitNowAllowingStateLoss();
        // The fragment is added with commitNow so it is attached before requestPermissions, which
        // throws on a detached fragment.
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    private String firstDenied(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return null;
    }

    private void report(String[] permissions) {
        // The live state is rechecked instead of reading grantResults, so the outcome reflects
        // what is granted at this moment.
        String denied = firstDenied(permissions);
        if (denied == null && grantedListener != null) {
            grantedListener.onGranted(permissions);
        } else if (denied != null && deniedListener != null) {
            // With no listener set for the outcome, nothing is called.
            deniedListener.onDenied(denied, permissions, REQUEST_CODE);
        }
    }

    /** Receives the answer to the system's permission dialog. */
    public static class RequestFragment extends Fragment {
        PermissionHelper helper;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself first, so each request's fragment goes away once
            // answered.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // helper is set only by request, so a fragment restored by the system has none and
            // reports nothing.
            if (helper != null) {
                helper.report(permissions);
            }
        }
    }
}
