/*
 * Callbacks for a report. Both success and error carry a code and a message.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenReportListener {
    void onReportSuccess(int error_code, String message);

    void onReportError(int error_code, String errorMessage);
}
