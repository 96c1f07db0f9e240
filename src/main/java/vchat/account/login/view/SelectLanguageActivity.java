package vchat.account.login.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;

import java.util.Locale;

import vchat.common.manager.LoginManager;

/**
 * The last step of a new user's sign-up (extra "information" from the login screen): the user
 * picks the app language, which is kept under "language", and the main screen opens.
 */
public class SelectLanguageActivity extends AppCompatActivity {
    private static final String[] LANGUAGES = {"en", "es", "pt", "ar", "hi", "id"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < names.length; i++) {
            Locale locale = new Locale(LANGUAGES[i]);
            names[i] = locale.getDisplayLanguage(locale);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            SPUtils.getInstance().put("language", LANGUAGES[position]);
            LoginManager.getInstance().finishLogin();
            finish();
        });
        setContentView(list);
    }
}
