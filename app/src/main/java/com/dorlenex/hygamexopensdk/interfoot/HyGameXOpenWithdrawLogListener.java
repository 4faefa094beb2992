/*
 * Callbacks for fetching withdrawal records: a list of WithdrawLog on success, an error, or a
 * separate call when there are none.
 */
package com.dorlenex.hygamexopensdk.interfoot;

import com.dorlenex.hygamexopensdk.entity.WithdrawLog;

import java.util.ArrayList;

public interface HyGameXOpenWithdrawLogListener {
    void onWithdrawLogSuccess(int code, ArrayList<WithdrawLog> withdrawLogs);

    void onWithdrawLogError(int error_code, String msg);

    void onNoWithdrawLog();
}
