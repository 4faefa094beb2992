/*
 * Downloads one URL on a background thread into a temporary file named name + ".tm", then renames
 * it to dir/name under external storage or the app's files directory. The listener gets onStart
 * before the work and onProgress percentages while bytes arrive. It gets onFinish with the final
 * file, or null on any failure, all through AsyncTask's main-thread hooks. The URL must be the
 * first argument to execute.
 */
package com.dorlenex.hyadxsdk.download;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;

public class DownloadTask extends AsyncTask<String, Integer, File> {

    private String logTag = "HyAdXDownloadAsyncTask";

    private String name;
    private String dir;
    private boolean useExternal;
    private DownloadListener listener;

    /**
     * useExternal is only a request; doInBackground turns it off when external storage cannot be
     * written.
     */
    public DownloadTask(String name, String dir, boolean useExternal, DownloadListener downloadListener) {
        this.name = name;
        this.useExternal = useExternal;
        this.dir = dir;
        listener = downloadListener;
    }

    @Override
    protected File doInBackground(String... params) {
        // Only the first parameter is used; further URLs are ignored.
        String url = params[0];
        Logger.log(this.logTag, String.format("[%s] %s", name, url));

        String downloadFileName = this.name + ".tm";

        try {
            HttpURLConnection conn = UrlTracker.openConnection(HyAdXSdk.getContext(), url);
            conn.connect();
            long contentLength;
            // getContentLengthLong exists only from N; older devices use the int form, which
            // reports -1 for unknown lengths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentLength = conn.getContentLengthLong();
            } else {
                contentLength = conn.getContentLength();
            }

            BufferedInputStream input = new BufferedInputStream(conn.getInputStream());

            BufferedOutputStream output = null;
            File localFile = null;
            File downloadFile = null;

            // External storage is used only when WRITE_EXTERNAL_STORAGE is granted and the storage
            // is mounted; otherwise the download goes to internal files.
            if (this.useExternal && (!UrlTracker.hasPermission(HyAdXSdk.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
                this.useExternal = false;
            }

            if (useExternal) {
                File sdcard = Environment.getExternalStorageDirectory();
                output = new BufferedOutputStream(new FileOutputStream(sdcard + File.separator + downloadFileName));
                downloadFile = new File(sdcard + File.separator + downloadFileName);
                localFile = new File(sdcard + File.separator + this.dir + File.separator + this.name);
            } else {
                // openFileOutput writes into getFilesDir, so downloadFile below names the same
                // file this stream fills.
                output = new BufferedOutputStream(HyAdXSdk.getContext().openFileOutput(downloadFileName, Context.MODE_PRIVATE));
                File path = HyAdXSdk.getContext().getFilesDir();
                Logger.log(this.logTag, "localFile:" + path);
                downloadFile = new File(path + File.separator + downloadFileName);
                localFile = new File(path + File.separator + this.dir + File.separator + this.name);
            }

            // Creating the parent directories gives the later rename an existing target directory.
            if (!localFile.exists()) {
                localFile.getParentFile().mkdirs();
                localFile.createNewFile();
            }


            byte[] buff = new byte[1024];
            long total = 0;
            while (true) {
                int read = input.read(buff);
                // read returns -1 at end of stream, which ends the loop.
                if (read <= 0) {
                    break;
                }
                output.write(buff, 0, read);
                total += read;
                // Without a known length (-1) there is no percentage to report.
                if (contentLength > 0) {
                    // The multiply is done in long, so large totals do not overflow; example: 512
                    // of 2048 bytes gives 512 * 100 / 2048 = 25.
                    publishProgress((int) (total * 100 / contentLength));
                }
            }
            input.close();
            output.close();

            // A missing temp file or a failed rename yields null, the same as an exception.
            if (downloadFile != null && downloadFile.exists()) {
                if (downloadFile.renameTo(localFile)) {
                    Logger.log(this.logTag, "rename success");
                } else {
                    Logger.log(this.logTag, "rename failed");
                    localFile = null;
                }
            } else {
                Logger.log(this.logTag, "tmFile not exists");
                localFile = null;
            }
            return localFile;
        } catch (Exception e) {
            // The error is only reported; returning null still calls onFinish(null), so listeners
            // must handle a null file.
            ErrorReporter.report(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (this.listener != null) {
            this.listener.onFinish(file);
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (this.listener != null) {
            this.listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(File file);
    }
}
