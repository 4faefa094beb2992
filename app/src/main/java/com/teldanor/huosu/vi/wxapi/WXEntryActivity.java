/*
 * Closes the entry activity once the bind result arrives, whether the error code is 0 or not. Bind
 * requests are ignored, and onCreate only defers to the base activity.
 */
package com.teldanor.huosu.vi.wxapi;

import android.os.Bundle;

import com.dorlenex.hygamexopensdk.activity.HyGameXOpenWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryActivity extends HyGameXOpenWXEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBindWechatRequest(BaseReq baseReq) {

    }

    @Override
    public void onBindWechatResponse(BaseResp baseResp) {
        //NOTICE: 回调绑定微信回调后将结果传入此方法，如果授权成功，结果为0。
        if (baseResp.errCode != 0) {
            finish();
        } else {
            finish();
        }
    }
}
