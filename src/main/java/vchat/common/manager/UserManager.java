/*
 * Keeps the signed-in user in memory and as JSON in shared preferences, loading it lazily on the
 * first read, and keeps RestClient's token in step with it. Every read and write is synchronized
 * on the singleton, so the loaded flag and the user always change together. refreshUserInfo
 * fetches the user and stores it through updateUser, which keeps the old token when the response
 * has none. reloadUserInfo runs that refresh in the background and posts a UserInfoChangeEvent on
 * success.
 */
package vchat.common.manager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.UserInfo;
import vchat.common.event.UserInfoChangeEvent;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/** The signed-in user, kept in preferences so it survives a restart. */
public class UserManager {
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();
    private final Gson gson = new Gson();
    private UserInfo user;
    /**
     * Becomes true once preferences have been read or a user has been set. The stored JSON is
     * therefore parsed at most once and never overwrites a user passed to setUser.
     */
    private boolean loaded;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public synchronized UserInfo getUser() {
        // The first call reads preferences and installs the saved token. A missing entry leaves
        // the user null, which isLoggedIn treats as signed out.
        if (!loaded) {
            loaded = true;
            String json = SPUtils.getInstance().getString(KEY_USER, null);
            if (json != null) {
                user = gson.fromJson(json, UserInfo.class);
                RestClient.setToken(user.token);
            }
        }
        return user;
    }

    public synchronized void setUser(UserInfo userInfo) {
        user = userInfo;
        loaded = true;
        // Null signs out: both the saved entry and the request token are cleared.
        if (userInfo == null) {
            SPUtils.getInstance().remove(KEY_USER);
            RestClient.setToken(null);
        } else {
            SPUtils.getInstance().put(KEY_USER, gson.toJson(userInfo));
            RestClient.setToken(userInfo.token);
        }
    }

    /** Replaces the stored user with a newer copy of it, keeping the session token. */
    public synchronized void updateUser(UserInfo userInfo) {
        // Only a null token is filled in; a non-null token in userInfo replaces the old one. The
        // passed object itself is changed.
        if (userInfo.token == null && user != null) {
            userInfo.token = user.token;
        }
        setUser(userInfo);
    }

    /** Fetches the signed-in user from the backend and stores it; blocks, so call it off the main thread. */
    public void refreshUserInfo() {
        updateUser(RestClient.builder().url("/matche/user/userApi/GetUserInfo").build(UserInfo.class).execute());
    }

    /** Refreshes the user in the background, then tells the screens with a UserInfoChangeEvent. */
    public void reloadUserInfo() {
        RxTools2Kt.exec(new IExec<UserInfo>() {
            @Override
            public UserInfo fetchValueSync() {
                // Runs on a background thread and returns the user that refreshUserInfo just
                // stored.
                refreshUserInfo();
                return getUser();
            }

            @Override
            public void onGetValueSuccessful(UserInfo value) {
                EventBus.getDefault().post(new UserInfoChangeEvent());
            }

            // Errors are dropped, so no event is posted.
            @Override
            public void onGetValueError(@NotNull LocaleException e) {
            }
        });
    }

    public boolean isLoggedIn() {
        // On its first call this can read preferences, through getUser.
        return getUser() != null;
    }
}
