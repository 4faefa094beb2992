/*
 * Shows the user page: nickname, avatar, coin balance and total watch time, plus menu rows that
 * each record an analytics event and then ask an SDK for a page. The view setup in onViewCreated
 * wires clicks and loads an optional banner, while each visible hint refreshes the profile and
 * coin balance and starts a visibility timer. A later non-visible hint reports the elapsed
 * seconds. Several stored preference flags are shared across runs and decide whether the profile
 * is pushed to the growing service once and retried after a failure.
 */
package com.teldanor.huosu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldanor.huosu.app.App;
import com.teldanor.huosu.app.R;
import com.teldanor.huosu.app.SpUtils;
import com.teldanor.huosu.app.StatusBarUtil;
import com.teldanor.huosu.vi.activity.UserInfoAcitivty;
import com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad.HyAdAssembleXOpenBanner;
import com.dorlenex.hyadassemblexopensdk.interfoot.HyAdAssembleXOpenBannerListener;
import com.dorlenex.hygamexopensdk.entity.UserInfoBean;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenGetUserInfo;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenReadCoin;
import com.dorlenex.hygamexopensdk.hygamexopengame.HyGameXOpenWithdrawPage;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenGetUserInfoListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenReadCoinListener;
import com.dorlenex.hygamexopensdk.interfoot.HyGameXOpenWithdrawPageListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenGetActivityPageUrl;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenGetRewardPageUrl;
import com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing.HyGrowingXOpenUpdateUser;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetActivityPageUrlListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetRewardPageUrlListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenUpdateUserListener;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on setUserVisibleHint, so refresh and timing follow the hints sent by its host pager
 * rather than onResume or onPause.
 */
public class UserFragment extends Fragment {
    private TextView nameView;
    private TextView coinView;
    private TextView videoTimeView;
    private RoundedImageView avatarView;
    private LinearLayout inviteLayout;
    private LinearLayout rewardPageLayout;
    private LinearLayout cashLayout;
    private LinearLayout gameLayout;
    private ImageView doTaskIcon;
    private ImageView settingIcon;
    private LinearLayout rootLayout;
    private LinearLayout menuLayout;
    private HyAdAssembleXOpenBanner bannerAd;
    private FrameLayout bannerContainer;

    /**
     * Epoch seconds, not milliseconds, because both timestamps are divided by 1000 before they are
     * stored.
     */
    private long visibleStartTime = 0;
    private long visibleEndTime = 0;
    /**
     * Gates the refresh in setUserVisibleHint, since a hint can arrive before the fragment has
     * been created.
     */
    private boolean initialized;
    /**
     * True until the growing update succeeds, either in this instance or in an earlier run that
     * stored alreadyUpdateGrowing.
     */
    private boolean needUpdateUser;
    /**
     * Set when the page becomes visible, so a hide report is sent only after a start time has been
     * recorded.
     */
    private boolean timing = false;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("zxSUser", "onStart");
    }

    /**
     * Reads the stored open id and the pending-update flag once, before any view exists, so the
     * first visible refresh can use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized = true;
        context = getContext();
        if (context != null) {
            openId  = (String) SpUtils.get(context,"wxopenid","");
            // The growth profile update is pending until the growing service has the user data.
            needUpdateUser = !(boolean) SpUtils.get(context, "alreadyUpdateGrowing", false);
        }
    }

    /**
     * Re-reads the stored open id, because it may have been saved after onCreate, for example once
     * binding finishes on another screen.
     */
    private void loadOpenId() {
        if (context != null) {
            openId  = (String) SpUtils.get(context,"wxopenid","");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("zxSUser", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("zxSUser", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("zxSUser", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("zxSUser", "onDetach");
    }

    /**
     * Binds every view and click handler before the banner request starts, so its fill callback
     * can add the ad to bannerContainer.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.root);
        initialized = true;
        // Colors the status bar area of the root layout to match the page header.
        StatusBarUtil.setStatusBarColor(getContext(),rootLayout, 0xFFFBC934);

        inviteLayout = view.findViewById(R.id.tv_invite_layout);
        menuLayout = view.findViewById(R.id.menu_layout);
        rewardPageLayout = view.findViewById(R.id.tv_reward_page_layout);
        gameLayout = view.findViewById(R.id.game_layout);
        nameView = view.findViewById(R.id.tv_name);
        cashLayout = view.findViewById(R.id.cash_layout);
        avatarView =  view.findViewById(R.id.iv_icon);
        doTaskIcon =  view.findViewById(R.id.do_task_iv);
        coinView =  view.findViewById(R.id.tv_current_icon_num);
        videoTimeView = view.findViewById(R.id.tv_total_videotime);
        settingIcon = view.findViewById(R.id.setting_icon);
        bannerContainer = view.findViewById(R.id.banner);

        // Like the other menu rows, it sends a one-key event map with the value 1 before it calls
        // the SDK.
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("inviteNewUserOnce",1);
                MobclickAgent.onEventObject(getContext(),"inviteNewUserTimes",map);
                Log.d("zxUmeng" ,"upload umeng event id inviteNewUserTimes");
                // Resolves the open id at click time through App.resolveWxOpenId, using the field
                // as loaded in onCreate or the last visible refresh. The listener only logs the
                // result.
                new HyGrowingXOpenGetActivityPageUrl(getActivity(), App.resolveWxOpenId(getContext(), openId), new HyGrowingXOpenGetActivityPageUrlListener() {
                    @Override
                    public void onGetActivityPageUrlSuccess(int code, String url) {
                        Log.d("zx", "拉新页面" + url);
                    }

                    @Override
                    public void onGetActivityPageUrlError(int error_code, String msg) {
                        Log.d("zx", "" + msg);
                    }
                });
            }
        });

        // The reward row and the task icon below make the same reward-page request, but they send
        // different event names.
        rewardPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("equityMallOnce",1);
                MobclickAgent.onEventObject(getContext(),"equityMallTimes",map);
                Log.d("zxUmeng" ,"upload umeng event id equityMallTimes");
                new HyGrowingXOpenGetRewardPageUrl(getActivity(), App.resolveWxOpenId(getContext(), openId), "", new HyGrowingXOpenGetRewardPageUrlListener() {
                    @Override
                    public void onGetRewardPageUrlSuccess(int code, String url) {
                        Log.d("HyGrowingXOpenGetRewardPageUrl", url);
                    }

                    @Override
                    public void onGetRewardPageUrlError(int error_code, String msg) {
                        Log.d("HyGrowingXOpenGetRewardPageUrl", msg);
                    }
                });
            }
        });

        doTaskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("doTaskBannerOnce",1);
                MobclickAgent.onEventObject(getContext(),"doTaskBannerTimes",map);
                Log.d("zxUmeng" ,"upload umeng event id doTaskBannerTimes");
                new HyGrowingXOpenGetRewardPageUrl(getActivity(), App.resolveWxOpenId(getContext(), openId), "", new HyGrowingXOpenGetRewardPageUrlListener() {
                    @Override
                    public void onGetRewardPageUrlSuccess(int code, String url) {
                        Log.d("HyGrowingXOpenGetRewardPageUrl", url);
                    }

                    @Override
                    public void onGetRewardPageUrlError(int error_code, String msg) {
                        Log.d("HyGrowingXOpenGetRewardPageUrl", msg);
                    }
                });
            }
        });

        // The game flow belongs to the host. With no listener set, a click only records the event.
        gameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("playGameOnce",1);
                MobclickAgent.onEventObject(getContext(),"playGameTimes",map);
                Log.d("zxUmeng" ,"upload umeng event id playGameTimes");
                if (gameClickListener != null) {
                    gameClickListener.onGameClick(v);
                }
            }
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo();
            }
        });

        // App.showUserMenu is read once per view creation, so changing it later does not show the
        // menu again.
        if (!App.showUserMenu) {
            menuLayout.setVisibility(View.GONE);
        }

        if (getContext() != null) {
            // A banner is built only when a banner id has been stored. With an empty or missing
            // id, the container keeps its layout visibility and no request is made.
            String bannerId = (String) SpUtils.get(getContext(), "bannerUserId", "");
            if (!TextUtils.isEmpty(bannerId)) {
                Log.d("zxUserBanner", "user bannerid " + bannerId);
                // The ad width and height come from dimension resources, converted to whole
                // pixels.
                bannerAd = new HyAdAssembleXOpenBanner(getActivity(), bannerId, (int)getResources().getDimension(R.dimen.qb_px_351), (int)getResources().getDimension(R.dimen.qb_px_120), new HyAdAssembleXOpenBannerListener() {
                    @Override
                    public void onAdShow(int type, String adId) {

                    }

                    @Override
                    public void onAdClick(int type, String adId) {

                    }

                    @Override
                    public void onAdFill(int type, String searchid, View bannerView) {
                        Log.d("zxUserBanner", "user banner fill searchid = " + searchid);
                        // Calls show on fill and attaches the returned view. With a null view the
                        // container stays as laid out.
                        bannerAd.show();
                        if (bannerView != null) {
                            bannerContainer.setVisibility(View.VISIBLE);
                            bannerContainer.addView(bannerView);
                        }
                    }

                    @Override
                    public void onAdFailed(int type, String adId) {
                        Log.d("zxUserBanner", "user banner faile message = " + adId);
                    }

                    @Override
                    public void onAdClose(int type, String adId) {

                    }
                });
                // Starts the request. The result arrives only through the listener above.
                bannerAd.load();
            }
        }


        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("getCashOnce",1);
                MobclickAgent.onEventObject(getContext(),"getCashTimes",map);
                Log.d("zxUmeng" ,"upload umeng event id getCashTimes");
                // Opens the withdraw page only after the event has been recorded.
                openWithdrawPage();
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("zxSUser", "onPause");
    }

    /**
     * Each visible hint refreshes data and restarts the timer. Any other hint reports time only if
     * timing was started and App.isWechatBound returns true for the current context.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("zxSUser", "isVisibleToUser " + isVisibleToUser);
        if (isVisibleToUser && initialized) {
            Log.d("zxSUser", "startCounterTime ");
            // The profile request is asynchronous, so its success path reads needUpdateUser and
            // the stored flags when the answer arrives, not at this call.
            fetchUserInfo();
            loadOpenId();
            if (getContext() != null) {
                // Reads the coin balance on each visible hint. Errors are ignored, so the last
                // shown value stays.
                new HyGameXOpenReadCoin(new HyGameXOpenReadCoinListener() {
                    @Override
                    public void onReadCoinSuccess(int error_code, String coinNo) {
                        Log.d("zx", "金币数 = " + coinNo);
                        // Posts to the view's message queue so the text is set on the UI thread,
                        // whichever thread delivers the callback.
                        coinView.post(new Runnable() {
                            @Override
                            public void run() {
                                coinView.setText(coinNo);
                            }
                        });
                    }
                    @Override
                    public void onReadCoinError(int error_code, String msg) {

                    }
                });
                if (getContext() != null) {

                    // The stored total is treated as milliseconds, and the cast truncates it to
                    // whole minutes. For example, 150000 divided by 60000 shows 2, and a missing
                    // record shows 0.
                    long usertotalvideowatchtimerecord = (long) SpUtils.get(getContext(), "huosuvideowatchtimerecord", 0L);
                    String watchTime = "" + (int) (usertotalvideowatchtimerecord / (1000 * 60));
                    videoTimeView.setText(watchTime);
                }
            }

            timing = true;
            // Set after the refresh calls, which return without waiting for their results, so the
            // timer starts when the page is shown.
            visibleStartTime = System.currentTimeMillis() / 1000;
        } else if (timing && App.isWechatBound(getContext())) {
            // Report the seconds the page was visible
            visibleEndTime = System.currentTimeMillis() / 1000;
            Map<String,Object> map = new HashMap<>();
            // The value is end minus start in seconds. Shown at 1000 and hidden at 1045, it
            // reports 45. timing is not cleared here, so a second hide uses the same start time.
            map.put("userPageTimeOnce",(visibleEndTime - visibleStartTime));
            MobclickAgent.onEventObject(getContext(),"userPageTime",map);
            Log.d("zxUmeng" ,"upload umeng event id userPageTime");
            Log.d("zxSUser", "startUpload  UmengLog ");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("zxSUser", "onResume");
    }

    /**
     * The boolean argument is passed through to the SDK as given. Both callbacks only write debug
     * logs.
     */
    private void openWithdrawPage() {
        new HyGameXOpenWithdrawPage(getActivity(), true, new HyGameXOpenWithdrawPageListener() {
            @Override
            public void onWithdrawPageSuccess(int code, String url) {
                HyGameXOpenLog.Debug("HyGameXOpenWithdrawPage", "提现页面Url请求成功 code:" + code + " url:" + url);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onWithdrawPageError(int error_code, String msg) {
                HyGameXOpenLog.Debug("HyGameXOpenWithdrawPage", "error_code:" + error_code + " " + msg);
            }
        });
    }

    /**
     * On success, it fills the avatar and nickname from the SDK profile and may push that profile
     * to the growing service. On error, it falls back to the stored login name.
     */
    private void fetchUserInfo() {
       new HyGameXOpenGetUserInfo(new HyGameXOpenGetUserInfoListener() {
           @Override
           public void onGetUserInfoSuccess(int code, UserInfoBean infoBean) {
               // Skips all UI work when the fragment is no longer attached to a context by the
               // time the answer arrives.
               if (getContext() != null) {
                   HyGameXOpenLog.Debug("UserInfoFragment", infoBean.getHead_img() + " getName = " + infoBean.getName());
                   // An empty avatar URL leaves the current image. An empty name leaves the
                   // current nickname text.
                   if (!infoBean.getHead_img().isEmpty()) {
                       Glide.with(getContext()).load(infoBean.getHead_img()).centerCrop()
                               .placeholder(getContext().getResources().getDrawable(R.mipmap.icon_wechat_default))
                               .into(avatarView);
                   }
                   if (!infoBean.getName().isEmpty()) {
                       nameView.setText("昵称 : "+infoBean.getName());
                   }
                   // Both flags persist across runs. onUpdateUserError is set by a failed update,
                   // and alreadyBindWechat is read here as stored elsewhere.
                   boolean onUpdateUserError = (boolean) SpUtils.get(getContext(), "onUpdateUserError", false);
                   boolean alreadyBindWechat = (boolean) SpUtils.get(getContext(), "alreadyBindWechat", false);
                   HyGameXOpenLog.Debug("UserInfoFragment", infoBean.getHead_img() + " getName = " + infoBean.getName() + " alreadyBindWechat" + alreadyBindWechat);
                   // A stored failure forces a retry whatever the binding state. Otherwise, the
                   // update runs only when the user is bound and this install has not yet updated.
                   // For example, bound, pending and no error sends the update, while bound, done
                   // and no error skips it.
                   if ((alreadyBindWechat && needUpdateUser) || onUpdateUserError) {
                       // The profile openId goes in the uid position, only the name goes with it,
                       // and the other fields are sent as empty strings.
                       updateUser(infoBean.getOpenId(), "", "", "", infoBean.getName(), "");
                   }
               }
           }

           @SuppressLint("LongLogTag")
           @Override
           public void onGetUserInfoError(int error_code, String msg) {
               // Hops to the UI thread before touching nameView, and skips this when the activity
               // is gone or finishing.
               if (getActivity() != null && !getActivity().isFinishing()) {
                   getActivity().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           if (getContext() != null) {
                               String loginName = (String) SpUtils.get(getContext(), "huosuuserloginname", "");
                               nameView.setText("昵称 : "+loginName);
                               Log.d("zxError", "onGetUserInfoError" + msg);
                           }
                       }
                   });
               }
           }
       });
    }

    /**
     * Sends the given fields with the current epoch seconds as the timestamp. Success clears the
     * retry state and shows the returned name, and failure stores a flag that makes the next
     * profile refresh try again.
     */
    private void updateUser(String uid, String unionId, String openId, String phone, String name, String icon) {
        new HyGrowingXOpenUpdateUser(uid, unionId, openId, phone, name, icon, System.currentTimeMillis() / 1000, new HyGrowingXOpenUpdateUserListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onUpdateUserSuccess(int code, com.dorlenex.hygrowingxopensdk.entity.UserInfoBean userInfoBean) {
                // Reads the name from the response's data object. This log and the name shown
                // later both depend on that object.
                Log.d("zxphone", "phone = " + userInfoBean.getData().getName());
                // Clears the pending and failure flags so the next refresh does not send the
                // update again.
                needUpdateUser = false;
                SpUtils.put(getContext(),"onUpdateUserError", false);
                nameView.setText("昵称 : "+userInfoBean.getData().getName());
                // Persists completion so that onCreate in a later run starts with needUpdateUser
                // false.
                SpUtils.put(getContext(),"alreadyUpdateGrowing", true);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onUpdateUserError(int error_code, String msg) {
                Log.d("zxphone","onUpdateUserError = " + msg);
                // Only the flag is stored, and the retry waits until the next successful profile
                // fetch on a visible hint.
                SpUtils.put(getContext(),"onUpdateUserError", true);
            }
        });
    }

    /**
     * Implemented by the host to handle the game row, since the fragment does not open any game
     * page itself.
     */
    public interface GameClickListener {

        void onGameClick(View view);
    }

    /**
     * Set through setGameClickListener and may stay null, which the click handler checks for.
     */
    private GameClickListener gameClickListener;

    public void setGameClickListener(GameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    /**
     * Filled from the stored wxopenid in onCreate and on each visible hint, and passed to
     * App.resolveWxOpenId on each invite or reward click.
     */
    private String openId;

    /**
     * Starts the user info screen from the hosting activity with no extras.
     */
    private void openUserInfo() {
        Intent userInfoIntent = new Intent(getActivity(), UserInfoAcitivty.class);
        startActivity(userInfoIntent);
    }
}
