/*
 * Shows the current user's ID and nickname, passes nickname edits to the presenter as key-value
 * updates, and starts the upload when save is tapped. onCreate attaches the presenter before it
 * registers the watcher and calls loadUserInfo, so a callback into showUserInfo finds the view
 * ready. onDestroy detaches the presenter. The showingUserInfo flag wraps the code's own setText
 * so the watcher skips it. setSaveEnabled also signals that a save succeeded, and then sets
 * RESULT_OK.
 */
package vchat.account.login.editinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.account.R;
import vchat.common.entity.VerifyInfoBean;
import vchat.common.entity.response.UserInfo;

/**
 * Edits the signed-in user's profile: an edit enables save, save sends it. A saved edit sets
 * RESULT_OK for the page that opened this one.
 */
@Route(path = "/self/info/edit")
public class SelfInfoEditActivity extends AppCompatActivity implements SelfInfoEditContract.View {
    private final SelfInfoEditPresenter presenter = new SelfInfoEditPresenter();
    private EditText nickname;
    private TextView save;
    /** True while showUserInfo sets the text, so only the user's own edits reach the presenter. */
    private boolean showingUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_info_edit);
        nickname = findViewById(R.id.et_nickname);
        save = findViewById(R.id.tv_save);
        // Attached before loadUserInfo runs below, so the presenter has a view to call back.
        presenter.attachView(this);
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText in showUserInfo also fires this watcher; the flag keeps that loaded
                // value from being sent back as an edit.
                if (!showingUserInfo) {
                    presenter.updateUserInfo("nickname", s.toString());
                }
            }
        });
        save.setOnClickListener(v -> presenter.uploadUserInfo());
        presenter.loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        ((TextView) findViewById(R.id.tv_id)).setText("ID:" + userInfo.nickId);
        // Set before setText and cleared after it, because afterTextChanged runs inside that call.
        showingUserInfo = true;
        nickname.setText(userInfo.getNickname());
        showingUserInfo = false;
    }

    /** The presenter disables save only after a save went through. */
    @Override
    public void setSaveEnabled(boolean enabled) {
        save.setEnabled(enabled);
        // Once set, RESULT_OK stays in place even if later edits enable save again.
        if (!enabled) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void showVerifyInfo(VerifyInfoBean.VerifyInfo verifyInfo) {
    }
}
