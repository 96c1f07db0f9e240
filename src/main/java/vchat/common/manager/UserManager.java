package vchat.common.manager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.kevin.core.http.net.RestClient;

import vchat.common.entity.response.UserInfo;

/** The signed-in user, kept in preferences so it survives a restart. */
public class UserManager {
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();
    private final Gson gson = new Gson();
    private UserInfo user;
    private boolean loaded;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public synchronized UserInfo getUser() {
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
        if (userInfo == null) {
            SPUtils.getInstance().remove(KEY_USER);
            RestClient.setToken(null);
        } else {
            SPUtils.getInstance().put(KEY_USER, gson.toJson(userInfo));
            RestClient.setToken(userInfo.token);
        }
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }
}
