/*
 * Preload task outcome: URL pair with success, or an error text.
 */
package com.selreza.videoxopensdk.videocache;

public interface IPreloadDownloadFinishListener {

    void preDownloadFinish(String oriUrl,String newUrl,boolean isSuccess);

    void preDownloadException(String error);
}
