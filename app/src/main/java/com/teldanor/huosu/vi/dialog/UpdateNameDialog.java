/*
 * Builds a name-input dialog directly on Dialog, with a text field, a title, and confirm and
 * cancel buttons. Cancel closes the dialog, while the caller sets the confirm action, the title,
 * the input type and the starting text. The view fields are assigned in onCreate, so every setter
 * needs the dialog to have been created first, for example after show(); if called earlier, the
 * setters hit null fields.
 */
package com.teldanor.huosu.vi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanor.huosu.app.R;

import java.lang.reflect.Field;

public class UpdateNameDialog extends Dialog {

    private TextView confirmButton;
    private TextView cancelButton;
    private EditText nameEditText;
    private TextView titleView;

    public UpdateNameDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_name);
        Window win = this.getWindow();
        // Colours the status bar while the dialog is up. setStatusBarColor needs API 21, which is
        // why the check is there, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for that
        // colour to be drawn.
        if (win != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.setStatusBarColor(0xFFFBC934);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0 set Semi Transparent status bar color
                try {
                    // Uses reflection on a hidden framework class. Any failure, such as the field
                    // being absent on a given Android build, is swallowed and the default tint
                    // stays.
                    Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), getContext().getResources().getColor(R.color.transparent50));  //改为透明
                } catch (Exception e) { }
            }
        }

        // Unlike the BaseDialog subclasses, this dialog does close on a tap outside it.
        setCanceledOnTouchOutside(true);
        nameEditText = findViewById(R.id.update_name_et);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        titleView = findViewById(R.id.title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public String getInputText() {
        return nameEditText.getText().toString();
    }

    public void setInputType(int type) {
        nameEditText.setInputType(type);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }



    public void setInputText(String text) {
        nameEditText.setText(text);
    }
}
