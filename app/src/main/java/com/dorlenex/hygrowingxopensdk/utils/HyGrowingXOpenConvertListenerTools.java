/*
 * Adapts listeners from the open SDK's interfoot package into the listener interfaces the inner
 * growing SDK expects, so a caller's callback can be handed to that SDK. Each static convert
 * overload wraps the given listener in a new anonymous adapter that forwards success and error
 * calls to it, and nothing is stored between calls. A null listener yields a null adapter. The
 * user info, user update and activity status adapters first turn the JSON result into a bean and
 * report a mapping failure through the caller's error callback, so the caller never sees raw JSON
 * for those three.
 */
package com.dorlenex.hygrowingxopensdk.utils;

import android.app.Activity;
import android.view.View;

import com.dorlenex.hygrowingxopensdk.entity.ActivityStatusBean;
import com.dorlenex.hygrowingxopensdk.entity.UserInfoBean;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetActivityPageUrlListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetInviteCodeListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetLotteryPageUrlListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetMissionCenterPageUrlListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetMissionCenterViewListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetPicToShareListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetRewardPageUrlListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetUserInfoListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetWithdrawUrlListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenReportFinishMissionListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenReportInviteCodeListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenUpdateActivityStatusListener;
import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenUpdateUserListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetActivityPageUrlListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetInviteCodeListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetLotteryPageUrlListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetMissionCenterPageUrlListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetMissionCenterViewListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetPicToShareListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetRewardPageUrlListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetUserInfoListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXGetWithdrawUrlListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXReportFinishMissionListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXReportInviteCodeListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXUpdateActivityStatusListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXUpdateUserListener;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields. The convert overloads are told apart by the declared
 * type of the listener argument, so passing a bare null literal to a one-argument convert matches
 * several overloads and does not compile; cast it to the intended listener type.
 */
public class HyGrowingXOpenConvertListenerTools
{
    /**
     * Each call builds a fresh adapter that captures the caller's listener through the final
     * parameter, so every callback the inner SDK makes on that adapter reaches this same instance.
     */
    public static HyGrowingXGetUserInfoListener convert(
            final HyGrowingXOpenGetUserInfoListener hyGrowingXOpenGetUserInfoListener)
    {
        // Returns null rather than an adapter, so no wrapper exists that could call through a null
        // listener.
        if (hyGrowingXOpenGetUserInfoListener == null)
        {
            return null;
        }

        return new HyGrowingXGetUserInfoListener()
        {
            @Override
            public void onGetUserInfoSuccess(int code, JSONObject result)
            {
                try
                {
                    // json2Bean maps the result JSON onto UserInfoBean, and the success callback
                    // runs only after mapping finishes. The try also covers the caller's own
                    // success callback, so an exception thrown from inside it is caught below and
                    // followed by an error call for the same request.
                    UserInfoBean userInfoBean = HyGameXOpenUtils.json2Bean(result, UserInfoBean.class);

                    hyGrowingXOpenGetUserInfoListener.onGetUserInfoSuccess(code, userInfoBean);
                }
                catch (Exception e)
                {
                    // Sends the exception to the shared error handler before telling the caller.
                    // The error callback then gets the success code that came with the result, not
                    // a separate error code, plus e.toString() as its message; for example, a
                    // result with code 200 that fails to map arrives as onGetUserInfoError(200,
                    // e.toString()).
                    HyGrowingXErrorHandler.handler(e);

                    hyGrowingXOpenGetUserInfoListener.onGetUserInfoError(code, e.toString());
                }
            }

            @Override
            public void onGetUserInfoError(int errorCode, String errMsg)
            {
                // Inner errors pass through untouched, code and message alike, with no call to the
                // error handler.
                hyGrowingXOpenGetUserInfoListener.onGetUserInfoError(errorCode, errMsg);
            }
        };
    }

    /**
     * Follows the same shape as the user info adapter, and the update result is also mapped to
     * UserInfoBean, so both calls deliver the same bean type.
     */
    public static HyGrowingXUpdateUserListener convert(final HyGrowingXOpenUpdateUserListener hyGrowingXOpenUpdateUserListener)
    {
        if (hyGrowingXOpenUpdateUserListener == null)
        {
            return null;
        }

        return new HyGrowingXUpdateUserListener()
        {
            @Override
            public void onUpdateUserSuccess(int code, JSONObject result)
            {
                try
                {
                    // Mapping and the caller's success callback share one try block, so if either
                    // one throws, the caller gets onUpdateUserError with the original success
                    // code.
                    UserInfoBean userInfoBean = HyGameXOpenUtils.json2Bean(result, UserInfoBean.class);

                    hyGrowingXOpenUpdateUserListener.onUpdateUserSuccess(code, userInfoBean);
                }
                catch (Exception e)
                {
                    HyGrowingXErrorHandler.handler(e);

                    hyGrowingXOpenUpdateUserListener.onUpdateUserError(code, e.toString());
                }
            }

            @Override
            public void onUpDateUserError(int errCode, String errMsg)
            {
                // The inner interface spells this callback onUpDateUserError, and it is routed to
                // the open listener's onUpdateUserError, so renaming either side must keep this
                // bridge intact.
                hyGrowingXOpenUpdateUserListener.onUpdateUserError(errCode, errMsg);
            }
        };
    }

    /**
     * Maps the activity status result to ActivityStatusBean, using the same parse, report and
     * fallback steps as the user info adapter.
     */
    public static HyGrowingXUpdateActivityStatusListener convert(final HyGrowingXOpenUpdateActivityStatusListener hyGrowingXOpenUpdateActivityStatusListener)
    {
        if (hyGrowingXOpenUpdateActivityStatusListener == null)
        {
            return null;
        }

        return new HyGrowingXUpdateActivityStatusListener()
        {
            @Override
            public void onUpdateActivityStatusSuccess(int code, JSONObject result)
            {
                try
                {
                    // What a null result or a result missing fields produces is decided inside
                    // json2Bean; any exception it throws lands in the catch below.
                    ActivityStatusBean activityStatusBean = HyGameXOpenUtils.json2Bean(result, ActivityStatusBean.class);

                    hyGrowingXOpenUpdateActivityStatusListener.onUpdateActivityStatusSuccess(code, activityStatusBean);
                }
                catch (Exception e)
                {
                    HyGrowingXErrorHandler.handler(e);

                    // As in the other mapping adapters, the error callback here carries the
                    // success code rather than a separate error code.
                    hyGrowingXOpenUpdateActivityStatusListener.onUpdateActivityStatusError(code, e.toString());
                }
            }

            @Override
            public void onUpdateActivityStatusError(int errCode, String errMsg)
            {
                hyGrowingXOpenUpdateActivityStatusListener.onUpdateActivityStatusError(errCode, errMsg);
            }
        };
    }

    /**
     * Pass-through: code and the share info JSON go on unchanged.
     */
    public static HyGrowingXGetPicToShareListener convert(final HyGrowingXOpenGetPicToShareListener hyGrowingXOpenGetPicToShareListener, Activity activity)
    {
        // Follows the same null rule as the other overloads: no adapter is built for a null share
        // listener, whatever Activity is passed alongside it.
        if (hyGrowingXOpenGetPicToShareListener == null)
        {
            return null;
        }

        return new HyGrowingXGetPicToShareListener()
        {
            @Override
            public void onGetPicToShareSuccess(int code, JSONObject share_info)
            {
                hyGrowingXOpenGetPicToShareListener.onGetPicToShareSuccess(code, share_info);
            }

            @Override
            public void onGetPicToShareError(int errCode, String errMsg)
            {
                hyGrowingXOpenGetPicToShareListener.onGetPicToShareError(errCode, errMsg);
            }
        };
    }

    /**
     * Passes the invite code result on with no conversion, and share_url is handed over exactly as
     * the inner SDK delivered it, including null, since nothing here checks it.
     */
    public static HyGrowingXGetInviteCodeListener convert(final HyGrowingXOpenGetInviteCodeListener hyGrowingXOpenGetInviteCodeListener)
    {
        if (hyGrowingXOpenGetInviteCodeListener == null)
        {
            return null;
        }

        return new HyGrowingXGetInviteCodeListener()
        {
            @Override
            public void onGetInviteCodeSuccess(
                    int code,
                    String share_url)
            {
                hyGrowingXOpenGetInviteCodeListener.onGetInviteCodeSuccess(
                        code,
                        share_url);
            }

            @Override
            public void onGetInviteCodeError(
                    int errorCode,
                    String errMsg)
            {
                hyGrowingXOpenGetInviteCodeListener.onGetInviteCodeError(
                        errorCode,
                        errMsg);
            }
        };
    }

    /**
     * Relays the report result straight through, so message and errMsg reach the caller exactly as
     * given.
     */
    public static HyGrowingXReportInviteCodeListener convert(
            final HyGrowingXOpenReportInviteCodeListener hyGrowingXOpenReportInviteCodeListener)
    {
        if (hyGrowingXOpenReportInviteCodeListener == null)
        {
            return null;
        }

        return new HyGrowingXReportInviteCodeListener()
        {
            @Override
            public void onReportInviteCodeSuccess(
                    int code,
                    String message)
            {
                hyGrowingXOpenReportInviteCodeListener.onReportInviteCodeSuccess(
                        code,
                        message);
            }

            @Override
            public void onReportInviteCodeError(
                    int errorCode,
                    String errMsg)
            {
                hyGrowingXOpenReportInviteCodeListener.onReportInviteCodeError(
                        errorCode,
                        errMsg);
            }
        };
    }

    /**
     * Takes the Activity before the listener, the reverse of the share overload, so callers must
     * match this order or the call will not compile.
     */
    public static HyGrowingXGetActivityPageUrlListener convert(
            Activity activity,
            final HyGrowingXOpenGetActivityPageUrlListener hyGrowingXOpenGetActivityPageUrlListener)
    {
        if (hyGrowingXOpenGetActivityPageUrlListener == null)
        {
            return null;
        }

        return new HyGrowingXGetActivityPageUrlListener()
        {
            @Override
            public void onGetActivityPageUrlSuccess(
                    int code,
                    String activity_url)
            {
                hyGrowingXOpenGetActivityPageUrlListener.onGetActivityPageUrlSuccess(
                        code,
                        activity_url);
            }

            @Override
            public void onGetActivityPageUrlError(
                    int errCode,
                    String errMsg)
            {
                hyGrowingXOpenGetActivityPageUrlListener.onGetActivityPageUrlError(
                        errCode,
                        errMsg);
            }
        };
    }


    /**
     * Success carries only the code with no payload, and the error side forwards errCode and msg
     * unchanged.
     */
    public static HyGrowingXReportFinishMissionListener convert(
            final HyGrowingXOpenReportFinishMissionListener hyGrowingXOpenReportFinishMissionListener)
    {
        if (hyGrowingXOpenReportFinishMissionListener == null)
        {
            return null;
        }

        return new HyGrowingXReportFinishMissionListener()
        {
            @Override
            public void onReportFinishMissionSuccess(int code)
            {
                hyGrowingXOpenReportFinishMissionListener.onReportFinishMissionSuccess(code);
            }

            @Override
            public void onReportFinishMissionError(
                    int errCode,
                    String msg)
            {
                hyGrowingXOpenReportFinishMissionListener.onReportFinishMissionError(
                        errCode,
                        msg);
            }
        };
    }

    /**
     * Relays the mission center page URL and any errors without conversion.
     */
    public static HyGrowingXGetMissionCenterPageUrlListener convert(
            final HyGrowingXOpenGetMissionCenterPageUrlListener hyGrowingXOpenGetMissionCenterPageUrlListener)
    {
        if (hyGrowingXOpenGetMissionCenterPageUrlListener == null)
        {
            return null;
        }

        return new HyGrowingXGetMissionCenterPageUrlListener()
        {
            @Override
            public void onGetMissionCenterPageUrlSuccess(
                    int code,
                    String mission_center_page_url)
            {
                hyGrowingXOpenGetMissionCenterPageUrlListener.onGetMissionCenterPageUrlSuccess(
                        code,
                        mission_center_page_url);
            }

            @Override
            public void onGetMissionCenterPageUrlError(
                    int errorCode,
                    String msg)
            {
                hyGrowingXOpenGetMissionCenterPageUrlListener.onGetMissionCenterPageUrlError(
                        errorCode,
                        msg);
            }
        };
    }


    /**
     * Forwards the View built by the inner SDK together with its URL. The adapter neither attaches
     * nor inspects the view, so placing it in a layout is left to the caller.
     */
    public static HyGrowingXGetMissionCenterViewListener convert(
            final HyGrowingXOpenGetMissionCenterViewListener getMissionCenterViewListener)
    {
        if (getMissionCenterViewListener == null)
        {
            return null;
        }

        return new HyGrowingXGetMissionCenterViewListener()
        {
            @Override
            public void onGetMissionCenterViewSuccess(
                    int code,
                    String mission_center_page_url,
                    View view)
            {
                getMissionCenterViewListener.onGetMissionCenterViewSuccess(
                        code,
                        mission_center_page_url,
                        view);
            }

            @Override
            public void onGetMissionCenterViewError(
                    int errorCode,
                    String msg)
            {
                getMissionCenterViewListener.onGetMissionCenterViewError(
                        errorCode,
                        msg);
            }
        };
    }

    /**
     * Relays the reward page URL and any errors without conversion.
     */
    public static HyGrowingXGetRewardPageUrlListener convert(
            final HyGrowingXOpenGetRewardPageUrlListener hyGrowingXOpenGetRewardPageUrlListener)
    {
        if (hyGrowingXOpenGetRewardPageUrlListener == null)
        {
            return null;
        }

        return new HyGrowingXGetRewardPageUrlListener()
        {
            @Override
            public void onGetRewardPageUrlSuccess(
                    int code,
                    String reward_page_url)
            {
                hyGrowingXOpenGetRewardPageUrlListener.onGetRewardPageUrlSuccess(
                        code,
                        reward_page_url);
            }

            @Override
            public void onGetRewardPageUrlError(
                    int errCode,
                    String msg)
            {
                hyGrowingXOpenGetRewardPageUrlListener.onGetRewardPageUrlError(
                        errCode,
                        msg);
            }
        };
    }

    /**
     * The inner lottery interface names its callbacks onLotteryPageData*, while the open one uses
     * onGetLotteryPageUrl*. This adapter pairs Success with Success and Error with Error, so a
     * rename on either side has to be mirrored here.
     */
    public static HyGrowingXGetLotteryPageUrlListener convert(final HyGrowingXOpenGetLotteryPageUrlListener listener)
    {
        if (listener == null)
        {
            return null;
        }

        return new HyGrowingXGetLotteryPageUrlListener()
        {
            @Override
            public void onLotteryPageDataSuccess(int code, String lottery_page_url)
            {
                listener.onGetLotteryPageUrlSuccess(code, lottery_page_url);
            }

            @Override
            public void onLotteryPageDataError(int errorCode, String errMsg)
            {
                listener.onGetLotteryPageUrlError(errorCode, errMsg);
            }
        };
    }

    /**
     * Both interfaces use the same method names here, so the adapter is a one-to-one relay of
     * code, URL and error message.
     */
    public static HyGrowingXGetWithdrawUrlListener convert(final HyGrowingXOpenGetWithdrawUrlListener listener)
    {
        if (listener == null)
        {
            return null;
        }

        return new HyGrowingXGetWithdrawUrlListener()
        {
            @Override
            public void onGetWithdrawPageUrlSuccess(int code, String withdraw_page_url)
            {
                listener.onGetWithdrawPageUrlSuccess(code, withdraw_page_url);
            }

            @Override
            public void onGetWithdrawPageUrlError(int errorCode, String errMsg)
            {
                listener.onGetWithdrawPageUrlError(errorCode, errMsg);
            }
        };
    }
}
