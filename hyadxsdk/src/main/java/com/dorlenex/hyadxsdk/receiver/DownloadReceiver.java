package com.dorlenex.hyadxsdk.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.EventTracker;
import com.dorlenex.hyadxsdk.device.Logger;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("tan", "onReceive: " + intent);
        try {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

            EventTracker.track("download_complete", "");

            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);

            Logger.debug("tan", "downloadId: " + downloadId);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String type = manager.getMimeTypeForDownloadedFile(downloadId);
            if (TextUtils.isEmpty(type)) {
                type = "*/*";
            }

            Uri uri = manager.getUriForDownloadedFile(downloadId);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = manager.query(query);
            String filename = "";

            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                } else {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (uriString != null)
                        filename = Uri.parse(uriString).getPath();
                }
            }
            cursor.close();


            Log.d("tan", "UriForDownloadedFile: " + uri + " filename" + filename);

            if (uri != null) {
                Log.d("zxFileName", uri.getPath() + "*");
                if (!AdState.isApkMatch((int) downloadId, filename)) return;

                EventTracker.track("install_start", "");


                Intent installApk = new Intent();
                installApk.setDataAndType(uri, type);
                installApk.setAction(Intent.ACTION_INSTALL_PACKAGE);
                installApk.setDataAndType(uri, "application/vnd.android.package-archive");
                installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(installApk);
            }

        }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
