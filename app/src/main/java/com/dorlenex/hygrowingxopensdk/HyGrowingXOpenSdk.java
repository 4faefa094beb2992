/*
 * Loads a jar bundled in assets into the host app at startup and hands control to the classes
 * inside it. init copies the jar to private storage once per SDK version (getJarPath) and builds a
 * DexClassLoader over it. It then splices that loader's dex elements ahead of the host class
 * loader's own (loadPluginJar with getDexElements, combineElementArray and setDexElements), so the
 * host loader can find com.dorlenex.hygrowingxsdk classes by name. Next it reads the loaded SDK's
 * VERSION_CODE by reflection, calls that SDK's init, and starts a remote update check with that
 * version. All state lives on one lazily created singleton.
 */
package com.dorlenex.hygrowingxopensdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.dorlenex.hygrowingxopensdk.config.HyGrowingXConfig;
import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenLog;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenUtils;
import com.dorlenex.hygrowingxsdk.global.Global;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HyGrowingXOpenSdk {

    private static final String APK_SUFFIX = ".apk";
    private static final String JAR_SUFFIX = ".jar";
    private static final String ZIP_SUFFIX = ".zip";
    private static final String DEX_SUFFIX = ".dex";
    private static final String NAME_BASE_DEX_CLASS_LOADER = "dalvik.system.BaseDexClassLoader";
    private static final String FIELD_PATH_LIST = "pathList";
    private static final String FIELD_DEX_ELEMENTS = "dexElements";
    private static final String TAG = "HyGrowingXOpenSdk";
    private Context mContext;
    private DexClassLoader dexClassLoader; // Dex类加载器
    /**
     * Resources built over the jar's asset path in loadPluginJar; stays null if that reflection
     * throws.
     */
    private Resources resources;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile HyGrowingXOpenSdk instance;

    private HyGrowingXOpenSdk() {
    }


    /**
     * The unsynchronized check keeps later calls lock-free; the second check inside the lock stops
     * two threads that both saw null from creating two instances.
     */
    public static HyGrowingXOpenSdk getInstance() {
        if (instance == null) {
            synchronized (HyGrowingXOpenSdk.class) {
                if (instance == null) {
                    instance = new HyGrowingXOpenSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context, HyGrowingXConfig hyGrowingXConfig) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        // A level of 0 or below falls back to WarningLevel; for example, 0 gives WarningLevel and
        // 3 gives 3.
        if (hyGrowingXConfig.getLogLevel() > 0) {
            HyGrowingXOpenLog.setMaxLogLevel(hyGrowingXConfig.getLogLevel());
        } else {
            HyGrowingXOpenLog.setMaxLogLevel(HyGrowingXOpenLog.WarningLevel);
        }

        String jarFilePath = getJarPath();
        HyGrowingXOpenLog.Debug(TAG, "init: apkFilePath" + jarFilePath);
        // Must come before the loadClass calls below, because the host loader only sees the jar's
        // classes once their dex elements have been spliced in.
        HyGrowingXOpenSdk.getInstance().loadPluginJar(jarFilePath);
        int hyGrowingXSdkVersionCode = 0;
        try {
            Class<?> sdkBuildConfigClass = mContext.getClassLoader().loadClass("com.dorlenex.hygrowingxsdk.BuildConfig");
            Field versionCodeField = sdkBuildConfigClass.getDeclaredField("VERSION_CODE");
            // VERSION_CODE is static, so the instance passed to getInt is ignored; if any step in
            // this block throws, the value stays 0 and the update check below receives 0.
            hyGrowingXSdkVersionCode = versionCodeField.getInt(sdkBuildConfigClass.newInstance());
            Class<?> instanceClass = mContext.getClassLoader().loadClass("com.dorlenex.hygrowingxsdk.sdk.HyGrowingXSdk");
            Method initMethod = instanceClass.getDeclaredMethod("init",
                    new Class[]{Context.class, String.class, int.class, String.class, String.class, String.class, String.class});
            initMethod.setAccessible(true);
            // Passes this wrapper's own VERSION_NAME and VERSION_CODE, then the four config
            // values, matching the seven parameter types looked up above.
            initMethod.invoke(instanceClass.newInstance(), mContext, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, hyGrowingXConfig.getAppId(), hyGrowingXConfig.getAppSecret(), hyGrowingXConfig.getAppKey(), hyGrowingXConfig.getWxAppId());
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the copied jar makes getJarPath copy it again from assets on the next init,
            // since it only copies when the file is missing.
            File file = new File(jarFilePath);
            file.delete();
        }
        HyGrowingXOpenLog.Debug(TAG, "init: hyGrowingXSdkVersionCode:" + hyGrowingXSdkVersionCode);
        // Runs whether or not the reflective init above succeeded.
        HyGrowingXOpenUtils.startUpdateRemote(mContext, hyGrowingXSdkVersionCode, hyGrowingXConfig.getAppId());
        try {
            boolean isUseAndroidx = false;
            // Class.forName throws when the class is absent, so reaching the next line means it
            // was found; the flag is only ever set to true here, never reset.
            Class<?> viewPagerClass = Class.forName("androidx.viewpager.widget.ViewPager");
            if (viewPagerClass!=null){
                isUseAndroidx = true;
            }
            if (isUseAndroidx){
                Global.isUseAndroidx = true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 把assets中的jar文件复制到应用私有目录，已存在则直接使用
     * @return jar文件的绝对路径
     */
    private String getJarPath() {
        String jarFileName = HyGrowingXOpenConst.PATCH_JAR_FILE;
        // The version name is part of the path, so each SDK version keeps its own copy; for
        // example, 1.1.23 uses filesDir/1.1.23/hy_growingx_sdk.jar.
        File file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + BuildConfig.VERSION_NAME + "/" + jarFileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                InputStream inputStream = mContext.getAssets().open("hygrowingxopen/" + jarFileName);
                HyGameXOpenUtils.createFileFromInputStream(inputStream, file);
                HyGrowingXOpenLog.Debug(TAG, "getJarPath: " + inputStream + " " + file + " " + file.exists());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The same path is returned when copying threw; init deletes the file if the classes
            // in it then cannot be loaded.
            return file.getAbsolutePath();
        }
    }

    private void loadPluginJar(String jarPath) {

        // Private directory where DexClassLoader writes its optimized dex output.
        File outDexFile = mContext.getDir("odex", Context.MODE_PRIVATE);
        /**
         * 第一步：创建DexClassLoader，它是Dex专属的类加载器
         */
        dexClassLoader = new DexClassLoader(jarPath, outDexFile.getAbsolutePath(), null, mContext.getClassLoader());
        // The host field is only written in the last step, so a throw anywhere earlier leaves the
        // host loader as it was; resource loading below is tried either way.
        try {
            /**
             * 第二步：反射获取宿主 ClassLoader 的 dexElements
             */
            Object hostDexElementsObj = getDexElements(mContext.getClassLoader());

            /**
             * 第三步：反射获取 DexClassLoader 的 dexElements
             */
            Object pluginDexElementsObj = getDexElements(dexClassLoader);

            /**
             * 第四步：合并两个数组,创建一个新的dexElements对象
             * 把外部jar包的Element数组  插到 宿主原有的 数组的前面
             *
             */
            Object combineArray = combineElementArray(hostDexElementsObj, pluginDexElementsObj);

            /**
             * 第五步：重新给宿主的dexElements赋值
             *
             */
            setDexElements(mContext.getClassLoader(), combineArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AssetManager assetManager;
        try {
            //创建一个资源管理类
            assetManager = AssetManager.class.newInstance();
            //反射调用addAssetPath()方法，插入apk的路径
            Method method = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            // addAssetPath is not public API, so it is reached by reflection; the Resources then
            // uses the host's display metrics and configuration, so qualified resources resolve as
            // they do for the host.
            method.invoke(assetManager, jarPath);
            //获得插件资源的Resources对象。需要用到宿主的参数
            resources = new Resources(assetManager, mContext.getResources().getDisplayMetrics(), mContext.getResources().getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射获取 DexPathList的 dexElements
     */
    private Object getDexElements(ClassLoader classLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // pathList is declared on BaseDexClassLoader, so it is looked up there; this lets the same
        // code read both the host loader and the DexClassLoader, as long as each extends it.
        Class<?> baseDexClassLoaderCls = Class.forName(NAME_BASE_DEX_CLASS_LOADER);
        Field pathListField = baseDexClassLoaderCls.getDeclaredField(FIELD_PATH_LIST);
        pathListField.setAccessible(true);
        Object dexPathListObj = pathListField.get(classLoader);

        // dexElements is looked up on the runtime class of the DexPathList object.
        Field dexElementsField = dexPathListObj.getClass().getDeclaredField(FIELD_DEX_ELEMENTS);
        dexElementsField.setAccessible(true);
        return dexElementsField.get(dexPathListObj);
    }


    /**
     * Uses the host's element type with plugin entries first; for example, 2 plugin and 3 host
     * elements give length 5, plugin at 0–1 and host at 2–4, so a class present in both is found
     * in the plugin.
     */
    private Object combineElementArray(Object hostDexElements, Object pluginDexElements) {
        Class<?> componentType = hostDexElements.getClass().getComponentType();
        int hostLength = Array.getLength(hostDexElements);
        int pluginLength = Array.getLength(pluginDexElements);
        int newLength = hostLength + pluginLength;
        // 反射生成一个数组对象
        Object newElementArray = Array.newInstance(componentType, newLength);

        System.arraycopy(pluginDexElements, 0, newElementArray, 0, pluginLength);
        System.arraycopy(hostDexElements, 0, newElementArray, pluginLength, hostLength);
        return newElementArray;
    }


    /**
     * 反射给宿主PathList的 dexElements赋值
     */
    private void setDexElements(ClassLoader classLoader, Object dexElementsObj) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {

        Class<?> baseDexClassLoaderCls = Class.forName(NAME_BASE_DEX_CLASS_LOADER);
        Field pathListField = baseDexClassLoaderCls.getDeclaredField(FIELD_PATH_LIST);
        pathListField.setAccessible(true);
        Object dexPathListObj = pathListField.get(classLoader);
        Field dexElementsField = dexPathListObj.getClass().getDeclaredField(FIELD_DEX_ELEMENTS);
        dexElementsField.setAccessible(true);
        // Replaces the whole array rather than editing the old one; later class lookups through
        // the host loader go through the new array.
        dexElementsField.set(dexPathListObj, dexElementsObj);
    }
}
