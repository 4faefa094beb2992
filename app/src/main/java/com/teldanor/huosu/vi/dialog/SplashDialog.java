/*
 * New-user welcome dialog whose five buttons all go through one onClick. Confirm and close report
 * a choice, while the gocash, goguaka and govideo buttons hand the tapped view to the matching
 * listener method. Each show and each handled tap sends an event through MobclickAgent, and an
 * outside touch cancels the dialog.
 */
package com.teldanor.huosu.vi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanor.huosu.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SplashDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirmButton;
    private TextView guakaButton;
    private ImageView closeButton;
    private TextView videoButton;
    private TextView cashButton;


    private OnSplashActionListener listener;

    public SplashDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_splash;
    }

    @Override
    protected void initViews() {
        confirmButton = findViewById(R.id.dialog_confirm);
        closeButton = findViewById(R.id.dialog_close);
        guakaButton=findViewById(R.id.goguaka);
        cashButton=findViewById(R.id.gocash);
        videoButton=findViewById(R.id.govideo);
        guakaButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // All five buttons share this dialog's onClick, so a new button needs both a listener set
        // here and a case in onClick.
        closeButton.setOnClickListener(this);
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        // Outside touches cancel the dialog without calling any listener method.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm:
                // Confirm dismisses even without a listener, but its event and
                // onDialogChoice(false) need one.
                dismiss();
                if (null != listener) {
                    Map<String, Object> hashmap = new HashMap<>();
                    hashmap.put("newUserWelComeDialogLoginClickOnce", 1);
                    MobclickAgent.onEventObject(getContext(), "newUserWelComeDialogLoginClick", hashmap);
                    listener.onDialogChoice(false);
                }
                break;
            case R.id.dialog_close:
                dismiss();
                // Unlike confirm, the close event is logged whether or not a listener is set. Then
                // onDialogChoice(true) reports a cancel.
                Map<String, Object> hashmap = new HashMap<String, Object>();
                hashmap.put("newUserDialogCloseClickOnce", 1);
                MobclickAgent.onEventObject(getContext(), "newUserDialogCloseClick", hashmap);
                if (null != listener) {
                    listener.onDialogChoice(true);
                }
                break;
            case R.id.gocash:
                // Without a listener these three buttons do nothing, not even dismiss, so the
                // dialog stays open.
                if (listener != null) {
                    Map<String, Object> hashmap1 = new HashMap<>();
                    // gocash, goguaka and govideo all log the same event id and key as confirm.
                    hashmap1.put("newUserWelComeDialogLoginClickOnce", 1);
                    MobclickAgent.onEventObject(getContext(), "newUserWelComeDialogLoginClick", hashmap1);
                    // Dismiss runs before the callback, so the listener acts with the dialog
                    // already closing.
                    dismiss();
                    listener.onCashClick(v);
                }
                break;
            case R.id.goguaka:
                if (listener != null) {
                    Map<String, Object> hashmap1 = new HashMap<>();
                    hashmap1.put("newUserWelComeDialogLoginClickOnce", 1);
                    MobclickAgent.onEventObject(getContext(), "newUserWelComeDialogLoginClick", hashmap1);
                    dismiss();
                    listener.onGuakaClick(v);
                }
                break;
            case R.id.govideo:
                if (listener != null) {
                    Map<String, Object> hashmap1 = new HashMap<>();
                    hashmap1.put("newUserWelComeDialogLoginClickOnce", 1);
                    MobclickAgent.onEventObject(getContext(), "newUserWelComeDialogLoginClick", hashmap1);
                    dismiss();
                    listener.onVideoClick(v);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void show() {
        super.show();
        Map<String, Object> hashmap = new HashMap<String, Object>();
        // Logged after super.show(), once per show call.
        hashmap.put("newUserWelComeDialogShowOnce", 1);
        MobclickAgent.onEventObject(getContext(), "newUserWelComeDialogShow", hashmap);
    }

    public void setListener(OnSplashActionListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * isCancel is true for the close button and false for confirm. The other three methods receive
     * the tapped view.
     */
    public interface OnSplashActionListener {
        void onDialogChoice(boolean isCancel);
        void onVideoClick(View view);
        void onCashClick(View view);
        void onGuakaClick(View view);

    }
}
