/*
 * Runs the social sign-in screen. Once the policy checkbox is ticked, a Facebook or Google login
 * collects nickname, email and an avatar URL into a shared Information object and asks the
 * presenter to download the avatar. It then calls loginOrRegister with provider type 2 or 3 and
 * the country id matched from the device country code. onLoginResult stores the user. It either
 * ends the login or, for a user with no nickname when a login config exists, moves on to avatar
 * upload, profile fill or language selection. The facebookResult and googleAccount fields record
 * which provider a pending image download belongs to, and a CloseLoginEvent on the EventBus closes
 * the screen.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.bean.Information;
import vchat.account.login.contract.LoginContract;
import vchat.account.login.contract.PersonalFillContract;
import vchat.account.login.presenter.LoginPresenter;
import vchat.account.login.presenter.PersonalFillPresenter;
import vchat.common.ad.openad.OpenAdManager;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.CloseLoginEvent;
import vchat.common.fcm.FcmManager;
import vchat.common.helper.config.ConfigServiceHandler;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.report.AppFlyer;
import vchat.common.util.StringUtil;
import vchat.common.web.WebUtil;

@Route(path = "/account/login")
public class LoginActivity extends ForegroundActivity<LoginPresenter> implements LoginContract.View, PersonalFillContract.View
{

    /**
     * Reports the result of fetchFacebookAvatar: each completed request calls exactly one of the
     * two methods, and neither is called when the uid is null or empty.
     */
    public interface FaceUserImgCallBack
    {
        void onAvatarLoaded(String imgUrl);

        void onAvatarError(String error);
    }

    @BindView(R2.id.check_protocol)
    CheckBox checkProtocl;

    @BindView(R2.id.login_layout)
    LinearLayout loginLayout;

    @BindView(R2.id.navigation)
    View navigation;

    @BindView(R2.id.phonenumber_layout)
    RelativeLayout phonenumberLayout;

    @BindView(R2.id.phonenumber_close)
    AppCompatImageView phonenumberClose;


    /**
     * Created in initSocialLogin; onActivityResult forwards results to it only when it is
     * non-null.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleClient;
    private String countryCode;
    /**
     * Stays 0 until showCountryList sets it, and showCountryList is the only place it changes;
     * every loginOrRegister call sends whatever value it holds at that moment.
     */
    private int countryId;
    /**
     * Profile data shared by every login path and passed on as a navigation extra, so it must stay
     * Serializable for withSerializable and putExtra.
     */
    private Information information;
    /**
     * Set in the Facebook success callback; its access token supplies the user id sent with type
     * 2.
     */
    private LoginResult facebookResult;
    /**
     * Set in handleGoogleSignIn; its id is sent with type 3.
     */
    private GoogleSignInAccount googleAccount;

    @Override
    protected void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);
        // This code is matched against the loaded country list in showCountryList to derive
        // countryId.
        countryCode = StringUtil.getCountryCode(getApplicationContext());
        //适配状态栏，为状态栏预留位置
        if (StatusBarUtil.isTranslucentSupported(this))
        {
            int heightStatusBar = StatusBarUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams padding = new LinearLayout.LayoutParams(0, heightStatusBar);
            navigation.setLayoutParams(padding);
        }
        // A new Information for each screen instance; type is fixed at 1 here and countryId is
        // filled in later by showCountryList.
        information = new Information();
        information.type = 1;
        presenter.loadCountryList();

        // Must run before any login button is used, since it creates googleClient and
        // callbackManager.
        initSocialLogin();
    }

    @Override
    protected int getStatusBarColorRes() {
        // Besides returning the color, this switches the status bar to transparent and light mode
        // as a side effect.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        return R.color.common_transparent;
    }

    /**
     * Posting a CloseLoginEvent anywhere finishes this screen, delivered on the main thread, for
     * as long as it is registered between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent event)
    {
        finish();
    }

    private void loadConfig()
    {
        // Only requests the config; nothing in this method opens a page.
        ConfigServiceHandler.requestConfig(this);
    }

    private void initSocialLogin()
    {
        // Email is requested so that handleGoogleSignIn can read getEmail.
        googleClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());

        // Any cached Google session, and below any unexpired Facebook token, is signed out so that
        // each attempt signs in anew instead of reusing an earlier session.
        if (GoogleSignIn.getLastSignedInAccount(this) != null)
        {
            LogUtil.i("lena", "google: already login in,退出");
            googleClient.signOut();
        }

        boolean loggedIn = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
        if (loggedIn)
        {
            LogUtil.i("lena", "facebook: already login in,退出");
            LoginManager.getInstance().logOut();
        }

        // The manager must exist before registerCallback ties the login callback to it.
        callbackManager = CallbackManager.Factory.create();
        registerFacebookCallback();
    }

    private void registerFacebookCallback()
    {
        // Only success moves the flow on; cancel and error just log, leaving facebookResult null
        // and the screen unchanged.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(final LoginResult loginResult)
            {
                LogUtil.i("lena", "facebook success: ");
                requestFacebookProfile(loginResult);
                // Stored so onImageDownloaded can finish the Facebook login once the avatar download
                // completes.
                facebookResult = loginResult;
            }

            @Override
            public void onCancel()
            {
                LogUtil.i("lena", "facebook cancel: ");
            }

            @Override
            public void onError(FacebookException error)
            {
                LogUtil.i("lena", "facebook error: " + error.toString());
            }
        });
    }

    /**
     * Fetches the Graph "me" profile, stores name and email, then looks up the avatar; each branch
     * ends either in presenter.downloadImage or directly in loginOrRegister with type 2 and the
     * Facebook user id.
     */
    private void requestFacebookProfile(final LoginResult loginResult)
    {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                // Without a profile the login goes ahead with only the Facebook user id;
                // information.email still holds whatever an earlier path stored, possibly null.
                if (object == null)
                {
                    LogUtil.error("无法获取用户基本信息");
                    presenter.loginOrRegister(2, loginResult.getAccessToken().getUserId(), countryId, information.email);
                    return;
                }

                // optString returns an empty string rather than null for a missing field, so name
                // and email may be stored as empty strings.
                String id = object.optString("id");
                //用户昵称
                String name = object.optString("name");
                //用户登入性别
                String gender = object.optString("gender");
                //用户登入邮箱
                String email = object.optString("email");
                String locale = object.optString("locale");
                LogUtil.d("piet_fblogin", "facebook info:" + object.toString());

                LogUtil.d("piet_fblogin", "id:" + id + "\nname:" + name + "\nid:" + id + "\ngender:" + gender + "\nemail:" + email + "\nlocale:" + locale + "\n");

                // Stored before the avatar lookup so every later loginOrRegister call and
                // onLoginResult can see them.
                information.email = email;
                information.nickname = name;

                // If the profile has no id, fetchFacebookAvatar returns without calling back, so
                // neither a download nor a login request follows.
                fetchFacebookAvatar(id, new FaceUserImgCallBack()
                {
                    @Override
                    public void onAvatarLoaded(String faceImgUrl)
                    {
                        LogUtil.i("oskar_fb", faceImgUrl);
                        // An empty URL skips the download and logs in without an avatar.
                        if (!TextUtils.isEmpty(faceImgUrl))
                        {
                            presenter.downloadImage(faceImgUrl);
                        }
                        else
                        {
                            presenter.loginOrRegister(2, loginResult.getAccessToken().getUserId(), countryId, information.email);
                        }
                    }

                    @Override
                    public void onAvatarError(String error)
                    {
                        LogUtil.i("oskar_fb", error);
                        presenter.loginOrRegister(2, loginResult.getAccessToken().getUserId(), countryId, information.email);
                    }
                });
            }
        });
        Bundle parameters = new Bundle();
        // Of the requested fields, the callback reads id, name, gender, email and locale, and
        // keeps only name and email.
        parameters.putString("fields", "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * 获取用户头像
     */
    public static void fetchFacebookAvatar(String uid, FaceUserImgCallBack callback)
    {
        LogUtil.verbose("oskar_fb", "准备获取用户头像");
        // A null or empty uid returns before any request is built and without calling the
        // callback.
        if (uid == null || uid.length() == 0)
        {
            return;
        }
        Bundle params = new Bundle();
        // redirect=false makes the picture edge answer with JSON holding data.url instead of the
        // image bytes; 500 by 500 is the size asked for.
        params.putBoolean("redirect", false);
        params.putString("height", "500");
        params.putString("type", "normal");
        params.putString("width", "500");
        // Uses the current access token rather than one passed in, so it depends on the Facebook
        // login having already set that token.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + uid + "/picture", params, HttpMethod.GET, new GraphRequest.Callback()
        {
            @Override
            public void onCompleted(GraphResponse response)
            {
                // Each failure path reports through onAvatarError and returns, so onAvatarLoaded
                // is reached only with a URL read from data.url.
                if (response == null)
                {
                    callback.onAvatarError("facebook failed");
                    return;
                }
                if (response.getError() != null)
                {
                    FacebookRequestError error = response.getError();
                    callback.onAvatarError("facebook failed：" + error.getErrorMessage());
                    return;
                }
                JSONObject json = response.getJSONObject();
                if (json == null)
                {
                    callback.onAvatarError("facebook failed");
                    return;
                }
                LogUtil.verbose("oskar_fb", "facebook直接返回的头像信息是" + json.toString());
                String avatarUrl = "";
                try
                {
                    // Throws if data or url is missing, and the catch turns that into
                    // onAvatarError.
                    avatarUrl = json.getJSONObject("data").getString("url");
                    LogUtil.verbose("oskar_fb", "用户头像获取完毕 avatarUrl:" + avatarUrl);
                } catch (Exception e)
                {

                    callback.onAvatarError("facebook failed" + e.getStackTrace().toString());
                    return;
                }
                callback.onAvatarLoaded(avatarUrl);
            }
        });
        LogUtil.verbose("oskar_fb", "version:" + request.getVersion());
        request.executeAsync();
    }

    /**
     * getResult throws ApiException when the sign-in intent carried a failure; then only the
     * status code and message are logged and no field changes.
     */
    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask)
    {
        try
        {
            LogUtil.i("lena", "google login in success: ");
            googleAccount = completedTask.getResult(ApiException.class);
            // Stored before branching so that both the download path and the direct login see the
            // name and email.
            information.nickname = googleAccount.getDisplayName();
            information.email = googleAccount.getEmail();

            LogUtil.i("oskar_userinfo", googleAccount.getDisplayName() + "--" + googleAccount.getPhotoUrl() + "--" + googleAccount.getEmail());

            // With a photo, the login waits until onImageDownloaded reports the file; without one,
            // it runs now with type 3.
            if (googleAccount.getPhotoUrl() != null)
            {
                presenter.downloadImage(googleAccount.getPhotoUrl().toString());
            }
            else
            {
                presenter.loginOrRegister(3, googleAccount.getId(), countryId, information.email);
            }

        } catch (ApiException e)
        {
            LogUtil.i("lena", "signInResult:failed code=" + e.getStatusCode() + "   message--" + e.getMessage());
        }
    }

    @Override
    public void onLoginResult(UserInfo userInfo)
    {
        // A null user stops here, which skips storage, navigation and the push and ad calls below.
        if (userInfo == null || !(userInfo instanceof UserInfo))
        {
            return;
        }
        UserManager.getInstance().setUser(userInfo); // also stores it
        // If the config has no login section, even a user without a nickname goes straight to
        // finishLogin.
        ConfigInfo.LoginConfig loginConfig = ConfigManager.getInstance().getConfig().login;
        boolean loginFill = loginConfig != null;
        // Example: a new Google user with a photo has an empty userInfo.nickname, a set avatarPath
        // and a Google name, so the avatar upload runs. The same user without a photo goes to
        // SelectLanguageActivity. A Facebook user whose profile came back null has no nickname and
        // no avatar, so goes to the fill screen.
        if (TextUtils.isEmpty(userInfo.nickname) && loginFill)
        {
            AppFlyer.getInstance().reportRegister();
            if (!TextUtils.isEmpty(information.avatarPath))
            {
                // The uploaded avatar is recorded in onProfileFilled, the
                // PersonalFillContract.View callback, which also opens language selection.
                getExtendPresenter(PersonalFillPresenter.class).uploadAvatar(new File(information.avatarPath));
            }
            else if (TextUtils.isEmpty(information.nickname))
            {
                Postcard postcard = ARouter.getInstance().build("/personal/personal/fill");
                postcard.withSerializable("information", information);
                postcard.navigation();
            }
            else
            {
                startActivity(new Intent(this, SelectLanguageActivity.class).putExtra("information", information));
            }
        }
        else
        {
            vchat.common.manager.LoginManager.Companion.getInstance().finishLogin();
        }
        // These three calls run after every non-null result, whichever branch was taken above.
        FcmManager.getInstance().requestToken();

        FcmManager.getInstance().checkTopicsSubscribe();

        OpenAdManager.getInstance().fetchAd(this);
    }

    @Override
    public void onImageDownloaded(String path)
    {
        // The downloaded file becomes avatarPath. The two checks are independent, but the click
        // handlers leave at most one provider set.
        information.avatarPath = path;
        if (facebookResult != null)
        {
            presenter.loginOrRegister(2, facebookResult.getAccessToken().getUserId(), countryId, information.email);
        }
        if (googleAccount != null)
        {
            presenter.loginOrRegister(3, googleAccount.getId(), countryId, information.email);
        }
    }

    @Override
    public void showCountryList(List<CountryManager.Country> list)
    {
        // Every entry is scanned, so if several share the code the last one wins.
        for (CountryManager.Country country : list)
        {
            if (TextUtils.equals(country.getCode(), countryCode))
            {
                countryId = country.getId();
            }
        }
        // Still 0 means no country matched, and 998 is used as the fallback id.
        if (countryId == 0)
        {
            countryId = 998;
        }
        // Copied into information so that later screens receive it with the extra.
        information.countryId = countryId;
    }

    /**
     * Interface callbacks left empty on this screen.
     */
    @Override
    public void onLoginSuccess()
    {

    }

    @Override
    public void onPhoneVerified()
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // 1001 is the request code used when onViewClicked starts the Google sign-in intent.
        if (requestCode == 1001)
        {
            handleGoogleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
        }

        // Every result also goes to the Facebook callback manager, which hands the Facebook login
        // outcome to the callback from registerFacebookCallback.
        if (callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so close receives events only while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onLoginFailed()
    {

    }

    /**
     * Shows a toast and returns false while the checkbox is unchecked; the Facebook, Google and
     * phone buttons all check this first.
     */
    private boolean checkProtocolAgreed()
    {
        if (!checkProtocl.isChecked())
        {
            ToastUtil.showShortToast(getString(R.string.please_agree_to_the_policy_first));
            return false;
        }
        return true;
    }

    @OnClick({R2.id.facebook, R2.id.google, R2.id.phone, R2.id.tv_privacy_policy, R2.id.tv_agreement})
    public void onViewClicked(View view)
    {
        if (view.getId() == R.id.facebook)
        {
            if (checkProtocolAgreed())
            {
                // Clearing both first stops onImageDownloaded from completing a login with a
                // provider left over from an earlier attempt.
                googleAccount = null;
                facebookResult = null;
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            }
        }
        else if (view.getId() == R.id.google)
        {
            if (checkProtocolAgreed())
            {
                googleAccount = null;
                facebookResult = null;
                // The result returns through onActivityResult with request code 1001.
                startActivityForResult(googleClient.getSignInIntent(), 1001);
            }
        }
        else if (view.getId() == R.id.phone)
        {
            if (checkProtocolAgreed())
            {
                ARouter.getInstance().build("/account/login_mobile").navigation();
            }
        }
        else if (view.getId() == R.id.tv_privacy_policy)
        {
            // The page opens only when the config already holds an h5 policy URL; otherwise this
            // tap only requests the config.
            if (ConfigManager.getInstance().getConfig().h5 == null || TextUtils.isEmpty(ConfigManager.getInstance().getConfig().h5.policy))
            {
                loadConfig();
            }
            else
            {
                WebUtil.open(this, getString(R.string.common_user_privacy_policy), ConfigManager.getInstance().getConfig().h5.policy);
            }
        }
        else if (view.getId() == R.id.tv_agreement)
        {
            // The same rule applies to the agreement page, using h5.protocol.
            if (ConfigManager.getInstance().getConfig().h5 == null || TextUtils.isEmpty(ConfigManager.getInstance().getConfig().h5.protocol))
            {
                loadConfig();
            }
            else
            {
                WebUtil.open(this, getString(R.string.common_user_agreement), ConfigManager.getInstance().getConfig().h5.protocol);
            }
        }
    }

    @Override
    public void onProfileFilled(Pair<String, String> pair, int step)
    {
        // The pair's first value becomes information.avatarId and its second replaces the current
        // user's avatar, before language selection opens with the updated information; step is not
        // used.
        information.avatarId = pair.getFirst();
        UserManager.getInstance().getUser().avatar = pair.getSecond();
        UserManager.getInstance().setUser(UserManager.getInstance().getUser()); // stores the change
        startActivity(new Intent(this, SelectLanguageActivity.class).putExtra("information", information));
    }

    @Override
    protected void onCreateExtendPresenters()
    {
        // Registered so that getExtendPresenter(PersonalFillPresenter.class) in onLoginResult has an
        // instance to return.
        registerExtendPresenter(new PersonalFillPresenter());
        super.onCreateExtendPresenters();
    }

    @Override
    @Nullable
    protected LoginPresenter createPresenter()
    {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_login;
    }

}
