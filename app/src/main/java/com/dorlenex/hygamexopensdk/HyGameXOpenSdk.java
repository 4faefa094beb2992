/*
 * Starts the game SDK. init first initialises the ad assembly SDK and the log level. It then
 * copies a patch jar from the app's assets into a folder named after the version under internal
 * files, and puts that jar's dex elements in front of the app class loader's own elements through
 * reflection. Only after that does it reach the game SDK's BuildConfig version code and init
 * method by reflection, so classes found in the jar come first, and it ends by starting a remote
 * update check with that version code. One lazily created instance holds the application context,
 * the plugin class loader and Resources built over the jar. Static fields keep the app id, key and
 * secret, and init must run before any member that reads mContext.
 */
package com.dorlenex.hygamexopensdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.dorlenex.hyadassemblexopensdk.HyAdAssembleXOpenSdk;
import com.dorlenex.hygamexopensdk.context.HyGameXOpenConst;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * HyAdSdk开放版本的核心类
 */

public class HyGameXOpenSdk {

    /**
     * Static, so every init call overwrites the values for the whole process.
     */
    public static String mAppId;
    public static String appKey;
    public static String appSecret;

    private static final String JAR_SUFFIX = ".jar";
    private static final String APK_SUFFIX = ".apk";
    private static final String ZIP_SUFFIX = ".zip";
    private static final String DEX_SUFFIX = ".dex";

    private static final String TAG = "HyAdXOpenSdk";
    private static final String FIELD_DEX_ELEMENTS = "dexElements";
    private static final String FIELD_PATH_LIST = "pathList";
    private static final String OPTIMIZE_DEX_DIR = "odex";
    private static final String DEX_DIR = "patch";
    private static final String NAME_BASE_DEX_CLASS_LOADER = "dalvik.system.BaseDexClassLoader";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HyGameXOpenSdk instance;

    private Context mContext;
    private PackageInfo packageInfo;//插件apk的包信息
    private DexClassLoader dexClassLoader;//插件的classloader
    private Resources resources;

    private HyGameXOpenSdk() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static HyGameXOpenSdk getInstance() {
        if (instance == null) {
            synchronized (HyGameXOpenSdk.class) {
                if (instance == null) {
                    instance = new HyGameXOpenSdk();
                }
            }
        }
        return instance;
    };


    /**
     * Forwards straight to the game SDK's static setter and changes nothing on this instance.
     */
    public void setChannelId(String channelId){
        HyGameXSdk.setChannelId(channelId);
    }


    public void initBugly(Context context,
                          String buglyAppid){
    }

    public void initGDT(Context context,String gdtUserActionSetId,String gdtAppSecretKey){
        try {
            if(gdtUserActionSetId!=null &&!gdtUserActionSetId.equals("")&&gdtAppSecretKey!=null&&!gdtAppSecretKey.equals("")){
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the same steps as the config-based init, but without the channel id step at the end.
     */
    public void init(Context context,
                      String appId,
                      String appKey,
                      String appSecret,
                      String mediaId,
                      String csjAppId,
                      int logLevel){
        // Keeps the application context so the singleton does not hold on to the caller's
        // Activity.
        mContext = context.getApplicationContext();
        mAppId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        HyAdAssembleXOpenSdk.getInstance().init(context,
                mediaId,
                csjAppId,
                logLevel);

        //初始化日志
        if (logLevel > 0){
            // Any level of 0 or below, including a Builder's unset 0, falls back to WarningLevel.
            HyGameXOpenLog.setMaxLogLevel(logLevel);
        }else {
            HyGameXOpenLog.setMaxLogLevel(HyGameXOpenLog.WarningLevel);
        }

        HyGameXOpenLog.Debug("tan","init: " + context.getFilesDir().getAbsolutePath());
        // Returns the path even when copying from assets failed, so loadPluginJar may get a
        // missing or empty file.
        String jarFilePath = getJarPath();
        HyGameXOpenLog.Debug(TAG,"init: apkFilePath" + jarFilePath);
        // Must run before the reflective lookups below, because those classes are found through
        // the app class loader only after the jar's elements sit in front of it.
        getInstance().loadPluginJar(jarFilePath);
        int hyGameXSdkVersionCode = 0;
        try {
            // The app class loader now searches the jar's elements first, so a BuildConfig in the
            // jar takes precedence over the host's.
            Class<?> buildConfigClass = mContext.getClassLoader().loadClass("com.dorlenex.hygamexsdk.BuildConfig");
            Field versionCodeField = buildConfigClass.getDeclaredField("VERSION_CODE");
            hyGameXSdkVersionCode = versionCodeField.getInt(buildConfigClass.newInstance());
            Class<?> loaderClass = mContext.getClassLoader().loadClass("com.dorlenex.hygamexsdk.sdk.HyGameXSdk");
            // The argument types must match exactly: Context, String, int, then three Strings.
            // Note that the order passed is appId, appSecret, appKey.
            Method initMethod = loaderClass.getDeclaredMethod("init", Context.class, String.class, int.class,
                    String.class,String.class,String.class);
            initMethod.setAccessible(true);
            initMethod.invoke(loaderClass.newInstance(), mContext,
                    BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE,mAppId, appSecret,appKey);
        }catch (Exception e){
            // On any failure, even after the version code was read, the extracted jar is deleted
            // so the next init copies a fresh one from assets. If the failure comes before the
            // read, the version code stays 0.
            e.printStackTrace();
            File file = new File(jarFilePath);
            file.delete();
        }

        HyGameXOpenLog.Debug(TAG,"init: hyAdXSdkVersionCode:" + hyGameXSdkVersionCode);
        // Receives 0 as the version code whenever the reflective read failed.
        HyGameXOpenUtils.startUpdateRemote(mContext,hyGameXSdkVersionCode,
                mAppId, mediaId);
    }

    /**
     * The same flow as the argument-based init, with values taken from the config, plus a channel
     * id step at the end.
     */
    public void init(Context context, HyGameXConfig hyGameXConfig){
        mContext = context.getApplicationContext();
        mAppId = hyGameXConfig.getAppId();
        appKey = hyGameXConfig.getAppKey();
        appSecret = hyGameXConfig.getAppSecret();
        HyAdAssembleXOpenSdk.getInstance().init(context,
                hyGameXConfig.getMediaId(),
                hyGameXConfig.getCsjAppId(),
                hyGameXConfig.getLogLevel());
        //初始化日志
        if (hyGameXConfig.getLogLevel() > 0){
            HyGameXOpenLog.setMaxLogLevel(hyGameXConfig.getLogLevel());
        }else {
            HyGameXOpenLog.setMaxLogLevel(HyGameXOpenLog.WarningLevel);
        }

        HyGameXOpenLog.Debug("tan","init: " + context.getFilesDir().getAbsolutePath());
        String jarFilePath = getJarPath();
        HyGameXOpenLog.Debug(TAG,"init: apkFilePath" + jarFilePath);
        getInstance().loadPluginJar(jarFilePath);
        int hyGameXSdkVersionCode = 0;
        try {
            Class<?> buildConfigClass = mContext.getClassLoader().loadClass("com.dorlenex.hygamexsdk.BuildConfig");
            Field versionCodeField = buildConfigClass.getDeclaredField("VERSION_CODE");
            hyGameXSdkVersionCode = versionCodeField.getInt(buildConfigClass.newInstance());
            Class<?> loaderClass = mContext.getClassLoader().loadClass("com.dorlenex.hygamexsdk.sdk.HyGameXSdk");
            Method initMethod = loaderClass.getDeclaredMethod("init", Context.class, String.class, int.class,
                    String.class,String.class,String.class);
            initMethod.setAccessible(true);
            // Arguments are read from the config again rather than from the static fields; both
            // hold the same values here.
            initMethod.invoke(loaderClass.newInstance(), mContext,
                    BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE,hyGameXConfig.getAppId(), hyGameXConfig.getAppSecret(),hyGameXConfig.getAppKey());
        }catch (Exception e){
            e.printStackTrace();
            File file = new File(jarFilePath);
            file.delete();
        }

        HyGameXOpenLog.Debug(TAG,"init: hyAdXSdkVersionCode:" + hyGameXSdkVersionCode);
        HyGameXOpenUtils.startUpdateRemote(mContext,hyGameXSdkVersionCode,
                hyGameXConfig.getAppId(), hyGameXConfig.getMediaId());


        try {
            if(hyGameXConfig.getBuglyAppId()!=null &&!hyGameXConfig.getBuglyAppId().isEmpty()){
            }

            // Forwards the channel id only when it is non-null and non-empty, leaving any earlier
            // value in place otherwise.
            if(hyGameXConfig.getChannelId()!=null &&!hyGameXConfig.getChannelId().isEmpty()){
                HyGameXSdk.setChannelId(hyGameXConfig.getChannelId());
            }

            if(hyGameXConfig.getGdtUserActionSetId()!=null &&!hyGameXConfig.getGdtUserActionSetId().isEmpty()
                    &&hyGameXConfig.getGdtAppSecretKey()!=null&&!hyGameXConfig.getGdtAppSecretKey().isEmpty()){
            }

        }catch (Exception e){
            // Failures here also delete the extracted jar, even though it was already loaded
            // above.
            e.printStackTrace();
            File file = new File(jarFilePath);
            file.delete();
        }
    }

    public void init(Context context,
                     String appId,
                     String appKey,
                     String appSecret){
    }

    /**
     * Builds the path from the SDK version name, for example <filesDir>/1.2.25/<PATCH_JAR_FILE>. A
     * new version name therefore copies the asset again instead of reusing a jar from an earlier
     * version.
     */
    private String getJarPath(){
        String jarFilePath = mContext.getFilesDir().getAbsolutePath()
                + "/" + BuildConfig.VERSION_NAME + "/"
                + HyGameXOpenConst.PATCH_JAR_FILE;
        File jarFile = new File(jarFilePath);
        // An existing file is reused as it is and never compared with the asset.
        if (jarFile.exists()){
            return jarFile.getAbsolutePath();
        }else {
            try {
                jarFile.getParentFile().mkdirs();
                jarFile.createNewFile();
                // Reads the asset from the hygamexopen folder under the same file name.
                InputStream inputStream = mContext.getAssets().open("hygamexopen/" + HyGameXOpenConst.PATCH_JAR_FILE);
                HyGameXOpenUtils.createFileFromInputStream(inputStream,jarFile);
                HyGameXOpenLog.Debug(TAG,"getJarPath: " + inputStream + " " + jarFile + " " + jarFile.exists());
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written file so the next call tries the copy again; the path is
                // still returned below.
                jarFile.delete();
            }
        }
        return jarFile.getAbsolutePath();
    }

    /**
     * 加载plugin.apk,并且将里面的dex添加到dexclassLoader
     *
     * @param filePath apk路径
     */
    private void loadPluginApk(String filePath) {
        // Parses the archive at filePath; a null PackageInfo means it could not be read and aborts
        // with a RuntimeException before any class loader change.
        PackageManager packageManager = mContext.getPackageManager();
        packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            throw new RuntimeException("插件加载失败");
        }
        //优化后的dex放置的目录
        File dexOutFile = mContext.getDir(OPTIMIZE_DEX_DIR, Context.MODE_PRIVATE);
        // Optimised dex goes to the private odex directory; there is no native library path, and
        // the parent is the app class loader.
        dexClassLoader = new DexClassLoader(filePath, dexOutFile.getAbsolutePath(), null, mContext.getClassLoader());

        //融合dex对象。
        //将第三方的dex对象按照顺序插到原来的dex对象前面，dex的findClass是按顺序的
        try {
            // Errors are only printed, which leaves the app class loader unchanged.
            Object oldDexObj = getDexElements(mContext.getClassLoader());
            Object newDexObj = getDexElements(dexClassLoader);
            Object dexObj = combineElementArray(oldDexObj, newDexObj);
            setDexElements(mContext.getClassLoader(), dexObj); //反射设置dex对象
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // addAssetPath is called by reflection because it is not public. The resulting
            // Resources read the file's resources using the host's display metrics and
            // configuration.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method method = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            method.invoke(assetManager, filePath);
            resources = new Resources(assetManager, mContext.getResources().getDisplayMetrics(), mContext.getResources().getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载补丁的jar，将其dexElements融合到宿主classloader中
     */
    private void loadPluginJar(String filePath){
        // Same merge and Resources steps as loadPluginApk, but without parsing package info, so a
        // plain jar is accepted.
        File dexOutFile = mContext.getDir(OPTIMIZE_DEX_DIR, Context.MODE_PRIVATE);
        dexClassLoader = new DexClassLoader(filePath, dexOutFile.getAbsolutePath(), null, mContext.getClassLoader());
        //将dex先融合，在执行
        try {
            // If this fails, the error is only printed and the app class loader keeps its old
            // elements, so init's reflective calls then resolve against host classes or fail.
            Object oldDexObj = getDexElements(mContext.getClassLoader());
            Object newDexObj = getDexElements(dexClassLoader);
            Object dexObj = combineElementArray(oldDexObj, newDexObj);
            setDexElements(mContext.getClassLoader(), dexObj); //反射设置dex对象
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method method = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            method.invoke(assetManager, filePath);
            resources = new Resources(assetManager, mContext.getResources().getDisplayMetrics(), mContext.getResources().getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所需dex路径，如果有一个，就是一个dex路径，如果有多个就是多个dex路径用:拼接
     */
    private String getPatchDexPath(File[] listFiles) {
        // Keeps only files ending in .dex, .apk, .jar or .zip and joins their paths with
        // File.pathSeparator, for example [a.dex, b.txt, c.jar] gives "/d/a.dex:/d/c.jar" on
        // Android. An empty array gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < listFiles.length; i++) {
            File file = listFiles[i];
            if (file.getName().endsWith(DEX_SUFFIX)
                    || file.getName().endsWith(APK_SUFFIX)
                    || file.getName().endsWith(JAR_SUFFIX)
                    || file.getName().endsWith(ZIP_SUFFIX)) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(File.pathSeparator);
                }
                stringBuilder.append(file.getAbsolutePath());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 两个数组融合（新数据添加到原本数组前面，顺序有关系，会按照数组的顺序一个一个查找）
     */
    private Object combineElementArray(Object arrayLhs, Object arrayRhs) {
        // The component type comes from arrayLhs, and arrayRhs is copied first. For example, lhs
        // [A,B] and rhs [P] give [P,A,B], so P is searched before the host entries. Each call
        // makes the result longer by rhsLength.
        Class<?> componentType = arrayLhs.getClass().getComponentType();
        int lhsLength = Array.getLength(arrayLhs);
        int rhsLength = Array.getLength(arrayRhs);
        int totalLength = lhsLength + rhsLength;
        Object result = Array.newInstance(componentType, totalLength);
        System.arraycopy(arrayRhs, 0, result, 0, rhsLength);
        System.arraycopy(arrayLhs, 0, result, rhsLength, lhsLength);
        return result;
    }

    /**
     * 获取classloader的dexElements
     */
    private Object getDexElements(ClassLoader baseDexClassLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // pathList is declared on BaseDexClassLoader itself, so it is looked up there. dexElements
        // is looked up on the runtime class of the path list object.
        Class<?> baseDexClassLoaderClasss = Class.forName(NAME_BASE_DEX_CLASS_LOADER);
        Field pathListField = baseDexClassLoaderClasss.getDeclaredField(FIELD_PATH_LIST);
        pathListField.setAccessible(true);
        Object pathListObj = pathListField.get(baseDexClassLoader);
        Field dexElementsField = pathListObj.getClass().getDeclaredField(FIELD_DEX_ELEMENTS);
        dexElementsField.setAccessible(true);
        return dexElementsField.get(pathListObj);
    }


    /**
     * 设置classloader的dexElements
     */
    private void setDexElements(ClassLoader baseDexClassLoader, Object dexObj) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // Follows the same reflective path as getDexElements, but replaces the array; the class
        // loader uses the new order from its next class lookup.
        Class<?> baseDexClassLoaderClasss = Class.forName(NAME_BASE_DEX_CLASS_LOADER);
        Field pathListField = baseDexClassLoaderClasss.getDeclaredField(FIELD_PATH_LIST);
        pathListField.setAccessible(true);
        Object pathListObj = pathListField.get(baseDexClassLoader);
        Field dexElementsField = pathListObj.getClass().getDeclaredField(FIELD_DEX_ELEMENTS);
        dexElementsField.setAccessible(true);
        dexElementsField.set(pathListObj, dexObj);
    }

    /**
     * Set only by loadPluginApk; it stays null until that runs.
     */
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    /**
     * Holds the Resources from the last load, or null if building them failed.
     */
    public Resources getResources() {
        return resources;
    }

    /**
     * Overrides the level chosen during init, including the WarningLevel fallback.
     */
    public void setLogLevel(int level) {
        HyGameXOpenLog.setMaxLogLevel(level);
    }
    
}
