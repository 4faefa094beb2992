/*
 * Shows the account-deletion page. Each tap of its button builds and shows a new LogoutDialog in
 * the CustomerDialog style, and that dialog owns any further deletion steps.
 */
package com.teldanor.huosu.vi.activity;

import android.view.View;

import com.teldanor.huosu.app.R;
import com.teldanor.huosu.vi.base.BaseActivity;
import com.teldanor.huosu.vi.dialog.LogoutDialog;

/**
 * The account-deletion page; its button asks again in LogoutDialog.
 */
public class LogoutPageActivity extends BaseActivity {

    private View logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logout_page;
    }

    @Override
    protected void initViews() {
        logoutButton = findViewById(R.id.logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is made for each tap, so nothing carries over between tries.
                new LogoutDialog(LogoutPageActivity.this, R.style.CustomerDialog).show();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}
