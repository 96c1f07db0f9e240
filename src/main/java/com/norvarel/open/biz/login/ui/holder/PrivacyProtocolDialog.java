/*
 * Shows a modal privacy-consent dialog. onCreate inflates the layout and looks up the tips text,
 * the agree button and the disagree text. It then fills the tips view with styled notice text in
 * which the two document titles are clickable links that open the user agreement and the privacy
 * policy. Tapping agree runs the registered IAction callback, if one is set, and then closes the
 * dialog; tapping disagree only closes it.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import vchat.account.login.view.widget.span.Spans;

public class PrivacyProtocolDialog extends Dialog{


    /**
     * Callback for the agree button only; the disagree path dismisses the dialog without calling
     * it.
     */
    public interface IAction{
        void onAgree();
    }




    TextView tipsView;

    Button agreeButton;


    TextView disagreeText;

    /**
     * While this stays null, agreeing just closes the dialog.
     */
    IAction action = null;

    public void setAction(IAction action) {
        this.action = action;
    }

    public PrivacyProtocolDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
    }

    /**
     * Builds the spanned notice in this order: the policy summary, the user-agreement title, a
     * joining word, the privacy-policy title and a closing phrase. Each append is paired with a
     * colour call, grey for plain text and blue plus a click span for the two titles. It reads
     * tipsView, so it can only run after onCreate has found that view.
     */
    private void buildPrivacyText(){
        Spans.Builder builder = Spans.builder();

        builder.append("平台重视并致力于保障您的个人隐私，我们根据监管要求更新了《用户协议》和《隐私政策》，特说明如下：\n" +
                "1. 为更好的帮您找到心仪的朋友，会根据您设置的择偶条件来向您做推荐；\n" +
                "2. 为了查看附近的用户，我们需要使用您的位置信息，您可以随时开启或关闭此项权限；\n" +
                "3. 您可以随时访问、更正、删除您的个人信息，我们也提供了注销和反馈的渠道；\n" +
                "4. 未经您同意，我们不会从第三方获取、共享或向其提供您的信息；\n" +
                "5. 点击同意即表示您已阅读并同意全部条款。\n" +
                "我们非常重视您的个人信息保护。关于个人信息收集和使用的详细信息，您可以点击");
        builder.setForegroundColor(Color.parseColor("#ff626665"));
        builder.append("《用户协议》");
        builder.setForegroundColor(Color.parseColor("#ff336DC0"));
        builder.setClickSpan(tipsView, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Uses the clicked view's context, so the link needs no reference to the dialog.
                LoginUiUtils.getInstance().openProtocol(widget.getContext(), LoginUiUtils.PROTOCOL_USER, null);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                // ClickableSpan underlines links by default; turning that off leaves the blue
                // colour as the only sign of a link.
                ds.setUnderlineText(false);
            }
        });
        builder.append("和");
        builder.setForegroundColor(Color.parseColor("#ff626665"));
        builder.append("《隐私政策》");
        builder.setForegroundColor(Color.parseColor("#ff336DC0"));
        builder.setClickSpan(tipsView, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LoginUiUtils.getInstance().openProtocol(widget.getContext(), LoginUiUtils.PROTOCOL_PRIVACY, null);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setUnderlineText(false);
            }
        });
        builder.append("进行了解");
        builder.setForegroundColor(Color.parseColor("#ff626665"));

        tipsView.setText(builder.create());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_protocol);

        tipsView = (TextView)findViewById(R.id.tv_tips);
        agreeButton = (Button)findViewById(R.id.btn_agree);
        disagreeText = (TextView)findViewById(R.id.disagree_txt);

        // Must follow the findViewById calls, because buildPrivacyText writes into tipsView.
        buildPrivacyText();

        // The callback runs before dismiss; with no action set, the tap only closes the dialog.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null){
                    action.onAgree();
                }
                dismiss();
            }
        });

        disagreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }





}
