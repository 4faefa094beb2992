/*
 * Provides a search screen with three parts: a logo view whose search field opens a search bar,
 * live suggestions fetched over HTTP as the user types, and a web view that shows results for a
 * chosen or submitted query. Each edit of preSearchEt runs fetchSuggestions on a new thread. Its
 * OkHttp callback parses the response and posts the list to the adapter on the UI thread. Tapping
 * a suggestion, using the keyboard search action or pressing the search button loads a results URL
 * and then calls reportFirstSearch. The suggestion click handler and the text watcher share
 * lastQuery, so text written by a tap starts no new lookup. setUserVisibleHint times how long the
 * page is shown and sends that time as an analytics event.
 */
package com.teldanor.huosu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.CommonUtils;
import com.teldanor.huosu.app.HyAdXWebViewLayout;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.app.StatusBarUtil;
import com.teldanor.huosu.vi.adapter.PreSearchAdapter;
import com.teldanor.huosu.vi.entry.PreSearchModel;
import com.teldanor.huosu.vi.web.WebViewCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PreSearchAdapter suggestAdapter;
    private List<String> suggestions = new ArrayList<>();
    private EditText searchEt;
    private LinearLayout logoLayout;
    private EditText preSearchEt;
    private RelativeLayout searchLayout;
    private ImageView closeButton;
    private ImageView backButton;
    private HyAdXWebViewLayout webViewLayout;
    private TextView searchButton;
    /**
     * Holds the latest suggestion request; it is read and replaced only inside the synchronized
     * fetchSuggestions.
     */
    private Call suggestCall;
    /**
     * Marks text that the code itself is about to write into preSearchEt; the text watcher
     * compares each edit with it and then clears it.
     */
    private String lastQuery = "";
    /**
     * Counts searches only while alreadyBindWechat is true; the task report is sent only on the
     * step from 0 to 1.
     */
    private int searchCount;
    private String openId;
    private Context context;
    private String androidId;
    /**
     * Both times are seconds since the epoch, not milliseconds; setUserVisibleHint reports their
     * difference as the time the page was shown.
     */
    private long searchStartTime = 0;
    private long searchEndTime = 0;
    /**
     * Set in onViewCreated and never cleared in this class; setUserVisibleHint checks it so that a
     * hint arriving before the view exists starts no timing.
     */
    private boolean viewCreated = false;
    /**
     * Stays true after the page is hidden, so every later false hint also sends an event, measured
     * from the last start time.
     */
    private boolean pageVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("zxSearch", "onCreateView");

        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("zxSearch", "onCreate");
    }


    @SuppressLint({"JavascriptInterface", "WrongConstant"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("zxSearch", "onViewCreated");
        viewCreated = true;

        androidId = CommonUtils.getAndroidId(getContext());
        // Stores the context in the field as well; reportFirstSearch reads that field rather than
        // calling getContext().
        openId = (String) SpUtils.get(context = getContext(), "wxopenid", "");
        Log.e("zx", "androidId: = " + androidId);
        Log.e("zx", "uid: = " + openId);

        searchLayout = view.findViewById(R.id.search_layout);
        preSearchEt = view.findViewById(R.id.pre_search_et);
        searchEt = view.findViewById(R.id.search_et);
        logoLayout = view.findViewById(R.id.logo_layout);
        recyclerView = view.findViewById(R.id.recycleview);
        closeButton = view.findViewById(R.id.clost_btn);
        backButton = view.findViewById(R.id.search_back);
        searchButton = view.findViewById(R.id.search_btn);
        webViewLayout = view.findViewById(R.id.webview_layout);

        // Later updates in this class go through the adapter's setData and clearData; the
        // suggestions field is not touched again here.
        suggestAdapter = new PreSearchAdapter(getContext(), suggestions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(suggestAdapter);


        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Returns false, so touches on the root view are only logged and never consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("zxwebview", "on touch root view");
                return false;
            }
        });

        //搜索建议点击列表
        suggestAdapter.setClickListener(new PreSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String title, int position) {
                // Set before setText so the text watcher sees a match, skips the suggestion lookup
                // and resets lastQuery to empty.
                lastQuery = title;
                preSearchEt.setText(title);
                loadSearchUrl(title);
                hideKeyboard(view);
                // Moves the cursor to the end of the inserted title; for example, a 5-character
                // title gives selection index 5.
                int index = title.length();
                preSearchEt.setSelection(index);
            }
        });

        //增加顶部tab高度的margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Pushes the search bar below the status bar by using the status bar's height as the top
        // margin.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        searchLayout.setLayoutParams(layoutParams);

        //搜索中输入
        preSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Any text that differs from lastQuery, typed text included, shows the suggestion
                // list again and hides the results.
                if (!lastQuery.equals(s.toString())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    hideWebView();
                    // The lookup runs on a new thread, with the text read here, on the UI thread,
                    // at the edit that started it.
                    final String query = s.toString();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            fetchSuggestions(query);//获取搜索建议
                        }
                    }).start();

                } else {
                    // This branch runs when the text equals lastQuery. Empty text here (lastQuery
                    // was already empty) returns the screen to the logo state with the list,
                    // results and bar hidden.
                    if (s.toString().isEmpty()) {
                        suggestAdapter.clearData();
                        recyclerView.setVisibility(View.GONE);
                        hideWebView();
                        searchLayout.setVisibility(View.GONE);
                        showLogo();
                    }
                    // Cleared so that the next edit is treated as user input, even if it produces
                    // the same text.
                    lastQuery = "";
                }

            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.search_et_icon);
        // The bounds make the icon 16 dp wide and 16 dp tall, placed 16 dp from the left edge of
        // its drawable slot.
        drawable.setBounds(CommonUtils.dp2px(getContext(), 16), 0, CommonUtils.dp2px(getContext(), 32), CommonUtils.dp2px(getContext(), 16));
        searchEt.setCompoundDrawables(drawable, null, null, null);

        //点击键盘搜索按钮
        preSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; any other action returns
                // false, so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        // Touching searchEt opens the search bar and moves input to preSearchEt. searchEt is made
        // non-focusable, so it does not take the keyboard itself. Returning false lets the touch
        // go on to searchEt's own handling.
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                searchLayout.setVisibility(View.VISIBLE);
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                preSearchEt.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.showSoftInput(preSearchEt, 0);
                }
                return false;
            }
        });

        // The embedded web view starts with its progress bar and title bar hidden; onPageFinished
        // hides the progress bar again after each load.
        webViewLayout.progressBar.setVisibility(View.GONE);
        webViewLayout.titleBar.setVisibility(View.GONE);

        webViewLayout.webContainer.setOnWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                webViewLayout.titleBar.titleText.setText(view.getTitle());
                webViewLayout.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webViewLayout.progressBar.setProgress(newProgress);
            }
        });

        webViewLayout.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button steps back in web history when it can; otherwise it
                // hides only the inner web container and leaves webViewLayout visible.
                if (webViewLayout.webContainer.canGoBack()) {
                    webViewLayout.webContainer.goBack();
                } else {
                    webViewLayout.webContainer.setVisibility(View.GONE);
                }

            }
        });

        // Initial state: the search bar is hidden and the logo is shown.
        searchLayout.setVisibility(View.GONE);
        showLogo();
    }

    //显示logo界面
    private void showLogo() {
        // Only shows views; each caller hides the bar, list and results itself as needed.
        searchEt.setVisibility(View.VISIBLE);
        logoLayout.setVisibility(View.VISIBLE);
    }

    //执行搜索
    private void performSearch() {
        // Trims the input, so text made only of whitespace counts as empty and shows the toast.
        String query = preSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            CommonUtils.showToast("搜索内容不能为空", getContext());
        } else {
            // Uri.encode percent-escapes the query, so spaces and reserved characters cannot break
            // the URL; for example, "a b" becomes "a%20b".
            String url = "https://www.baidu.com/s?wd=" + Uri.encode(query);
            // Shows both the outer layout and the inner container, because the title-bar back
            // button can hide the container alone.
            webViewLayout.setVisibility(View.VISIBLE);
            webViewLayout.webContainer.loadUrl(url);
            webViewLayout.webContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            reportFirstSearch();
        }
    }

    //loadurl
    private void loadSearchUrl(String text) {
        // Same steps as performSearch, but the text is used as given, without trimming; this path
        // serves tapped suggestions.
        if (TextUtils.isEmpty(text)) {
            CommonUtils.showToast("搜索内容不能为空", getContext());
        } else {
            String url = "https://www.baidu.com/s?wd=" + Uri.encode(text);
            webViewLayout.setVisibility(View.VISIBLE);
            webViewLayout.webContainer.loadUrl(url);
            webViewLayout.webContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            reportFirstSearch();
        }
    }

    //已绑定微信的用户首次搜索后上报任务
    private void reportFirstSearch() {
        // Reads the flag on every search, so an account bound later is counted from that point on.
        boolean alreadyBindWechat = (boolean) SpUtils.get(context, "alreadyBindWechat", false);
        if (alreadyBindWechat) {
            searchCount++;
            if (searchCount == 1) {
                // Reports with the id resolved from openId, which was read in onViewCreated.
                CommonUtils.reportTask(App.resolveWxOpenId(getContext(), openId), "newtask5");
            }
        }
    }

    //获取搜索建议
    private synchronized void fetchSuggestions(String query) {
        // An empty query sends no request and empties the list on the UI thread. This runs on the
        // caller's thread, one call at a time, so each call cancels the one before it.
        if (!TextUtils.isEmpty(query)) {

            if (suggestCall != null) {
                suggestCall.cancel();
            }

            OkHttpClient client = new OkHttpClient();
            // The query is percent-encoded and json=1 is added as a second parameter.
            String url = App.SUGGEST_SERVER + "/5a1Fazu8AA54nxGko9WTAnF6hhy/su?wd=" + Uri.encode(query) + "&json=1";

            final Request request = new Request.Builder().get().url(url).tag(query).build();

            suggestCall = client.newCall(request);
            // enqueue returns at once; the callbacks run on OkHttp worker threads, which is why
            // the UI work below is posted to the activity.
            suggestCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures, including those caused by cancel(), are only logged; the list
                    // keeps its current items.
                    Log.d("zxsearch", "e.printStackTrace()");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String responseText = response.body().string();
                    String subResponse;

                    try {
                        // Strips a function-call wrapper by keeping the text after the first "("
                        // and dropping the last two characters; for example, "cb({...});" becomes
                        // "{...}". A body with no "(" starts at index 0. A body too short for
                        // these bounds throws IndexOutOfBoundsException, which is caught below.
                        subResponse = responseText.substring(responseText.indexOf("(") + 1, responseText.length() - 2);
                        Log.d("zxsearch", subResponse);

                        final PreSearchModel searchModel = new Gson().fromJson(subResponse, PreSearchModel.class);
                        // Skips the UI update when the fragment has no activity or the activity is
                        // finishing, so a response that arrives after leaving the screen is
                        // dropped.
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (searchModel.getS() != null) {
                                        Log.d("zxsearch list str", searchModel.getS().toString() + " ");
                                    }
                                    // The call that produced this response is checked: a newer
                                    // query has cancelled it.
                                    if (!call.isCanceled()) {
                                        suggestAdapter.setData(searchModel.getS());
                                    }

                                }
                            });

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Posted through recyclerView because this branch runs on the background thread that
            // the text watcher started.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    suggestAdapter.clearData();
                }
            });
        }
    }

    //webview返回
    public void goBackWebView() {
        if (canGoBackWebView()) {
            webViewLayout.webContainer.goBack();
        }
    }

    //webview能否返回
    public boolean canGoBackWebView() {
        // The null checks make this return false before onViewCreated has bound webViewLayout.
        if (webViewLayout != null && webViewLayout.webContainer != null && webViewLayout.webContainer.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clear returns the screen to its initial state. setText("") also fires the text
            // watcher, which either repeats this reset or starts an empty lookup that clears the
            // list again.
            case R.id.clost_btn://清除按钮
                preSearchEt.setText("");
                suggestAdapter.clearData();
                recyclerView.setVisibility(View.GONE);
                hideWebView();
                showLogo();
                searchLayout.setVisibility(View.GONE);
                break;
            case R.id.search_back://退出搜索框

                // Back hides the bar and the keyboard but leaves the results and logo as they are.
                searchLayout.setVisibility(View.GONE);
                hideKeyboard(view);
                break;
            case R.id.search_btn://点击搜索按钮
                performSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("zxSearch", "onPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("zxSearch", "isVisibleToUser " + isVisibleToUser);
        //强制用户先绑定微信才能上报友盟
        if (isVisibleToUser && viewCreated) {
            pageVisible = true;
            // For example, showing the page at 1000 s and hiding it at 1045 s reports 45.
            searchStartTime = System.currentTimeMillis() / 1000;
            Log.d("zxUmengLog", "searchPageTime onResume ");
        } else {
            if (pageVisible) {
                // The event is sent only for accounts that isWechatBound reports as bound;
                // otherwise only the log line runs.
                if (App.isWechatBound(getContext())) {
                    searchEndTime = System.currentTimeMillis() / 1000;
                    Map<String, Object> map = new HashMap<>();
                    map.put("searchPageTimeOnce", searchEndTime - searchStartTime);
                    MobclickAgent.onEventObject(getContext(), "searchPageTime", map);
                    Log.d("zxUmeng", "upload umeng event id searchPageTime");
                    Log.d("zxUmengLog", "searchPageTime  upload log");
                }
                Log.d("zxUmengLog", "searchPageTime  onPause");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("zxSearch", "onresume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("zxSearch", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("zxSearch", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("zxSearch", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("zxSearch", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("zxSearch", "onDetach");
    }

    private void hideWebView() {
        webViewLayout.setVisibility(View.GONE);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
