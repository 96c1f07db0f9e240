/*
 * Shows each supported language code in a plain list, named in its own language. A tap stores the
 * chosen code, then sends UpdateUserInfo through a background exec. The request carries the
 * nickname from the "information" extra and the current user's avatar, each only when non-empty.
 * On success the returned user replaces the stored one, the login is finished and the screen
 * closes. On failure a toast shows the error and the user can tap again.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

import vchat.account.login.bean.Information;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.LoginManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.widget.CommonToast;

/**
 * The last step of a new user's sign-up (extra "information" from the login screen): the user
 * picks the app language, which is kept under "language"; the sign-in's nickname and the uploaded
 * avatar go to the backend with UpdateUserInfo, and the main screen opens.
 */
public class SelectLanguageActivity extends AppCompatActivity {
    /**
     * Order matters: a tapped row's position indexes this array.
     */
    private static final String[] LANGUAGES = {"en", "es", "pt", "ar", "hi", "id"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < names.length; i++) {
            Locale locale = new Locale(LANGUAGES[i]);
            // Each name is given in its own language; for example, "es" shows as "español".
            names[i] = locale.getDisplayLanguage(locale);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Stored before the request is sent, so the choice is kept even if the save fails.
            SPUtils.getInstance().put("language", LANGUAGES[position]);
            saveProfile((Information) getIntent().getSerializableExtra("information"));
        });
        setContentView(list);
    }

    private void saveProfile(Information information) {
        RxTools2Kt.exec(new IExec<UserInfo>() {
            @Override
            public UserInfo fetchValueSync() {
                RestClientBuilder builder = RestClient.builder().url("/matche/user/userApi/UpdateUserInfo");
                UserInfo user = UserManager.getInstance().getUser();
                // A missing extra or an empty nickname leaves the field out instead of sending an
                // empty value.
                if (information != null && !TextUtils.isEmpty(information.nickname)) {
                    builder.param("nickname", information.nickname);
                }
                // The avatar comes from the stored user, not from the extra.
                if (user != null && !TextUtils.isEmpty(user.avatar)) {
                    builder.param("avatar", user.avatar);
                }
                return builder.build(UserInfo.class).execute();
            }

            @Override
            public void onGetValueSuccessful(UserInfo value) {
                UserManager.getInstance().updateUser(value);
                LoginManager.getInstance().finishLogin();
                finish();
            }

            @Override
            public void onGetValueError(@NotNull LocaleException e) {
                CommonToast.show(e.getMessage());
            }
        });
    }
}
