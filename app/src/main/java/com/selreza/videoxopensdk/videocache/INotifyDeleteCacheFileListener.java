/*
 * Callback given deleted cache files; HttpProxyCacheServerImpl drops matching cacheList entries.
 */
package com.selreza.videoxopensdk.videocache;

import java.io.File;
import java.util.List;

public interface INotifyDeleteCacheFileListener {

    void onNotifyDeletedCacheFile(List<File> deleteList);

}
