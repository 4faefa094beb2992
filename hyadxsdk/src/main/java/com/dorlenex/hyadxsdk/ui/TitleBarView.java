/*
 * Builds a fixed 50dp white title bar in code: a centred single-line title, a "<" back label at
 * the left, a "×" close label at the right and a 1dp grey divider along the bottom. The child
 * views are public fields so callers can set text and click handlers on them. Tapping the bar
 * itself counts taps and, past ten, shows a toast with app and SDK identifiers.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlenex.hyadxsdk.device.DeviceInfo;
import com.dorlenex.hyadxsdk.device.DisplayUtil;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

public class TitleBarView extends FrameLayout {

    public TextView titleView;
    public TextView backButton;
    public View divider;
    public TextView closeButton;

    public TitleBarView(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * Children are stacked in a FrameLayout, so their add order and gravity decide placement; the
     * title is added first and therefore sits beneath the back and close labels where they
     * overlap.
     */
    private void buildLayout(Context context) {
        setBackgroundColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil
                .dpToPx(context, 50));
        lp.setMargins(0, 0, 0, DisplayUtil.dpToPx(context, 1));
        setLayoutParams(lp);

        titleView = new TextView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 50dp side margins keep the centred text away from the ends where the back and close
        // labels are drawn; a long title ends in an ellipsis on one line.
        lp.setMargins(DisplayUtil.dpToPx(context, 50), 0, DisplayUtil.dpToPx(context, 50), 0);
        titleView.setLayoutParams(lp);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(titleView);


        backButton = new TextView(context);
        lp = new LayoutParams(DisplayUtil.dpToPx(context, 50), LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        lp.setMargins(DisplayUtil.dpToPx(context, 15), 0, 0, 0);
        backButton.setLayoutParams(lp);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setTextColor(Color.BLACK);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        backButton.setText("<");
        addView(backButton);

        closeButton = new TextView(context);
        // WRAP_CONTENT lets the close label size to its text, with its width capped at 100dp
        // below.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        lp.setMargins(0, 0, DisplayUtil.dpToPx(context, 15), 0);
        closeButton.setLayoutParams(lp);
        closeButton.setGravity(Gravity.CENTER_VERTICAL);
        closeButton.setMaxWidth(DisplayUtil.dpToPx(context, 100));
        closeButton.setTextColor(Color.BLACK);
        closeButton.setText("×");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        addView(closeButton);

        divider = new View(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1));
        lp.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(0xffb6b6b6);
        addView(divider);
        // more than ten taps on the bar show debug info about the app and SDK
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // The toast fires on the eleventh tap and on every tap after it, since the counter
                // is never reset.
                if (clickCount > 10) {
                    Toast.makeText(HyAdXSdk.getContext(), "AppName:" + DeviceInfo.getAppName(HyAdXSdk.getContext())
                            + "\nAppPackage:" + DeviceInfo.getPackageName()
                            + "\nOPEN_SDK_VERSION:" + HyAdXSdk.getOpenSdkVersion()
                            + "\nSDK_VERSION:1.3.8"
                            + "\nImei:" + DeviceInfo.getImei()
                            + "\nOaid:" + DeviceInfo.getOaid(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Counts taps on the bar for the lifetime of this view; only the click listener reads and
     * changes it.
     */
    private int clickCount;
}
