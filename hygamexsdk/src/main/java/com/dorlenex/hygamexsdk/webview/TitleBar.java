/*
 * A white FrameLayout header 58 dp tall that stacks a centered bold title, a drawn back arrow on
 * the left, a hidden close button on the right and a 1 dp grey line along the bottom. The child
 * views are public fields, so the hosting screen can set the title text, attach click handlers and
 * show the close button. Tapping the bar itself increments a counter and, after ten taps, shows a
 * diagnostic toast.
 */
package com.dorlenex.hygamexsdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXAppUtils;
import com.dorlenex.hygamexsdk.utils.HyGameXUtils;

public class TitleBar extends FrameLayout {

    public TextView titleView;
    public ImageView backButton;
    public TextView closeButton;
    public View bottomLine;

    // 点击次数，超过10次显示调试信息
    private int clickCount;

    public TitleBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setBackgroundColor(Color.WHITE);

        /*
         *  root layout
         */
        LayoutParams rootParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                HyGameXUtils.DpToPx(context, 58)
        );
        rootParams.setMargins(0, 0, 0, HyGameXUtils.DpToPx(context, 1));
        this.setLayoutParams(rootParams);

        /*
         *  title view
         */
        titleView = new TextView(context);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // The 50 dp side margins keep the text clear of the back arrow, which ends at 32 dp (a 12
        // dp margin plus 20 dp width), and keep the title centered on the whole bar. A long title
        // is cut to one line with an ellipsis.
        titleParams.setMargins(HyGameXUtils.DpToPx(context, 50), 0, HyGameXUtils.DpToPx(context, 50), 0);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextColor(Color.BLACK);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        this.addView(titleView);

        /*
         *  back button
         */
        backButton = new BackArrowView(context);
        // The back button is a BackArrowView drawn in code, sized as a 20 dp square and vertically
        // centered.
        LayoutParams goBackParams = new LayoutParams(
                HyGameXUtils.DpToPx(context, 20),
                HyGameXUtils.DpToPx(context, 20)
        );
        goBackParams.gravity = Gravity.CENTER_VERTICAL;
        goBackParams.setMargins(HyGameXUtils.DpToPx(context, 12), 0, 0, 0);
        backButton.setLayoutParams(goBackParams);
        this.addView(backButton);

        /*
         *  right button
         */
        closeButton = new TextView(context);
        LayoutParams rightButtonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        );
        rightButtonParams.gravity = Gravity.RIGHT;
        rightButtonParams.setMargins(0, 0, HyGameXUtils.DpToPx(context, 15), 0);
        closeButton.setLayoutParams(rightButtonParams);
        closeButton.setGravity(Gravity.CENTER_VERTICAL);
        closeButton.setMaxWidth(HyGameXUtils.DpToPx(context, 100));
        closeButton.setTextColor(Color.BLACK);
        closeButton.setText("×");
        // Hidden and taking no space until a caller makes it visible, and its label is a
        // multiplication sign.
        closeButton.setVisibility(GONE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        this.addView(closeButton);

        /*
         *  bottom line
         */
        bottomLine = new View(context);
        LayoutParams lineParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                HyGameXUtils.DpToPx(context, 1)
        );
        lineParams.gravity = Gravity.BOTTOM;
        bottomLine.setLayoutParams(lineParams);
        bottomLine.setBackgroundColor(0xffb6b6b6);
        this.addView(bottomLine);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is never reset, so every tap after the tenth shows the toast again.
                clickCount = clickCount + 1;
                if (clickCount > 10) {
                    // Uses the SDK's stored context rather than this view's, and lists the app
                    // name, the package, the SDK versions and device identifiers.
                    Toast.makeText(HyGameXSdk.getContext(), "AppName:" + HyGameXAppUtils.getAppName(HyGameXSdk.getContext())
                            + "\nAppPackage:" + HyGameXAppUtils.getAppPackage()
                            + "\nOPEN_SDK_VERSION:" + HyGameXSdk.getOpenSdkVersion()
                            + "\nSDK_VERSION:1.2.25"
                            + "\nImei:" + HyGameXAppUtils.getImei()
                            + "\nOaid:" + HyGameXAppUtils.getOAID(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
