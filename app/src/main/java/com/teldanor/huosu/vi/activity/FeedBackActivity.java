/*
 * Trims the typed feedback and refuses it with a toast when nothing is left. Otherwise it sends
 * the text as the content field of a JSON body through ApiRequest. On success it shows a toast and
 * closes the screen; on failure it shows the message it received and keeps the text for another
 * try.
 */
package com.teldanor.huosu.vi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.CommonUtils;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.vi.base.BaseActivity;
import com.teldanor.huosu.vi.request.ApiCallback;
import com.teldanor.huosu.vi.request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text field and a send button; the text goes to the feedback path as a signed request.
 */
public class FeedBackActivity extends BaseActivity {

    private EditText feedbackText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        feedbackText = findViewById(R.id.feedback_text);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of whitespace counts as empty.
                send(feedbackText.getText().toString().trim());
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    private void send(String content) {
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast("反馈内容不能为空", this);
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is only constructed here, and nothing else is called on it; its two
        // callbacks end the flow.
        new ApiRequest(this, App.FEEDBACK_URL, args, new ApiCallback() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                CommonUtils.showToast("反馈成功", FeedBackActivity.this);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                CommonUtils.showToast(message, FeedBackActivity.this);
            }
        });
    }
}
