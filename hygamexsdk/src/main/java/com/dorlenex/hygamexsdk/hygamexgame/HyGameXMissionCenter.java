/*
 * Shows the mission center page, either in a separate WebPageActivity or as an embeddable view
 * built from a WebContainer; both load the same task.html under STATIC_SERVER.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorlenex.hygamexsdk.activity.WebPageActivity;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.utils.HyGameXUtils;
import com.dorlenex.hygamexsdk.webview.WebContainer;

public class HyGameXMissionCenter {

    private Activity activity;
    public WebView webView;

    public HyGameXMissionCenter(Activity activity){
        this.activity = activity;
    }

    //跳转到任务中心页面
    public void jumpToMissionCenterWebPage(){
        Intent intent = new Intent(activity,WebPageActivity.class);
        intent.putExtra("loadUrl",HyGameXConst.STATIC_SERVER + "/game-h5/mission-center/dist/task.html");
        HyGameXUtils.gotoActivity(activity,intent);
    }

    //获取任务中心页面的view
    public View obtainMissionCenterWebPageView(){
        // Hides the title bar and progress bar so only the WebView shows, and keeps the WebView in
        // the field for getWebView.
        WebContainer webContainer = new WebContainer(activity);
        webContainer.titleBar.setVisibility(View.GONE);
        webContainer.progressBar.setVisibility(View.GONE);
        webView = webContainer.webView;
        webView.loadUrl(HyGameXConst.STATIC_SERVER + "/game-h5/mission-center/dist/task.html");
        return webContainer;
    }

    /**
     * Returns null until obtainMissionCenterWebPageView has run, unless the public field was set
     * directly.
     */
    public WebView getWebView(){
        return webView==null?null:webView;
    }
}
