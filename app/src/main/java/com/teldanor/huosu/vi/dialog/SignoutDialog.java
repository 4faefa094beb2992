/*
 * Shows a two-button sign-out confirmation on top of BaseDialog, where cancel only closes it and
 * confirm runs the sign-out sequence. That sequence calls the SDK signout, clears the stored
 * passport and the WeChat-bound flag through SpUtils, opens MainActivity, and finally notifies
 * AppHelper.
 */
package com.teldanor.huosu.vi.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldanor.huosu.app.AppHelper;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.vi.activity.MainActivity;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenUserSignout;

public class SignoutDialog extends BaseDialog {

    private TextView confirmButton;
    private TextView cancelButton;

    public SignoutDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_signout;
    }

    @Override
    protected void initViews() {
        confirmButton = findViewById(R.id.dialog_confirm);
        cancelButton = findViewById(R.id.dialog_cancel);
        // Confirm closes this dialog before signing out, so no window stays on a finishing screen.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                signOut();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The stored values are reset before MainActivity is started, so they are already cleared by
     * the time that screen is launched; AppHelper is told only after the navigation has been
     * issued.
     */
    private void signOut() {
        HyGameXOpenUserSignout.signout();
        SpUtils.putString(getContext(), "passport", "");
        SpUtils.putBoolean(getContext(), "alreadyBindWechat", false);
        goToMainActivity();
        AppHelper.onSignOut();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Returning false means a tap outside the dialog does not close it, so the user has to choose
     * one of the two buttons.
     */
    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }
}
