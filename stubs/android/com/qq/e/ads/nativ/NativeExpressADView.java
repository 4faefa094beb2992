/*
 * Stand-in for Tencent GDT's NativeExpressADView (not served): the called member (render) only.
 * The view is itself the placeholder: render() reports onRenderSuccess; it reports onADExposure
 * when first attached to a window and onADClicked when clicked; it has no close button.
 */
package com.qq.e.ads.nativ;

import adstandin.Placeholders;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, final NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setMinimumWidth(Math.max(size.width, 0));
        setMinimumHeight(Math.max(size.height, 0));
        setBackgroundColor(0xFF1AAD19);
        addView(Placeholders.label(context, "优量汇 广告"), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public void render() {
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
