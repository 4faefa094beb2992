/*
 * Process-wide SDK entry point. init(config) keeps the application context and the config, starts
 * the ad assemble SDK when a media id is present, then requests a timer settings JSON file and
 * copies its numbers into TimerSettingGlobal. The private jar helpers copy a bundled jar from
 * assets into app storage and put its dex elements ahead of the app class loader's own, by
 * reflection on BaseDexClassLoader's pathList and dexElements. isInitAdXOpenSdk is a static flag
 * that either init sets to true once it has started an ad SDK.
 */
package com.selreza.videoxopensdk.opensdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.dorlenex.hyadassemblexopensdk.HyAdAssembleConfig;
import com.dorlenex.hyadassemblexopensdk.HyAdAssembleXOpenSdk;
import com.dorlenex.hyadassemblexopensdk.SDKIdConfig;
import com.dorlenex.hyadxopensdk.HyAdXOpenSdk;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.selreza.videoxopensdk.network.EasyNetwork;
import com.selreza.videoxopensdk.network.callback.FileEasyCallbackImpl;
import com.selreza.videoxopensdk.network.core.EasyCall;
import com.selreza.videoxopensdk.network.core.Request;
import com.selreza.videoxopensdk.utils.HyAppUtils;
import com.selreza.videoxopensdk.utils.ResponseUtils;
import com.selreza.videoxopensdk.utils.TimerSettingGlobal;
import com.selreza.videoxopensdk.videocache.HttpProxyCacheServer;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelreZaXOpenSdk {
    private Context mContext;
    /**
     * volatile, so the double-checked locking in getInstance never gives another thread a
     * reference to a half-constructed object.
     */
    private static volatile SelreZaXOpenSdk instance;
    private HttpProxyCacheServer proxy;//播放器缓存服务类
    private final static String TAG = "SelreZaXOpenSdk";
    /**
     * Public and static, so any code can read or change it; this class only ever sets it to true.
     */
    public static boolean isInitAdXOpenSdk = false;
    private Resources resources;
    private PackageInfo packageInfo;
    /**
     * Assigned by loadPluginJar; each call replaces it with a new loader.
     */
    private DexClassLoader dexClassLoader;
    private SelreZaXOpenConfig selreZaXOpenConfig;

    private SelreZaXOpenSdk() {}

    public static SelreZaXOpenSdk getInstance() {
        // The fast path skips the lock once the instance exists; the second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null) { //第一次检查
            synchronized (SelreZaXOpenSdk.class) {
                if (instance == null) { //第二次检查
                    instance = new SelreZaXOpenSdk();
                }
            }
        }

        return instance;
    }

    public Context getmContext() {
        return mContext;
    }

    public SelreZaXOpenConfig getSelreZaXOpenConfig() {
        return selreZaXOpenConfig;
    }

    /**
     * Only the application context is kept, in the kept config too, so a passed Activity is not
     * retained. config.context must be non-null or this throws NullPointerException. With a null
     * or empty mediaId nothing else runs, and isInitAdXOpenSdk keeps its previous value.
     */
    public void init(SelreZaXOpenConfig selreZaXOpenConfig) {
        // Stored before the mediaId check, so getSelreZaXOpenConfig returns this config even when
        // no ad SDK is started.
        this.selreZaXOpenConfig = selreZaXOpenConfig;
        this.mContext = selreZaXOpenConfig.context.getApplicationContext();
        selreZaXOpenConfig.context = mContext;
        Log.d(TAG, "init: selreZaXopenSdk");

        if (!TextUtils.isEmpty(selreZaXOpenConfig.mediaId)) {
            //聚合sdk初始化
            HyAdAssembleConfig.Builder builder = new HyAdAssembleConfig.Builder()
                    .mediaId(selreZaXOpenConfig.mediaId)
                    .channelId(selreZaXOpenConfig.channelId)
                    .logLevel(Log.INFO)
                    .ksAppName("test-android-sdk")
                    .showNotification(true)
                    .debug(true);
            // The id map is built only when at least one id is non-empty; all three keys are then
            // put, so a missing id goes in as null or empty next to the present ones.
            if (selreZaXOpenConfig.hasThirdAdSdk()) {
                Map<SDKIdConfig, String> thirdSdkMap = new HashMap<>();
                thirdSdkMap.put(SDKIdConfig.SDK_CSJ_ID, selreZaXOpenConfig.csjId);
                thirdSdkMap.put(SDKIdConfig.SDK_YLH_ID, selreZaXOpenConfig.ylhId);
                thirdSdkMap.put(SDKIdConfig.SDK_KS_ID, selreZaXOpenConfig.ksId);
                builder.thirdAppidMap(thirdSdkMap);
            }

            // The flag is set only after init returns, so an exception thrown there leaves it
            // unchanged and skips the settings request.
            HyAdAssembleXOpenSdk.getInstance().init(mContext, builder.build());
            isInitAdXOpenSdk = true;
            // The callback uses this application context later to save rewardTimes.
            requestSettingFile(mContext);
        }

    }

    private void requestSettingFile(Context context) {
        String reqUrl = SelreZaXopenConst.SETTINGS_HOST + "/huosuhybrowser/timer/100000006/counttimer.json";
        Request request = new Request(new Request.Builder()
                .url(reqUrl));
        // The request goes to a fixed path under SETTINGS_HOST, and the response is handed to
        // FileEasyCallbackImpl with the app cache directory and "timer".
        EasyNetwork.sendRequest(request, new FileEasyCallbackImpl(HyAppUtils.getCacheFileDirectory(context).getAbsolutePath(), "timer") {
            @Override
            public void onSuccessful(File file) {
                // Each key is read with getInt, which throws JSONException when the key is missing
                // or not numeric. For example, if maxCoin is absent, minCoin is already updated,
                // the later fields keep their old values, and saveRewardTimes is skipped.
                String json = ResponseUtils.jsonTransformFromFile(file.getAbsolutePath());
                try {
                    Log.e("zxtimesetting", json);
                    JSONObject jsonObject = new JSONObject(json);
                    TimerSettingGlobal.minCoin = jsonObject.getInt("minCoin");
                    TimerSettingGlobal.maxCoin = jsonObject.getInt("maxCoin");
                    TimerSettingGlobal.countTimerMaxProgress = jsonObject.getInt("countTimerMaxProgress");
                    TimerSettingGlobal.rewardTimes = jsonObject.getInt("rewardTimes");
                    TimerSettingGlobal.saveRewardTimes(context, TimerSettingGlobal.rewardTimes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressUpdated(int finishedLength, int totalLength, int progress) {

            }

            @Override
            public void onFailure(EasyCall easyCall, Throwable throwable) {
                // Failures are only logged, and TimerSettingGlobal keeps whatever values it
                // already had.
                Log.d("zxloadRemoteLottie", "load onFailure");
            }
        });
    }

    /**
     * This init goes through HyAdXOpenSdk and stores no config, so getSelreZaXOpenConfig keeps
     * returning whatever was set before.
     */
    private void init(Context context, String mediaId) {
        this.mContext = context.getApplicationContext();
        Log.d(TAG, "init: selreZaXopenSdk");

        if (!TextUtils.isEmpty(mediaId)) {
            // Unlike the public init, this passes the raw context, not its application context, to
            // HyAdXOpenSdk.
            HyAdXOpenSdk.getInstance().init(context, mediaId);//开广告开放sdk
            isInitAdXOpenSdk = true;
        }
    }

    /**
     * Returns the jar's path under filesDir and copies the jar from the assets folder hyvideoopen
     * when it is not there yet. An existing file is reused as it is; on IOException the stack
     * trace is printed and the same path is still returned.
     */
    private String getJarPath() {
        File jarFile = new File(mContext.getFilesDir().getAbsolutePath() + "/1.0.6/" + SelreZaXopenConst.PATCH_JAR_FILE);
        if (jarFile.exists()) {
            return jarFile.getAbsolutePath();
        } else {
            try {
                // Creates the parent directories first, because createNewFile throws IOException
                // when they are missing.
                jarFile.getParentFile().mkdirs();
                jarFile.createNewFile();
                InputStream is = mContext.getAssets().open("hyvideoopen/" + SelreZaXopenConst.PATCH_JAR_FILE);
                HyGameXOpenUtils.createFileFromInputStream(is, jarFile);
                Log.d(TAG, "getJarPath: " + is + " " + jarFile + " " + jarFile.exists());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jarFile.getAbsolutePath();
    }

    /**
     * Builds a DexClassLoader over the jar with the app loader as parent, then gives the app
     * loader the jar's elements followed by its own. A reflection failure is caught and printed
     * before setDexElements writes anything, so the app loader keeps its elements, while
     * dexClassLoader stays assigned either way.
     */
    private void loadPluginJar(String dexPath) {
        // getDir places the optimized dex output in the private "app_odex" directory.
        File odexDir = mContext.getDir("odex", Context.MODE_PRIVATE);
        dexClassLoader = new DexClassLoader(dexPath, odexDir.getAbsolutePath(), null, mContext.getClassLoader());
        try {
            Object pathArray = getDexElements(mContext.getClassLoader());
            Object jarArray = getDexElements(dexClassLoader);

            Object newArray = combineElementArray(pathArray, jarArray);
            setDexElements(mContext.getClassLoader(), newArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins two arrays of the same element type with the jar first. With 3 app elements and 1 jar
     * element the result has 4 slots: index 0 from the jar and 1 to 3 from the app. Lookup walks
     * the elements in order, so a class present in both is taken from the jar.
     */
    private Object combineElementArray(Object pathArray, Object jarArray) {

        // The element type is read from the array at runtime because DexPathList's element class
        // is not public; Array.newInstance then makes an array of exactly that type, which the
        // field set accepts.
        Class<?> elementType = pathArray.getClass().getComponentType();

        int pathLength = Array.getLength(pathArray);

        int jarLength = Array.getLength(jarArray);

        Object result = Array.newInstance(elementType, pathLength + jarLength);

        System.arraycopy(jarArray, 0, result, 0, jarLength);

        System.arraycopy(pathArray, 0, result, jarLength, pathLength);

        return result;

    }

    /**
     * Names of non-public fields in the platform's BaseDexClassLoader and its DexPathList, reached
     * only by reflection.
     */
    private static final String FIELD_PATH_LIST = "pathList";
    private static final String FIELD_DEX_ELEMENTS = "dexElements";
    private static final String NAME_BASE_DEX_CLASS_LOADER = "dalvik.system.BaseDexClassLoader";

    /**
     * Reads pathList from the field declared on BaseDexClassLoader rather than on the passed
     * loader's own class, which can be a subclass such as DexClassLoader, then reads the
     * dexElements array inside it.
     */
    private Object getDexElements(ClassLoader baseClassLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        //获取BaseDexClassLoader中的pathList(DexPathList)
        Class classLoaderCls = Class.forName(NAME_BASE_DEX_CLASS_LOADER);
        Field pathListField = classLoaderCls.getDeclaredField(FIELD_PATH_LIST);
        pathListField.setAccessible(true);
        Object dexPathList = pathListField.get(baseClassLoader);
        //获取DexPathList中的dexElements


        Field dexElementsField = dexPathList.getClass().getDeclaredField(FIELD_DEX_ELEMENTS);
        dexElementsField.setAccessible(true);
        return dexElementsField.get(dexPathList);
    }

    /**
     * Uses the same field path as getDexElements but writes the array back, so the loader's next
     * class lookup walks the new elements.
     */
    private void setDexElements(ClassLoader baseClassLoader, Object array) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        //获取BaseDexClassLoader中的pathList(DexPathList)
        Class classLoaderCls = Class.forName(NAME_BASE_DEX_CLASS_LOADER);

        Field pathListField = classLoaderCls.getDeclaredField(FIELD_PATH_LIST);
        pathListField.setAccessible(true);

        Object dexPathList = pathListField.get(baseClassLoader);

        Field dexElementsField = dexPathList.getClass().getDeclaredField(FIELD_DEX_ELEMENTS);
        dexElementsField.setAccessible(true);
        dexElementsField.set(dexPathList, array);
    }

}
