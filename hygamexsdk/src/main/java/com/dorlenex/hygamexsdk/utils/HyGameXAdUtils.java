/*
 * Static helpers for an ad SDK. They cover file I/O against either app-private storage (through
 * Context) or a path relative to the external storage root, chosen by the boolean external flag on
 * the dispatcher overloads. They also open HTTP connections with a proxy picked from the mobile
 * APN name, fire background GET pings, check permissions by throwing, compute MD5 hex digests and
 * convert lists to JSON. The external variants check the storage state first and return false, 0,
 * an empty string or null when storage is not mounted. Most I/O methods swallow exceptions, so
 * callers see empty or null results instead of errors.
 */
package com.dorlenex.hygamexsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class HyGameXAdUtils {

    /**
     * Proxy used by getHttpConnection when the lowercased mobile APN name starts with cmwap,
     * uniwap or 3gwap; both proxies are plain HTTP on port 80.
     */
    private static final Proxy mainProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
    /**
     * Proxy used by getHttpConnection only for APN names starting with ctwap.
     */
    private static final Proxy otherProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
    /**
     * Charset used by write, writeExt, read and readExt, so text written by one side decodes
     * identically on the other.
     */
    private static final String ENCODING = "utf-8";

    /**
     * external=true writes under the external storage root and ignores context; false writes an
     * app-private file through context; append chooses between adding to the end and overwriting.
     */
    public static void write(boolean external, final Context context,final String fileName, final String message, final boolean append) {
        if (external)
            writeExt(fileName, message, append);
        else
            write(context, fileName, message, append);
    }

    /**
     * Yields the file's text, or an empty string when it is missing, cannot be read or, in the
     * external case, storage is not mounted.
     */
    public static String read(boolean external,final Context context,final String fileName) {
        return external ? readExt(fileName) : read(context, fileName);
    }

    /**
     * True only when a file was actually removed; the external branch gives false for unmounted
     * storage or an absent file.
     */
    public static boolean delete(boolean external,final Context context,final String fileName) {
        return external ? deleteExt(fileName) : delete(context, fileName);
    }

    public static boolean exists(boolean external,final Context context, final String fileName) {
        return external ? existsExt(fileName) : exists(context, fileName);
    }

    /**
     * Modification time in milliseconds; File.lastModified gives 0 for a missing file, and the
     * external branch also gives 0 when storage is unmounted.
     */
    public static long timestamp(boolean external,final Context context, final String fileName) {
        return external ? timestampExt(fileName) : timestamp(context, fileName);
    }

    /**
     * Sets the modification time to now only when the file already exists; it never creates one.
     */
    public static void touch(boolean external,final Context context,final String fileName) {
        if (external)
            touchExt(fileName);
        else
            touch(context, fileName);
    }

    /**
     * Contents are removed first through delAllFile because File.delete fails on a non-empty
     * directory; errors are logged, not thrown.
     */
    public static void delFolder(String path) {
        try {
            delAllFile(path); // 删除完里面所有内容
            File myFilePath = new File(path);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            HyGameXOpenLog.Debug("tan", "删除文件夹操作出错");
            HyGameXOpenLog.Debug("tan", e + "");
        }
    }

    /**
     * Deletes everything under path, recursing into subdirectories; a path that is missing or is
     * not a directory is a no-op.
     */
    private static void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        // list() gives bare names, so each is joined back onto path, adding a separator only when
        // path does not already end with one.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]); // 先删除文件夹中的文件,再删除空文件夹
                delFolder(path + "/" + tempList[i]); // 删除文件夹
            }
        }
    }

    /**
     * getFileStreamPath resolves the name inside the app's private files directory, the same place
     * openFileOutput writes to.
     */
    private static void touch(final Context context, final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.touch", fileName);
        if (exists(context, fileName)) {

            File file = context.getFileStreamPath(fileName);
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Modification time of an app-private file, or 0 when it does not exist.
     */
    public static long timestamp(final Context context, final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.exists", fileName);
        File file = context.getFileStreamPath(fileName);
        return file.lastModified();
    }

    /**
     * Treats url.getFile() as a local filesystem path and returns that file's modification time,
     * or 0 if nothing exists there.
     */
    public static long timestamp(URL jarUrl) {
        HyGameXOpenLog.Debug("AdUtil.timestamp", jarUrl.toString());
        HyGameXOpenLog.Debug("AdUtil.timestamp", jarUrl.getFile());
        File file = new File(jarUrl.getFile());
        return file.lastModified();
    }

    /**
     * MODE_PRIVATE alone truncates the file; OR-ing in MODE_APPEND adds message after the existing
     * bytes. Any exception is swallowed, so a failed write is silent.
     */
    public static void write(final Context context,final String fileName, final String message, final boolean append) {
        FileOutputStream fout = null;

        int mode = Context.MODE_PRIVATE;
        if (append)
            mode |= Context.MODE_APPEND;

        try {
            fout = context.openFileOutput(fileName, mode);
            if (fout != null)
                fout.write(message.getBytes(ENCODING));
        } catch (Exception e) {
        } finally {
            // Closing in finally releases the descriptor even when write throws.
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * readBinary returns null when the file cannot be opened, which leaves result as the empty
     * string.
     */
    public static String read(final Context context,final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.read", fileName);
        String result = "";
        try {
            byte[] buffer = readBinary(context, fileName);
            if (buffer != null) {
                result = new String(buffer, ENCODING);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Buffer is sized from available() on the freshly opened stream; null is returned when the
     * file cannot be opened.
     */
    private static byte[] readBinary(final Context context,final String fileName) {
        FileInputStream fin = null;
        byte[] buffer = null;

        try {
            fin = context.openFileInput(fileName);
            if (fin != null) {
                int lenght = fin.available();
                buffer = new byte[lenght];
                fin.read(buffer);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
            }
        }

        return buffer;
    }

    /**
     * Context.deleteFile returns false when no such app file existed.
     */
    public static boolean delete(final Context context,final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.delete", fileName);
        return context.deleteFile(fileName);
    }

    public static boolean exists(final Context context,final String fileName) {
        File file = context.getFileStreamPath(fileName);
        boolean existed = file.exists();
        HyGameXOpenLog.Debug("AdUtil.exists", existed + " " + fileName);
        return existed;
    }

    /**
     * With fullpath=true filename is used as given; otherwise it is resolved against the external
     * storage root, e.g. "ads/a.png" becomes <root>/ads/a.png. Storage mounted read-only also
     * returns false, since only MEDIA_MOUNTED passes.
     */
    public static boolean existsExt(final String filename,boolean fullpath) {
        String status = Environment.getExternalStorageState();
        boolean existed = false;
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return existed;
        }

        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(fullpath ? filename : (sdcard + File.separator + filename));
        existed = file.exists();
        HyGameXOpenLog.Debug("tan", "AdUtil.existsExt" + existed + filename);
        return existed;
    }

    /**
     * 判断文件是否存在
     *
     * @param filename
     *            是相对路径（相对于根目录）
     */
    public static boolean existsExt(final String filename) {
        return existsExt(filename, false);
    }

    /**
     * Returns 0 both for unmounted storage and for a missing file, so callers cannot tell the two
     * cases apart.
     */
    public static long timestampExt(final String fileName) {

        HyGameXOpenLog.Debug("AdUtil.existsExt", fileName);

        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return 0;
        }

        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard + File.separator + fileName);
        return file.lastModified();
    }

    /**
     * existsExt repeats the mount check, so the condition amounts to the file existing on mounted
     * storage; nothing is created.
     */
    private static void touchExt(final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.touchExt", fileName);
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status) && existsExt(fileName)) {

            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard + File.separator + fileName);
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public static boolean deleteExt(final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.deleteExt", fileName);
        boolean deleted = false;
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return deleted;
        }

        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard + File.separator + fileName);
        // Only an existing path is deleted; for a directory, File.delete succeeds only when it is
        // empty.
        if (file.exists())
            deleted = file.delete();

        return deleted;
    }

    /**
     * Needs writable mounted storage; read-only storage returns without writing.
     */
    public static void writeExt(final String fileName, final String message, final boolean append) {
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return;
        }

        FileOutputStream out = null;
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard + File.separator + fileName);
            // Parent directories are created first because createNewFile throws IOException when
            // they are missing.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // append=false truncates an existing file; true adds message after the current
            // content.
            out = new FileOutputStream(file, append);
            out.write(message.getBytes(ENCODING));
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static String readExt(final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.readExt", fileName);

        String result = "";
        String status = Environment.getExternalStorageState();
        // Unlike writeExt, reading also accepts storage mounted read-only.
        if (!Environment.MEDIA_MOUNTED.equals(status) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            return result;
        }

        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard + File.separator + fileName);
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                result = new String(buffer, ENCODING);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Goes through getHttpConnection, so the APN proxy choice and the 40 s connect / 60 s read
     * timeouts apply. Returns null on an IO failure or when BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap getBitmap(final Context context, final URL url) {
        HyGameXOpenLog.Debug("getBitmap", url.toString());
        Bitmap bitmap = null;

        InputStream inputstream = null;
        try {
            HttpURLConnection conn = getHttpConnection(context, url);
            inputstream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputstream);
        } catch (IOException e) {
        } finally {
            try {
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (IOException e) {
            }
        }

        return bitmap;
    }

    public static String readFromJar(final URL url) {
        HyGameXOpenLog.Debug("AdUtil.readFromJar", url.toString());

        BufferedReader bufr = null;
        StringBuilder res = new StringBuilder();
        try {
            // url must use the jar: scheme for this cast to succeed.
            JarURLConnection conn = (JarURLConnection) url.openConnection();
            // Timeouts of 0 mean wait indefinitely; disabling caches makes the entry be read fresh
            // on each call.
            conn.setConnectTimeout(0);
            conn.setReadTimeout(0);
            conn.setUseCaches(false);
            conn.connect();

            // readLine strips line terminators and the loop appends lines with nothing between
            // them, so "a\nb" comes back as "ab".
            bufr = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputString = "";
            while ((inputString = bufr.readLine()) != null) {
                res.append(inputString);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (bufr != null) {
                    bufr.close();
                }
            } catch (IOException e) {
            }
        }

        return res.toString();
    }

    /**
     * Returns null when opening the file or decoding the image fails.
     */
    public static Bitmap readFromFile(boolean external,final Context context,final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.readFromFile", fileName);

        FileInputStream input = null;
        Bitmap bitmap = null;
        try {
            input = getISFromFile(external, context, fileName);
            bitmap = BitmapFactory.decodeStream(input);
            if(input != null) {
                input.close();
            }
        } catch (IOException e) {
        } catch (Exception e){

        }

        return bitmap;
    }


    /**
     * The returned stream belongs to the caller, who must close it. Null means the file could not
     * be opened (logged as fatal) or, for external storage, storage is neither mounted nor mounted
     * read-only.
     */
    private static FileInputStream getISFromFile(boolean external,final Context context,final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.getISFromFile", fileName);

        FileInputStream input = null;
        try {
            if(external) {
                String status = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals(status) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
                    return input;
                }

                File sdcard = Environment.getExternalStorageDirectory();
                input = new FileInputStream(sdcard + File.separator +fileName);
            }else {
                input = context.openFileInput(fileName);
            }
        } catch (IOException e) {
            HyGameXOpenLog.Fatal("AdUtil.getISFromFile", e.toString());
        }

        return input;
    }

    /**
     * Reads the whole file into memory through getISFromFile; null when it cannot be opened or
     * reading throws.
     */
    public static byte[] getBytesFromFile(boolean external,final Context context,final String fileName) {
        HyGameXOpenLog.Debug("AdUtil.getISFromFile", fileName);
        byte[] bytes = null;

        try {
            FileInputStream input = getISFromFile(external, context, fileName);
            if (input == null) {
                return null;
            }
            bytes = new byte[input.available()];
            input.read(bytes);
            input.close();
        } catch (IOException e) {
            HyGameXOpenLog.Fatal("AdUtil.getISFromFile", e.toString());
            bytes = null;
        }
        return bytes;
    }

    /**
     * Defaults are 40000 ms to connect and 60000 ms to read.
     */
    public static HttpURLConnection getHttpConnection(final Context context, final URL reqUrl) throws IOException {
        return getHttpConnection(context, reqUrl.toString(), 40000, 60000);
    }

    public static HttpURLConnection getHttpConnection(final Context context, final String reqUrl) throws IOException {
        return getHttpConnection(context, reqUrl, 40000, 60000);
    }

    /**
     * Returns an unconnected HttpURLConnection. Available Wi-Fi wins and connects directly;
     * otherwise a mobile network's APN name selects a proxy; with neither network it also connects
     * directly. Only the timeouts are set, and the request method and connecting are left to the
     * caller.
     */
    public static HttpURLConnection getHttpConnection(final Context context, String reqUrl, int connTimeout, int readTimeout) throws IOException {
        URL url = new URL(reqUrl);
        HttpURLConnection conn = null;

        // getNetworkInfo for a given type can return null on devices without that network type,
        // hence the null checks below.
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


        if (wifi != null && wifi.isAvailable()) {
            HyGameXOpenLog.Debug("", "WIFI is available");
            conn = (HttpURLConnection) url.openConnection();

        } else if (mobile != null && mobile.isAvailable()) {

            // The extra info is treated as the APN name; null becomes "" so every prefix test
            // fails and the connection goes direct.
            String apn = mobile.getExtraInfo();
            if(apn != null) {
                // Lowercasing makes the prefix match case-insensitive, e.g. "CMWAP" still matches
                // cmwap.
                apn = apn.toLowerCase();
            } else {
                apn = ""; // default
            }
            HyGameXOpenLog.Debug("current APN",apn);
            // WAP access points need the carrier proxy
            if (apn.startsWith("cmwap") || apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
                conn = (HttpURLConnection) url.openConnection(mainProxy);
            } else if (apn.startsWith("ctwap")) {
                conn = (HttpURLConnection) url.openConnection(otherProxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Sends one GET on a new thread and returns true at once whatever the outcome; an empty URL
     * starts no thread. Only the response code is read and logged, with a 5 s connect timeout and
     * no read timeout set.
     */
    public static boolean pingHttp(final String pingUrl) {
        if (!pingUrl.isEmpty()) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(pingUrl).openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(5 * 1000);
                        // getResponseCode is the call that actually sends the request.
                        HyGameXOpenLog.Debug("tan", "AdUtil.pingHttp: status=" + conn.getResponseCode());
                    } catch (Exception e) {
                        HyGameXOpenLog.Debug("tan", "AdUtil.pingHttp: exception" + e);
                    }
                }
            })).start();
        }

        return true;
    }

    /**
     * All URLs are pinged in order on one background thread; a failing URL is logged and the loop
     * moves on. The list is read later on that thread, so callers should not change it after this
     * call. A null list starts nothing, and the result is true either way.
     */
    public static boolean pingHttp(final ArrayList<String> pingUrls) {
        if (pingUrls != null) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pingUrls.size(); i++) {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(pingUrls.get(i)).openConnection();
                            conn.setRequestMethod("GET");
                            conn.setConnectTimeout(5 * 1000);
                            HyGameXOpenLog.Debug("tan", "AdUtil.pingHttp: status=" + conn.getResponseCode());
                        } catch (Exception e) {
                            HyGameXOpenLog.Debug("tan", "AdUtil.pingHttp: exception" + e);
                        }
                    }
                }
            })).start();
        }

        return true;
    }

    /**
     * Throws SecurityException through sdkError when the permission is not granted.
     */
    public static void checkPermission(final Context context,final String permission) {
        boolean can = hasPermission(context, permission);
        if (!can) {
            sdkError("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"" + permission + "\" />");
        }
    }

    public static boolean hasPermission(final Context context,final String permission) {
        // Any result other than PERMISSION_DENIED counts as granted.
        boolean hasPermission = context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
        HyGameXOpenLog.Debug("hasPermission ", hasPermission + " | " + permission);
        return hasPermission;
    }

    /**
     * Always throws, so code after a call never runs; SecurityException is unchecked and needs no
     * throws clause.
     */
    public static void sdkError(final String message) {
        throw new SecurityException(message);//SDK exception
    }

    /**
     * Lowercase 32-character hex MD5 of the text's bytes in the platform default charset; null
     * only when MD5 is unavailable.
     */
    public static String getMD5(final String txt){
        byte[] source=txt.getBytes();
        String md5=null;
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte digest[]=md.digest();

            char hexChars[]=new char[16*2];

            int k=0;
            for(int i=0;i<16;i++){
                byte byte0=digest[i];
                // Each digest byte gives two chars: >>>4&0xf takes the high nibble (the mask drops
                // sign extension) and &0xf the low one, e.g. byte 0xA7 becomes 'a','7'.
                hexChars[k++]=hexDigits[byte0>>>4&0xf];
                hexChars[k++]=hexDigits[byte0& 0xf];
            }
            md5=new String(hexChars);
        } catch (NoSuchAlgorithmException e) {
            HyGameXOpenLog.Fatal("AdUtil.getMD5", e.toString());
        }
        return md5;
    }

    /**
     * Each String[] row becomes a nested JSONArray, e.g. [["a","b"],["c"]]; an exception stops the
     * loop and the rows added so far are returned, so a null list yields an empty array.
     */
    public static JSONArray list2Json(List<String[]> list) {
        JSONArray json = new JSONArray();

        try {
            for(int i=0; i<list.size(); i++) {
                JSONArray item = new JSONArray();

                for(int j=0; j<list.get(i).length; j++ ){
                    item.put(list.get(i)[j]);
                }
                json.put(item);
            }
        } catch (Exception e) {
        }

        return json;
    }

}
