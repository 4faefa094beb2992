/*
 * Robolectric tests of the settings screen UserInfoAcitivty and the pages it opens: profile
 * loading and name editing, the phone number that can be updated once, the agreement and privacy
 * links, signing out, account deletion that zeroes the coin balance, star ratings and feedback.
 * Before each test, signIn registers and logs in a new game account through the game open SDK
 * under a new openid. Because of this, profiles and balances kept on the class-wide server never
 * leak from one test into another. The edit helper taps an entry and fills whichever dialog opened
 * last, so it relies on that entry opening exactly one dialog.
 */
package com.teldanor.huosu.vi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenLogin;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenRegister;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenSaveCoin;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenLoginListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenRegisterListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenSaveCoinListener;
import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.vi.adapter.StarAdapter;
import com.teldanor.huosu.vi.dialog.LogoutDialog;
import com.teldanor.huosu.vi.dialog.SignoutDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
public class UserInfoAcitivtyTest {

    /**
     * Started once for the class; it holds the game users, growth profiles and feedback that the
     * tests read back.
     */
    private static StandIn server;
    /**
     * Static so it keeps counting across test instances; this gives each test its own openid.
     */
    private static int accounts;
    private String openId;
    /**
     * Collects callback outcomes as strings ("login", "coin 30", or an SDK error message); JUnit
     * creates a new instance, and so an empty list, for every test.
     */
    private final List<String> got = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        server.register(App.GROWTH_APP_KEY, App.GROWTH_APP_SECRET);
        server.register(App.gameAppKey, App.gameAppSecret);
    }

    /** A logged-in game account bound to WeChat, as MainActivity leaves it. */
    @Before
    public void signIn() throws Exception {
        standin.Device.decodeVideos();
        // The first test gets "open-settings-1", the next "open-settings-2", and so on.
        openId = "open-settings-" + (++accounts);
        // The openid and bound flag are stored before registering, so the SDK calls and the
        // activity see a bound account.
        SpUtils.put(RuntimeEnvironment.getApplication(), "wxopenid", openId);
        SpUtils.put(RuntimeEnvironment.getApplication(), "alreadyBindWechat", true);
        // Registration runs first; on success the passport is stored, and only then does login
        // start. The errors recorded in got never satisfy the wait, so a failed setup ends in a
        // timeout.
        new HyGameXOpenRegister(new HyGameXOpenRegisterListener() {
            public void onRegisterSuccess(int code, String passport) {
                SpUtils.putString(RuntimeEnvironment.getApplication(), "passport", passport);
                new HyGameXOpenLogin(new HyGameXOpenLoginListener() {
                    public void onLoginSuccess(int code, String sessionKey) { got.add("login"); }
                    public void onLoginError(int error_code, String msg) { got.add(msg); }
                    public void onNotRegister() { got.add("not registered"); }
                });
            }
            public void onRegisterError(int error_code, String msg) { got.add(msg); }
        });
        // Blocks until the login callback runs, fails with "timed out" after fifteen seconds.
        until(() -> got.contains("login"));
    }


    private JSONObject profile() {
        // Returns null when the server holds no profile for this test's openid.
        return server.growth.profiles.get(openId);
    }

    /** Types into the edit dialog the entry opened and confirms. */
    private void edit(Activity activity, int entry, String text) {
        activity.findViewById(entry).performClick();
        // Takes the most recent dialog, assuming the tapped entry opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.update_name_et)).setText(text);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void theProfileLoadsFromTheGrowthSdkAndTheNameIsEdited() throws Exception {
        // The profile is seeded before the activity is created, so the initial load shows Nine and
        // the phone number.
        server.growth.profiles.put(openId, new JSONObject().put("uid", openId).put("name", "Nine").put("phone", "13800000009"));
        UserInfoAcitivty activity = Robolectric.buildActivity(UserInfoAcitivty.class).setup().get();
        TextView name = activity.findViewById(R.id.username);
        until(() -> "Nine".equals(name.getText().toString()));
        assertEquals("13800000009", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());

        edit(activity, R.id.user_name_layout, "Neo");
        until(() -> "Neo".equals(name.getText().toString()));
        // The edit must reach the server as well as update the screen.
        assertEquals("Neo", profile().getString("name"));

        // Once alreadyUpdateGrowing is set, the name entry shows a toast instead of a dialog. The
        // reset makes the null check below see only dialogs opened after it.
        SpUtils.put(activity, "alreadyUpdateGrowing", true);
        ShadowDialog.reset();
        activity.findViewById(R.id.user_name_layout).performClick();
        assertEquals("已经与微信昵称绑定", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aValidPhoneIsSentOnceAndAnInvalidOneRefused() throws Exception {
        UserInfoAcitivty activity = Robolectric.buildActivity(UserInfoAcitivty.class).setup().get();
        // A five-digit number is rejected with a toast before any request is made.
        edit(activity, R.id.phone_number_layout, "12345");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        edit(activity, R.id.phone_number_layout, "13912345678");
        TextView phone = activity.findViewById(R.id.phone_number);
        until(() -> "13912345678".equals(phone.getText().toString()));
        assertEquals("13912345678", profile().getString("phone"));

        // A new screen loads the saved phone number from the server, and once a number is set a
        // second edit is refused without opening a dialog.
        UserInfoAcitivty again = Robolectric.buildActivity(UserInfoAcitivty.class).setup().get();
        until(() -> "13912345678".equals(((TextView) again.findViewById(R.id.phone_number)).getText().toString()));
        ShadowDialog.reset();
        again.findViewById(R.id.phone_number_layout).performClick();
        assertEquals("手机号只能更新一次", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAgreementAndPrivacyEntriesOpenTheirPages() {
        UserInfoAcitivty activity = Robolectric.buildActivity(UserInfoAcitivty.class).setup().get();
        activity.findViewById(R.id.agreement_layout).performClick();
        // Each entry starts WithdrawPageActivity with its URL in withdrawPageUrl; the intents are
        // taken in the order they were started.
        assertEquals(App.userAgreementUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("withdrawPageUrl"));
        activity.findViewById(R.id.privacy_layout).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawPageActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(App.privacyPolicyUrl, privacy.getStringExtra("withdrawPageUrl"));
    }

    @Test
    public void signingOutClearsTheAccountAndOpensTheStart() {
        UserInfoAcitivty activity = Robolectric.buildActivity(UserInfoAcitivty.class).setup().get();
        activity.findViewById(R.id.sign_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignoutDialog);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The defaults "x" and true differ from the expected values, so the test passes only if
        // the keys are written as "" and false, not removed.
        assertEquals("", SpUtils.get(activity, "passport", "x"));
        assertEquals(false, SpUtils.get(activity, "alreadyBindWechat", true));
        assertEquals("", activity.getSharedPreferences("LOGIN_SESSIONKEY", Activity.MODE_PRIVATE).getString("sessionKey", "x"));
        // After signing out, the app goes back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountIsDeletedOnceIn180Days() throws Exception {
        // A balance of 30 coins is saved first, so the deletion has something to zero.
        new HyGameXOpenSaveCoin("30", new HyGameXOpenSaveCoinListener() {
            public void onSaveCoinSuccess(int code, String coin, String coinChanged) { got.add("coin " + coin); }
            public void onSaveCoinError(int error_code, String msg) { got.add(msg); }
        });
        until(() -> got.contains("coin 30"));
        // The passport identifies this account's game user on the server.
        String passport = (String) SpUtils.get(RuntimeEnvironment.getApplication(), "passport", "");
        UserInfoAcitivty settings = Robolectric.buildActivity(UserInfoAcitivty.class).setup().get();
        settings.findViewById(R.id.logout_layout).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        // The deletion page is built from the intent the settings entry started.
        LogoutPageActivity logoutPage = Robolectric.buildActivity(LogoutPageActivity.class, page).setup().get();
        logoutPage.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LogoutDialog);
        TextView confirm = dialog.findViewById(R.id.dialog_confirm);
        // The confirm button is usable only once its label reads 确认注销, so the test waits for that.
        until(() -> "确认注销".equals(confirm.getText().toString()));
        // A second tap before the balance is read and saved deducts nothing more.
        confirm.performClick();
        confirm.performClick();
        // Both the settings screen and the deletion page finish once the deletion is done.
        until(settings::isFinishing);
        assertTrue(logoutPage.isFinishing());
        assertEquals(0, server.game.users.get(passport).getInt("coin"));
        assertEquals(false, SpUtils.get(settings, "alreadyBindWechat", true));

        // A further tap on the same dialog is refused with the once-in-six-months toast, and no
        // second deletion happens.
        confirm.performClick();
        assertEquals("6个月内，同一个账号仅允许注销一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentIsRecordedAndItsEntryHidden() {
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
        RecyclerView stars = comment.findViewById(R.id.stars);
        // Laid out at 480x100 so the star views exist; without this getChildAt(2) returns null.
        stars.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        stars.layout(0, 0, 480, 100);
        stars.getChildAt(2).performClick();
        StarAdapter adapter = (StarAdapter) stars.getAdapter();
        // Tapping the third star selects star index 2 and leaves index 3 unselected.
        assertTrue(adapter.getData().get(2).iselect);
        assertFalse(adapter.getData().get(3).iselect);
        comment.findViewById(R.id.submit).performClick();
        assertTrue(comment.isFinishing());

        UserInfoAcitivty settings = Robolectric.buildActivity(UserInfoAcitivty.class).setup().get();
        // After a submitted rating, a new settings screen hides the comment entry.
        assertEquals(View.GONE, settings.findViewById(R.id.comment).getVisibility());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Sending with no text is refused with a toast.
        feedback.findViewById(R.id.send).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("more videos please");
        feedback.findViewById(R.id.send).performClick();
        // The activity finishes once the server has answered, and the server keeps the sent text.
        until(feedback::isFinishing);
        assertTrue(server.huosu.feedback.contains("more videos please"));
    }
}
