/*
 * Contract for an embeddable video widget. getFragment hands the host a Fragment to attach, and
 * the other methods refresh content, register lifecycle and video-info listeners, place a progress
 * view and pass a coin ratio.
 */
package com.selreza.videoxopensdk.opensdk;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.selreza.videoxopensdk.interfoot.IFragmentLife;
import com.selreza.videoxopensdk.interfoot.IOnVideoInfoListener;

public interface IHyWidget {
     Fragment getFragment();

     void refresh();

    void setIFragmentLife(IFragmentLife iFragmentLife);

    void setIOnVideoInfoListener(IOnVideoInfoListener iOnVideoInfoListener);

    void setVideoProgressContainer(View view, FrameLayout.LayoutParams layoutParams);

    void setCoinRatio(String coinRatio);
}
