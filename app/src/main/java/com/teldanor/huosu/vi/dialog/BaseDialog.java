/*
 * Base dialog whose onCreate sets the subclass layout, colors the status bar on Lollipop and
 * later, applies the subclass's outside-touch setting and finally calls initViews. Dialog runs
 * onCreate on the first show. Because of that, subclass views and anything started in initViews
 * exist only once the dialog has been shown.
 */
package com.teldanor.huosu.vi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.teldanor.huosu.app.R;

import java.lang.reflect.Field;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
    protected abstract boolean isCancelableOnTouchOutside();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window=getWindow();
        if (null != window && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // An opaque ARGB color. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
            // setStatusBarColor to take effect.
            window.setStatusBarColor(0xfffbc934);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过反射修改状态栏的半透明遮罩颜色
                try {
                    // Any failure here, such as the class or field being absent, is swallowed and
                    // leaves the default overlay in place.
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), getContext().getResources().getColor(R.color.transparent50));
                } catch (Exception ignore) {

                }
            }
        }
        setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        initViews();
    }
}
