/*
 * Agreement and privacy consent dialog that the user can leave only through its confirm button,
 * since back and outside touches are disabled. Confirm dismisses it and then runs the listener set
 * with setConfirmListener, if one is set. Two bracketed titles in the prompt text are clickable
 * links that open WithdrawPageActivity with the user agreement or privacy policy URL. Every show
 * sends an analytics event.
 */
package com.teldanor.huosu.vi.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.vi.activity.WithdrawPageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PrivacyDialog extends BaseDialog {

    private TextView confirmButton;
    private TextView agreementText;
    private View.OnClickListener confirmListener;

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_agreementprivacy;
    }

    @Override
    protected void initViews() {
        setCancelable(false);
        confirmButton = findViewById(R.id.dialog_confirm);
        agreementText=findViewById(R.id.xieyi_tv);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (null != confirmListener) {
                    confirmListener.onClick(v);
                }
            }
        });
        // Index 0 is a space. Indices 6–11 hold the first bracketed title, 12 is the joining
        // character and 13–18 hold the second bracketed title, 19 characters in all.
        SpannableString spannableString=new SpannableString(" 阅读完整版《用户协议》和《隐私协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent=new Intent(getContext(),WithdrawPageActivity.class);

                intent.putExtra("withdrawPageUrl", App.userAgreementUrl);
                getContext().startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);     //去掉下划线
            }
        },6,11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent=new Intent(getContext(),WithdrawPageActivity.class);

                intent.putExtra("withdrawPageUrl", App.privacyPolicyUrl);
                getContext().startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);     //去掉下划线
            }
        },14,19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // These color spans cover both full bracketed titles, 6–11 and 13–18, so every bracket is
        // drawn blue even where it is not clickable.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10A8FF")),6,12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10A8FF")),13,19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for ClickableSpan taps to reach the spans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

    }
    @Override
    public void show() {
        super.show();
        Map<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("privacyDialogShowOnce", 1);
        // The event is sent on every show, after super.show(), with a count of 1.
        MobclickAgent.onEventObject(getContext(), "privacyDialogShow", hashmap);
        Log.d("zxUmeng", "upload umeng event id privacyDialogShow");

        Log.d("zxUmengLog", "privacyDialogShow ");

    }
    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
