package com.selreza.videoxopensdk.network.callback;

import android.os.Handler;
import android.os.Looper;

import com.selreza.videoxopensdk.network.core.EasyCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Writes the answer to dir/fileName, over what was there, on OkHttp's thread, reporting progress
 * after each chunk (its percent is 0 while the length is unknown); the written file is handed to
 * onSuccessful on the main thread.
 */
public abstract class FileEasyCallbackImpl extends BaseEasyCallbackImpl {

    private final String dir;
    private final String fileName;

    public FileEasyCallbackImpl(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(EasyCall call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        File file = new File(dir, fileName);
        int total = (int) response.body().contentLength();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                onProgressUpdated(done, total, total > 0 ? done * 100 / total : 0);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> onSuccessful(file));
    }

    public abstract void onSuccessful(File file);

    public abstract void onProgressUpdated(int finishedLength, int totalLength, int progress);
}
