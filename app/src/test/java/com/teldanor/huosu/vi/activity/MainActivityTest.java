/*
 * Robolectric tests that drive MainActivity through the privacy dialog, search suggestions, the
 * search button, closing and clearing the search layout, first-search reporting, and the agreement
 * links that lead to WithdrawPageActivity and its JavaScript bridge. One server per class is
 * started with both of the app's key/secret pairs. Each test calls launch, which sets the video
 * decoder and the privacyConfirmed preference before the activity is built. Answers that arrive
 * from other threads are awaited with until, which keeps idling the main looper until its
 * condition holds or fifteen seconds pass.
 */
package com.teldanor.huosu.vi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.HyAdXWebViewLayout;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.vi.dialog.PrivacyDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by every test in the class, so whatever it records carries over from one test to the
     * next.
     */
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        // The growth pair and the game pair are both registered; the bridge request later in this
        // class is checked to carry gameAppKey as its ak.
        server.register(App.GROWTH_APP_KEY, App.GROWTH_APP_SECRET);
        server.register(App.gameAppKey, App.gameAppSecret);
    }

    /**
     * The preference is written before setup() so the activity sees it from its first lifecycle
     * calls: false leads to the PrivacyDialog, true skips it.
     */
    private MainActivity launch(boolean confirmed) {
        // Reset on every launch, because a video that an earlier test's screen asked for may still
        // arrive.
        Device.decodeVideos();
        SpUtils.put(RuntimeEnvironment.getApplication(), "privacyConfirmed", confirmed);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsThePrivacyDialogUntilConfirmed() {
        launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        // Confirming closes the dialog and also persists the choice that the second build below
        // relies on.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        // Clears the record of shown dialogs, so the loop checks only the dialogs of the second
        // activity, which is built without launch() and therefore keeps the stored confirmation.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof PrivacyDialog);
        }
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneLoadsItsResults() throws Exception {
        MainActivity activity = launch(true);
        // MotionEvent action 0 is ACTION_DOWN at (1,1); a touch on the idle search box is what
        // opens search_layout.
        activity.findViewById(R.id.search_et).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.pre_search_et)).setText("天气");
        final RecyclerView list = activity.findViewById(R.id.recycleview);
        // Waits until the server's four suggestions are in the adapter; a different count times
        // out.
        until(() -> list.getAdapter().getItemCount() == 4);
        // The list gets no layout pass of its own in this test, so it is measured and laid out at
        // 480x800; otherwise getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("天气 是什么", second.getText().toString());

        // Tapping a suggestion searches for its full text, hides the list, shows the results and
        // copies that text into the input.
        second.performClick();
        HyAdXWebViewLayout results = activity.findViewById(R.id.webview_layout);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The query is passed through Uri.encode, so the space between the two words is
        // percent-encoded in the URL.
        assertEquals("https://www.baidu.com/s?wd=" + android.net.Uri.encode("天气 是什么"), shadowOf(results.webContainer).getLastLoadedUrl());
        assertEquals("天气 是什么", ((EditText) activity.findViewById(R.id.pre_search_et)).getText().toString());

        // With web history present, back steps once inside the results page and leaves the
        // activity running.
        shadowOf((WebView) results.webContainer).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf((WebView) results.webContainer).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSearchButtonSearchesAndRefusesABlankQuery() {
        MainActivity activity = launch(true);
        EditText input = activity.findViewById(R.id.pre_search_et);
        // Whitespace only counts as blank, so the click shows the refusal toast instead of
        // searching.
        input.setText("   ");
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        input.setText(" a b ");
        activity.findViewById(R.id.search_btn).performClick();
        HyAdXWebViewLayout results = activity.findViewById(R.id.webview_layout);
        // " a b " is trimmed to "a b", and the inner space is encoded as %20.
        assertEquals("https://www.baidu.com/s?wd=a%20b", shadowOf(results.webContainer).getLastLoadedUrl());
    }

    @Test
    public void clearReturnsToTheLogoAndBackClosesTheEditLayout() {
        MainActivity activity = launch(true);
        View searchLayout = activity.findViewById(R.id.search_layout);
        EditText input = activity.findViewById(R.id.pre_search_et);
        searchLayout.setVisibility(View.VISIBLE);
        input.setText("news");
        // search_back only hides the edit layout; the typed text stays in the input.
        activity.findViewById(R.id.search_back).performClick();
        assertEquals(View.GONE, searchLayout.getVisibility());
        assertEquals("news", input.getText().toString());

        searchLayout.setVisibility(View.VISIBLE);
        // clost_btn clears the text and restores the start state: logo and search box visible,
        // results hidden.
        activity.findViewById(R.id.clost_btn).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, searchLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_et).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_layout).getVisibility());
    }

    @Test
    public void aBoundAccountReportsItsFirstSearchOnce() throws Exception {
        // Both keys are written before launch so the activity starts with a bound account whose
        // openid is "open-searcher".
        SpUtils.put(RuntimeEnvironment.getApplication(), "alreadyBindWechat", true);
        SpUtils.put(RuntimeEnvironment.getApplication(), "wxopenid", "open-searcher");
        MainActivity activity = launch(true);
        ((EditText) activity.findViewById(R.id.pre_search_et)).setText("one");
        activity.findViewById(R.id.search_btn).performClick();
        ((EditText) activity.findViewById(R.id.pre_search_et)).setText("two");
        activity.findViewById(R.id.search_btn).performClick();
        // Two searches are made, and the test waits for the first report to reach the server.
        until(() -> server.growth.missions.containsKey("open-searcher"));
        // Gives a second report, if one were sent, time to arrive, so that a duplicate would show
        // up in the list.
        Thread.sleep(300);
        // Only one mission, newtask5, may have been recorded for the two searches.
        assertEquals(java.util.Arrays.asList("newtask5"), server.growth.missions.get("open-searcher"));
    }

    @Test
    public void theAgreementLinksOpenTheirPagesWhoseRequestsComeBackSigned() throws Exception {
        launch(false);
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.xieyi_tv);
        SpannableString text = (SpannableString) links.getText();
        // Spans are read in text order: index 0 is the agreement link and index 1 the privacy
        // link, as the intents below show.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[1].onClick(links);
        // Each click starts an activity, and getNextStartedActivity takes those intents in the
        // order they were started.
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(App.privacyPolicyUrl, privacy.getStringExtra("withdrawPageUrl"));
        spans[0].onClick(links);
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(App.userAgreementUrl, agreement.getStringExtra("withdrawPageUrl"));
        // The agreement page is served by the test server, so requests made from that page reach
        // it.
        assertTrue(App.userAgreementUrl.startsWith(server.base));

        // The page is built from the very intent the link started, so it loads the URL carried in
        // withdrawPageUrl.
        WithdrawPageActivity page = Robolectric.buildActivity(WithdrawPageActivity.class, agreement).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(App.userAgreementUrl, shadowOf(webView).getLastLoadedUrl());
        // Calls the client's onPageStarted for the agreement URL by hand, as a real page load
        // would, before any bridge message is sent.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, App.userAgreementUrl, null);
        JSONObject message = new JSONObject().put("action", "request").put("url", server.base + "/api/getInviteCode")
                .put("param", new JSONObject().put("uid", "reader"));
        // The bridge performs the request and then reports back by loading
        // javascript:onAnswer(<json>) into the same web view.
        page.jsCallAndroid(message.toString(), "onAnswer");
        until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onAnswer("));
        // Strips the javascript:onAnswer( prefix and the closing parenthesis, leaving the JSON
        // answer.
        JSONObject answer = new JSONObject(shadowOf(webView).getLastLoadedUrl().replaceFirst("^javascript:onAnswer\\(", "").replaceFirst("\\)$", ""));
        assertTrue(answer.getJSONObject("data").getString("share_url").contains("/page/invite?code="));
        // Takes the last body posted to /api/getInviteCode: it carries the game key as ak and has
        // no "as" field.
        JSONObject sent = server.posted("/api/getInviteCode").get(server.posted("/api/getInviteCode").size() - 1);
        assertEquals(App.gameAppKey, sent.getString("ak"));
        assertFalse(sent.has("as"));

        // The goBack action closes the page.
        page.jsCallAndroid(new JSONObject().put("action", "goBack").toString(), "onBack");
        assertTrue(page.isFinishing());
    }
}
