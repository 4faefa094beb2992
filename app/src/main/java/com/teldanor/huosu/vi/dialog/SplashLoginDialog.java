/*
 * Shows a login prompt with a close icon, a login button and an agreement line whose two titles
 * open web pages. The caller supplies the login action through setLoginClickListener; without one,
 * tapping login does nothing and the dialog stays open. Showing the dialog, closing it and logging
 * in each send a Umeng event with a value of 1 and write debug logs.
 */
package com.teldanor.huosu.vi.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.vi.activity.WithdrawPageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SplashLoginDialog extends BaseDialog {
    private LinearLayout loginBtnLayout;
    private ImageView closeButton;
    /**
     * This is read when the button is clicked, not in initViews, so it may be set before or after
     * the dialog is built; null leaves the login button inert.
     */
    private View.OnClickListener loginClickListener;
    private TextView agreementText;


    public SplashLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_splash_login;
    }

    @Override
    protected void initViews() {
        loginBtnLayout = findViewById(R.id.login_btn_layout);
        closeButton = findViewById(R.id.close);
        agreementText = findViewById(R.id.agreement_privacy_tv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("newUserDialogCloseClickOnce", 1);
                MobclickAgent.onEventObject(getContext(), "newUserDialogCloseClick", map);
                Log.d("zxUmeng", "upload umeng event id newUserDialogCloseClick");
                Log.d("zxUmengLog", "newUserDialogCloseClick ");
                dismiss();
            }
        });
        loginBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginClickListener != null) {
                    loginClickListener.onClick(v);
                    // The caller's handler runs before dismiss, and the login event is sent only
                    // when a handler exists.
                    dismiss();
                    Map<String, Object> map = new HashMap<>();
                    map.put("newUserDialogLoginClickOnce", 1);
                    MobclickAgent.onEventObject(getContext(), "newUserDialogLoginClick", map);
                    Log.d("zxUmeng", "upload umeng event id newUserDialogLoginClick");
                    Log.d("zxUmengLog", "newUserDialogLoginClick ");
                }
            }
        });

        SpannableString spannableString = new SpannableString("登录即表明同意《用户协议》和《隐私协议》");
        ClickableSpan agreementLink = new ClickableSpan(){

            // Keeps the link colour but drops the underline, so the titles read as plain coloured
            // text.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Both links open WithdrawPageActivity and differ only in the URL passed under the
                // withdrawPageUrl extra.
                Intent intent = new Intent(getContext(), WithdrawPageActivity.class);
                intent.putExtra("withdrawPageUrl", App.userAgreementUrl);
                getContext().startActivity(intent);
            }
        };
        ClickableSpan privacyLink = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WithdrawPageActivity.class);
                intent.putExtra("withdrawPageUrl", App.privacyPolicyUrl);
                getContext().startActivity(intent);
            }
        };
        // The offsets index the 20-character text: 8–13 covers 用户协议》 and 15–20 covers 隐私协议》, while
        // the blue spans 7–14 and 14–20 cover 《用户协议》和 and 《隐私协议》. Changing the text means
        // recounting all four ranges.
        spannableString.setSpan(agreementLink,8,13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyLink,15,20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10A8FF")), 7, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10A8FF")), 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links would render
        // but not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    public void setLoginClickListener(View.OnClickListener clickListener) {
        this.loginClickListener = clickListener;
    }

    @Override
    public void show() {
        // Each call sends a newUserDialogShow event, so showing the same instance twice counts
        // twice.
        super.show();
        Log.d("zxUmengLog", "newUserDialogShow ");
        Map<String, Object> map = new HashMap<>();
        map.put("newUserDialogShowOnce", 1);
        MobclickAgent.onEventObject(getContext(), "newUserDialogShow", map);
        Log.d("zxUmeng", "upload umeng event id newUserDialogShow");
    }

    /**
     * Returning false means a tap outside the prompt does not close it.
     */
    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }
}
