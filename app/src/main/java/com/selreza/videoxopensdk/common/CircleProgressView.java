package com.selreza.videoxopensdk.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The place of the coin timer's ring in the feed's layout; the ring itself is the Lottie view
 * above it.
 */
public class CircleProgressView extends View {

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
