/*
 * Creates one TextView in code and uses it as the whole content view, so no layout resource or
 * presenter is involved.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import vchat.account.R;

/** The settings screen opened from the Mine tab; the code gives it no entries yet, only its title. */
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.common_text_setting);
        setContentView(title);
    }
}
