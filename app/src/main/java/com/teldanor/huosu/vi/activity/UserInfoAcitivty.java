/*
 * Shows the user's name and phone, lets each be edited only under the conditions below, and opens
 * the agreement, privacy, logout, comment and feedback screens. initListeners reads the stored
 * open id before it wires the click handlers and calls loadUserInfo. loadUserInfo fills the
 * userName and phone fields and their views from the user-info listener. showEditDialog collects a
 * new value and passes it to updateUserInfo, whose success callback writes back the same fields.
 * The once-only phone rule therefore checks whatever the last load or update returned.
 */
package com.teldanor.huosu.vi.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.app.StatusBarUtil;
import com.teldanor.huosu.app.CommonUtils;
import com.teldanor.huosu.vi.base.BaseActivity;
import com.teldanor.huosu.vi.dialog.SignoutDialog;
import com.teldanor.huosu.vi.dialog.UpdateNameDialog;
import com.dorlenex.hygrowingxopensdk.entity.UserInfoBean;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenGetUserInfo;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenUpdateUser;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetUserInfoListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenUpdateUserListener;

public class UserInfoAcitivty extends BaseActivity {
    private LinearLayout phoneNumberLayout;
    private LinearLayout userNameLayout;
    private LinearLayout agreementLayout;
    private LinearLayout privacyLayout;
    private LinearLayout logoutLayout;
    private LinearLayout commentLayout;
    private LinearLayout feedbackLayout;
    private TextView usernameView;
    private TextView phoneNumberView;
    private ImageView backButton;
    /**
     * Read from preferences under "wxopenid" in initListeners and empty when that key was never
     * written; it keys the user-info load and is sent in the uid slot of every update.
     */
    private String openId;
    /**
     * Name from the last load or update; an edited name must differ from it before anything is
     * sent.
     */
    private String userName;
    /**
     * Phone from the last load or update; once it is non-empty the phone row refuses further
     * edits.
     */
    private String phone;
    private TextView signOutView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }


    @Override
    protected void initViews() {
        phoneNumberLayout = findViewById(R.id.phone_number_layout);
        userNameLayout = findViewById(R.id.user_name_layout);
        agreementLayout = findViewById(R.id.agreement_layout);
        privacyLayout = findViewById(R.id.privacy_layout);
        logoutLayout = findViewById(R.id.logout_layout);
        commentLayout = findViewById(R.id.comment);
        feedbackLayout = findViewById(R.id.feedback);
        usernameView = findViewById(R.id.username);
        phoneNumberView = findViewById(R.id.phone_number);
        backButton = findViewById(R.id.back);
        signOutView = findViewById(R.id.sign_out);
    }

    @Override
    protected void initData() {
        StatusBarUtil.init(this);
    }

    @Override
    protected void initListeners() {
        CommonUtils.setup(this);
        // Must be set before loadUserInfo below, which passes openId to the request.
        openId = (String) SpUtils.get(this, "wxopenid", "");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name editing stays available until the "alreadyUpdateGrowing" preference is
                // true; after that the tap only shows a toast.
                if (!(boolean) SpUtils.get(getApplicationContext(), "alreadyUpdateGrowing", false)) {
                    showEditDialog(true);
                } else {
                    Toast.makeText(UserInfoAcitivty.this, "已经与微信昵称绑定", Toast.LENGTH_SHORT).show();
                }
            }
        });
        phoneNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // phone is null until the load returns, and TextUtils.isEmpty treats null as
                // empty, so editing is allowed then; any stored number blocks it.
                if (!TextUtils.isEmpty(phone)) {
                    Toast.makeText(UserInfoAcitivty.this, "手机号只能更新一次", Toast.LENGTH_SHORT).show();
                } else {
                    showEditDialog(false);
                }
            }
        });
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInfoAcitivty.this, WithdrawPageActivity.class);
                // WithdrawPageActivity loads this extra and answers its script bridge only for
                // pages with the same origin.
                intent.putExtra("withdrawPageUrl", App.userAgreementUrl);
                startActivity(intent);
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInfoAcitivty.this, WithdrawPageActivity.class);
                intent.putExtra("withdrawPageUrl", App.privacyPolicyUrl);
                startActivity(intent);
            }
        });


        // Runs after openId is set and relies on the views found in initViews.
        loadUserInfo();

        signOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Created on the first tap and reused by later taps.
                if (signoutDialog == null) {
                    signoutDialog = new SignoutDialog(UserInfoAcitivty.this, R.style.CustomerDialog);
                }
                signoutDialog.show();

            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogout();
            }


        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openComment();
            }
        });
        // The comment entry is shown by default and hidden once the "huosucomment" preference is
        // true.
        boolean  isComment=(Boolean) SpUtils.get(this, "huosucomment", false);
        if(isComment){
            commentLayout.setVisibility(View.GONE);
        }else{
            commentLayout.setVisibility(View.VISIBLE);
        }
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
            }
        });
    }

    private SignoutDialog signoutDialog;

    private void openFeedback() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    private void openComment() {
        Intent intent = new Intent(this, CommentActivity.class);
        startActivity(intent);
    }

    private void openLogout() {
        Intent intent = new Intent(this, LogoutPageActivity.class);
        startActivity(intent);
    }

    private void updateUserInfo(String uid, String unionId, String openId, String phone, String name, String header_pic) {
        // The timestamp argument is in whole seconds, so 12,345 ms becomes 12.
        new HyGrowingXOpenUpdateUser(uid, unionId, openId, phone, name, header_pic, System.currentTimeMillis() / 1000, new HyGrowingXOpenUpdateUserListener() {
            @Override
            public void onUpdateUserSuccess(int code, UserInfoBean userInfoBean) {
                // Only non-empty returned fields replace the cached values and views, so a reply
                // without a name keeps the shown name; the success toast appears even when data is
                // null.
                if (userInfoBean.getData() != null) {

                    if (!TextUtils.isEmpty(userInfoBean.getData().getName())) {
                        userName = userInfoBean.getData().getName();
                        usernameView.setText(userName);
                    }

                    Log.d("zxPhone", "phone " + userInfoBean.getData().getPhone() + " name " + userInfoBean.getData().getName());

                    if (!TextUtils.isEmpty(userInfoBean.getData().getPhone())) {
                        UserInfoAcitivty.this.phone = userInfoBean.getData().getPhone();
                        phoneNumberView.setText(UserInfoAcitivty.this.phone);
                    }
                }
                Toast.makeText(UserInfoAcitivty.this, "更新成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onUpdateUserError(int errorCode, String errMsg) {
                // Shows the returned message and leaves the cached fields and views unchanged.
                Toast.makeText(UserInfoAcitivty.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Edits the user name, or the phone number when isName is false.
    private void showEditDialog(boolean isName) {
        // Any throwable while building or using the dialog is printed and swallowed, so a failed
        // tap leaves the screen as it was.
        try {
            UpdateNameDialog dialog = new UpdateNameDialog(this, R.style.CustomerDialog);
            dialog.show();
            // Phone mode switches to numeric input and a different title and prefills the current
            // phone; name mode keeps the dialog's defaults and prefills the current name.
            if (!isName) {
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.setTitleText("修改手机号");
                dialog.setInputText(phone);
            } else {
                dialog.setInputText(userName);
            }
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String input = dialog.getInputText();
                    // Empty input, or input equal to the current value, sends nothing; with
                    // userName "Ann", typing "Ann" only closes the dialog.
                    if (!TextUtils.isEmpty(input) && !input.equals(isName ? userName : phone)) {
                        if (isName) {
                            // Only the changed field is filled; the other fields go as empty
                            // strings and openId fills the uid slot.
                            updateUserInfo(openId, "", "", "", input, "");
                        } else {

                            // Phone input must pass CommonUtils.isPhoneNumber before it is sent;
                            // otherwise a toast asks for a valid number and nothing is sent.
                            if (CommonUtils.isPhoneNumber(input)) {
                                updateUserInfo(openId, "", "", input, "", "");
                            } else {
                                Toast.makeText(UserInfoAcitivty.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    private void loadUserInfo() {
        new HyGrowingXOpenGetUserInfo(openId, new HyGrowingXOpenGetUserInfoListener() {
            @Override
            public void onGetUserInfoSuccess(int code, UserInfoBean userInfoBean) {
                // A reply without data leaves the fields and views untouched; with data, both
                // fields are overwritten even by empty values, and the views are then set on the
                // UI thread.
                if (userInfoBean.getData() != null) {
                    userName = userInfoBean.getData().getName();
                    phone = userInfoBean.getData().getPhone();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            usernameView.setText(userName);
                            phoneNumberView.setText(phone);

                        }
                    });
                }

            }

            @Override
            public void onGetUserInfoError(int errorCode, String errMsg) {
                Toast.makeText(UserInfoAcitivty.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
