package app.recorder.network.callback;

import app.recorder.network.UploadResponse;

/** How an upload ends: the HTTP status with the collector's answer, or the failure. */
public interface UploadCallback {

    void onResponse(int code, UploadResponse response);

    void onFailure(Throwable t);
}
