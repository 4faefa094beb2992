/*
 * Callback through which one download reports its source URL, saved file path and success.
 */
package com.selreza.videoxopensdk.videocache;

public interface IDownloadFinishListener {

    void downloadFinish(String originalUrl, String targetFile, boolean isSuccess);

}
