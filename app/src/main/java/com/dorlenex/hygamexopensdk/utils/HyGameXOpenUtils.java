/*
 * Static helpers for an SDK. They read, write, delete, touch and timestamp files either in the
 * app's private files directory or at a path relative to the external storage root, chosen by an
 * isSdkFile flag. They also copy jar and HTTP resources to disk, decode bitmaps, open HTTP
 * connections whose proxy depends on the mobile APN, build MD5-based IDs, run a one-shot
 * background update check and map JSON onto objects by reflection. The public isSdkFile methods
 * only dispatch to private internal or external variants that take the same relative filename.
 * startUpdateRemote chains httpGet, getHttpConnection and httpSave on a worker thread, guarded by
 * the static remoteUpdateStarted flag. Many I/O helpers swallow exceptions and return "", null,
 * false or 0 instead of throwing.
 */
package com.dorlenex.hygamexopensdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dorlenex.hyadxopensdk.utils.HyAdXOpenTools;
import com.dorlenex.hygamexopensdk.BuildConfig;
import com.dorlenex.hygamexopensdk.context.HyGameXOpenConst;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HyGameXOpenUtils {
	/**
	 * Charset used to turn strings into bytes and back in write, read, writeExt and readExt; the
	 * jar and HTTP text readers build their InputStreamReader without it.
	 */
	private final static String ENCODING = "utf-8";

	// proxy
	private final static Proxy mainProxy = new Proxy(Proxy.Type.HTTP,
			new InetSocketAddress("10.0.0.172", 80));
	/**
	 * mainProxy and otherProxy are used only by getHttpConnection, and only when Wi-Fi is
	 * unavailable and the mobile APN name matches one of the listed prefixes.
	 */
	private final static Proxy otherProxy = new Proxy(Proxy.Type.HTTP,
			new InetSocketAddress("10.0.0.200", 80));

	public static ClassLoader remoteClassLoader = null;

	/**
	 * 读文件
	 */
	public static String read(boolean isSdkFile, Context context, String filename) {
		// Both branches return "" rather than null when the file is missing or unreadable, so
		// callers can compare the result without a null check.
		if (isSdkFile)
			return readExt(filename);
		else
			return read(context, filename);
	}

	/**
	 * 写文件
	 */
	public static void write(boolean isSdkFile, Context context, String filename,
						String content, boolean append) {
		if (isSdkFile)
			writeExt(filename, content, append);
		else
			write(context, filename, content, append);
	}

	/**
	 * 删除文件
	 */
	public static boolean delete(boolean isSdkFile, Context context, String filename) {
		if (isSdkFile)
			return deleteExt(filename);
		else
			return delete(context, filename);
	}
	
	/**
	 * The contents are removed first because File.delete fails on a directory that still has
	 * entries; any exception is logged and swallowed, so the caller never learns of a failure.
	 */
	private static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			File folder = new File(folderPath);
			folder.delete(); // 删除空文件夹

		} catch (Exception e) {
			HyGameXOpenLog.Debug("tan", "删除文件夹操作出错");
			HyGameXOpenLog.Debug("tan", e+"");
		}

	}
	/**
	 * Recursively empties a directory but keeps the directory itself; a missing path or a plain
	 * file returns at once without deleting anything.
	 */
	private static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] childNames = file.list();
		File child = null;
		for (int i = 0; i < childNames.length; i++) {
			// A separator is added only when the path lacks one, so "/a" and "/a/" both give
			// "/a/b" for child "b".
			if (path.endsWith(File.separator)) {
				child = new File(path + childNames[i]);
			} else {
				child = new File(path + File.separator + childNames[i]);
			}
			if (child.isFile()) {
				child.delete();
			}
			if (child.isDirectory()) {
				// A nested directory is emptied first and then removed through delFolder, so the
				// whole subtree goes before the next sibling is visited.
				delAllFile(path + "/" + childNames[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + childNames[i]);// 再删除空文件夹
			}
		}
	}

	/**
	 * 文件是否存在
	 */
	public static boolean exists(boolean isSdkFile, Context context, String filename) {
		if (isSdkFile)
			return existsExt(filename);
		else
			return exists(context, filename);
	}

	/**
	 * 文件最后更新时间戳
	 */
	public static long timestamp(boolean isSdkFile, Context context, String filename) {
		if (isSdkFile)
			return timestampExt(filename);
		else
			return timestamp(context, filename);
	}

	/**
	 * jar包文件最后更新时间戳
	 */
	public static long timestamp(URL url) {
		// Treats the file part of the URL as a local path; File.lastModified yields 0 when no such
		// file exists.
		HyGameXOpenLog.Debug("AdUtil.timestamp", url.toString());
		HyGameXOpenLog.Debug("AdUtil.timestamp", url.getFile());
		File file = new File(url.getFile());
		return file.lastModified();
	}

	/**
	 * @param filename
	 * @param content
	 * @param append
	 * @brief 写应用内文件
	 */
	private static void write(Context context, String filename, String content,
			boolean append) {
		FileOutputStream fout = null;
		// MODE_PRIVATE truncates an existing file, while MODE_APPEND keeps its content and writes
		// after it.
		int mod = Context.MODE_PRIVATE;
		if (append)
			mod = Context.MODE_APPEND;
		try {
			// openFileOutput creates the file under the app's files directory; any failure is
			// swallowed, so callers cannot tell whether the write happened.
			fout = context.openFileOutput(filename, mod);
			if (fout != null)
				fout.write(content.getBytes(ENCODING));
		} catch (Exception e) {
		} finally {
			if (fout != null)
				try {
					fout.close();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * @brief 读应用内文件
	 * @param filename
	 * @return
	 */
	private static String read(Context context, String filename) {
		// Stays "" when readBinary returns null, which happens when the file cannot be opened.
		String ret = "";
		HyGameXOpenLog.Debug("AdUtil.read", filename);
		try {
			// 读取文件
			byte[] buf = readBinary(context, filename);
			if (buf != null) {
				ret = new String(buf, ENCODING);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	private static byte[] readBinary(Context context, String filename) {
		byte[] buffer = null;
		FileInputStream fin = null;
		try {
			fin = context.openFileInput(filename);
			if (fin != null) {
				// The buffer is sized from available() on the local file and filled by a single
				// read call.
				int lenght = fin.available();
				buffer = new byte[lenght];
				fin.read(buffer);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException ex) {
		} finally {
			if (fin != null)
				try {
					fin.close();
				} catch (IOException e) {
				}
		}
		return buffer;
	}

	/**
	 * @brief 删除应用内文件
	 * @param filename
	 * @return
	 */
	private static boolean delete(Context context, String filename) {
		HyGameXOpenLog.Debug("AdUtil.delete", filename);
		return context.deleteFile(filename);
	}

	private static boolean exists(Context context, String filename) {
		// getFileStreamPath points at the same files-directory location that openFileOutput
		// writes, so exists, touch and timestamp see the files that write created.
		File f = context.getFileStreamPath(filename);
		boolean res = f.exists();
		HyGameXOpenLog.Debug("AdUtil.exists", res + " " + filename);
		return res;
	}

	/**
	 * Only MEDIA_MOUNTED counts here, so read-only media reports false even though readExt would
	 * still read it. With fullpath false the name is joined to the external storage root, as every
	 * caller in this class does.
	 */
	private static boolean existsExt(String filename, boolean fullpath) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
			return false;
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(fullpath ? filename : sdcard + File.separator + filename);
		boolean exists = file.exists();
		HyGameXOpenLog.Debug("tan", "AdUtil.existsExt" + exists + filename);
		return exists;
	}

	private static boolean existsExt(String filename) {
		return existsExt(filename, false);
	}

	/**
	 * @brief 更新文件更新时间
	 * @param isSdkFile
	 * @param context
	 * @param filename
	 */
	public static void touch(boolean isSdkFile, Context context, String filename) {
		if (isSdkFile)
			touchExt(filename);
		else
			touch(context, filename);
	}

	private static void touch(Context context, String filename) {
		HyGameXOpenLog.Debug("AdUtil.touch", filename);
		// setLastModified does not create files, so only existing files are touched; a later
		// timestamp call then returns the current time.
		if (exists(context, filename)) {
			File file = context.getFileStreamPath(filename);
			file.setLastModified(System.currentTimeMillis());
		}
	}

	private static void touchExt(String filename) {
		HyGameXOpenLog.Debug("AdUtil.touchExt", filename);
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
			return;
		if (existsExt(filename)) {
			File sdcard = Environment.getExternalStorageDirectory();
			File file = new File(sdcard + File.separator + filename);
			file.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * Returns 0 for a missing file, because File.lastModified does so.
	 */
	private static long timestamp(Context context, String filename) {
		HyGameXOpenLog.Debug("AdUtil.exists", filename);
		File f = context.getFileStreamPath(filename);
		return f.lastModified();
	}

	private static long timestampExt(String filename) {
		HyGameXOpenLog.Debug("AdUtil.existsExt", filename);
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
			return 0;
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard + File.separator + filename);
		return file.lastModified();
	}

	/*******************************************************************************************************
	 * 存储到sdcard
	 *******************************************************************************************************
	 */
	private static boolean deleteExt(String filename) {
		HyGameXOpenLog.Debug("AdUtil.deleteExt", filename);
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
			return false;
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard + File.separator + filename);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	private static void writeExt(String filename, String content, boolean append) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
			return;
		FileOutputStream out = null;
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			File file = new File(sdcard + File.separator + filename);
			// Parent directories are created first so nested names work: "a/b/c.txt" creates
			// <root>/a/b before the file is opened.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			out = new FileOutputStream(file, append);
			out.write(content.getBytes(ENCODING));
		} catch (FileNotFoundException e) {
		} catch (IOException ex) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readExt(String fileName) {
		HyGameXOpenLog.Debug("AdUtil.readExt", fileName);
		String state = Environment.getExternalStorageState();
		// Reads accept read-only media, while writes and deletes require MEDIA_MOUNTED.
		if (!Environment.MEDIA_MOUNTED.equals(state)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			return "";
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard + File.separator + fileName);
		String ret = "";
		if (!file.exists())
			return ret;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[in.available()];
			in.read(buf);
			ret = new String(buf, ENCODING);
		} catch (FileNotFoundException e) {
		} catch (IOException ex) {
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return ret;
	}

	/**
	 * Copies a jar: URL entry byte for byte to <external root>/destFile or to a private file named
	 * destFile. The return value is false when storage is unmounted or any I/O step fails.
	 */
	public static boolean jarSave(boolean isSdkFile, Context context, URL url,
			String destFile) {
		HyGameXOpenLog.Debug("AdUtil.save",
				String.format("[%s] %s", destFile, url.toString()));
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		boolean res = false;
		try {
			// A URL whose connection is not a JarURLConnection throws ClassCastException, which is
			// outside the IOException handler and reaches the caller.
			JarURLConnection conn = (JarURLConnection) url.openConnection();
			conn.connect();
			input = new BufferedInputStream(conn.getInputStream());

			if (isSdkFile) {
				// 存sdcard
				String state = Environment.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(state))
					return false;
				File sdcard = Environment.getExternalStorageDirectory();
				output = new BufferedOutputStream(new FileOutputStream(sdcard
						+ File.separator + destFile));
			} else {
				output = new BufferedOutputStream(context.openFileOutput(destFile,
						Context.MODE_PRIVATE));
			}

			// Copies in 5 KB chunks until read returns -1 at the end of the stream.
			byte[] buff = new byte[1024 * 5];
			int readed = 0;
			while ((readed = input.read(buff)) > 0) {
				output.write(buff, 0, readed);
			}
			// success is reported only when the whole copy is written and the streams close cleanly
			res = true;
		} catch (IOException e) {
			HyGameXOpenLog.Fatal("AdUtil.saveJar", "" + e);
		} finally {
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				// A failure while closing overrides an earlier success, because a close error can
				// mean buffered bytes never reached the file.
				res = false;
				HyGameXOpenLog.Fatal("AdUtil.saveJar", "" + e);
			}
		}
		return res;
	}

	/**
	 * Downloads to destFile + ".tm" at the storage root, then renames it to destFolder/destFile,
	 * so the final file appears only once the download is fully written. For example, "p.jar" in
	 * folder "1.0" goes to <files>/p.jar.tm and then to <files>/1.0/p.jar. Network and write
	 * errors are thrown to the caller.
	 */
	private static boolean httpSave(boolean isSdkFile, Context context, URL url,
			String destFile, String destFolder) throws IOException {
		HyGameXOpenLog.Debug("AdUtil.save",
				String.format("[%s] %s", destFile, url.toString()));
		String tmpDestFile = destFile + ".tm";
		HttpURLConnection conn = getHttpConnection(context, url);
		conn.connect();

		BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
		BufferedOutputStream output = null;
		File tmFile = null;
		File originFile = null;
		if (isSdkFile) {
			// 存sdcard
			String state = Environment.getExternalStorageState();
			// This check runs after the connection is opened, so an unmounted card returns false
			// only after the request has been sent.
			if (!Environment.MEDIA_MOUNTED.equals(state))
				return false;
			File sdcard = Environment.getExternalStorageDirectory();
			output = new BufferedOutputStream(new FileOutputStream(sdcard
					+ File.separator + tmpDestFile));
			tmFile = new File(sdcard + File.separator + tmpDestFile);
			originFile = new File(sdcard + File.separator + destFolder
					+ File.separator + destFile);
		} else {
			output = new BufferedOutputStream(context.openFileOutput(tmpDestFile,
					Context.MODE_PRIVATE));
			// 取得应用内文件结果
			File localFile = context.getFilesDir();
			HyGameXOpenLog.Debug("AdUtil.save", "localFile:" + localFile);
			// 临时文件重命名
			tmFile = new File(localFile + File.separator + tmpDestFile);
			originFile = new File(localFile + File.separator + destFolder
					+ File.separator + destFile);
		}
		byte[] buff = new byte[1024 * 5];
		int readed = 0;
		while ((readed = input.read(buff)) > 0) {
			output.write(buff, 0, readed);
		}
		input.close();
		output.close();

		boolean res = false;
		if (tmFile.exists()) {
			// The destination folder must exist, or renameTo fails and the method returns false
			// with the .tm file left in place.
			originFile.getParentFile().mkdirs();
			if (tmFile.renameTo(originFile)) {
				res = true;
				HyGameXOpenLog.Debug("AdUtil.save", "rename success");
			} else {
				HyGameXOpenLog.Debug("AdUtil.save", "rename failed");
			}
		} else {
			HyGameXOpenLog.Debug("AdUtil.save", "tmFile not exists");
		}

		return res;
	}

	public static Bitmap readFromJar(URL url, boolean useCache) {
		HyGameXOpenLog.Debug("AdUtil.readFromJar", url.toString());
		Bitmap bitmap = null;
		InputStream inputstream = null;
		try {
			JarURLConnection conn = (JarURLConnection) url.openConnection();
			// A timeout of 0 means the connection waits without limit.
			conn.setConnectTimeout(0);
			conn.setReadTimeout(0);
			conn.setUseCaches(useCache);
			conn.connect();
			inputstream = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image; an IOException
			// also leaves the result null.
			bitmap = BitmapFactory.decodeStream(inputstream);
		} catch (IOException e) {
		} finally {
			try {
				if (inputstream != null)
					inputstream.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmap(Context context, URL reqUrl) {
		HyGameXOpenLog.Debug("getBitmap", reqUrl.toString());
		Bitmap bitmap = null;
		InputStream inputstream = null;
		try {
			// Uses the proxy-aware connection and the configured timeouts; getInputStream opens
			// the connection implicitly.
			HttpURLConnection conn = getHttpConnection(context, reqUrl);
			inputstream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputstream);
		} catch (IOException e) {
		} finally {
			try {
				if (inputstream != null)
					inputstream.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * @brief 从jar包读取文件
	 * @param url
	 * @return
	 */
	public static String readFromJar(URL url) {
		HyGameXOpenLog.Debug("AdUtil.readFromJar", url.toString());
		BufferedReader bufr = null;
		StringBuilder res = new StringBuilder();
		try {
			URLConnection conn = ((JarURLConnection) url.openConnection());
			conn.setConnectTimeout(0);
			conn.setReadTimeout(0);
			conn.setUseCaches(false);
			conn.connect();
			// Uses the platform default charset rather than ENCODING.
			bufr = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String inputString = null;

			// readLine drops line terminators, so "a\nb" comes back as "ab"; httpGet and fileGet
			// join lines the same way.
			while ((inputString = bufr.readLine()) != null)
				res.append(inputString);
		} catch (IOException e) {
		} finally {
			try {
				if (bufr != null)
					bufr.close();
			} catch (IOException e) {
			}
		}
		return res.toString();
	}

	public static Bitmap readFromFile(boolean isSdkFile, Context context,
			String fileName) {
		HyGameXOpenLog.Debug("AdUtil.readFromFile", fileName);
		Bitmap bitmap = null;
		try {
			// getISFromFile may return null; the stream is closed after decoding, and every
			// exception is swallowed, leaving null.
			FileInputStream input = getISFromFile(isSdkFile, context, fileName);
			bitmap = BitmapFactory.decodeStream(input);
			if (input != null)
				input.close();
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Returns null when external storage is neither mounted nor read-only, or when opening fails
	 * (FileNotFoundException is logged as an IOException).
	 */
	private static FileInputStream getISFromFile(boolean isSdkFile, Context context,
			String fileName) {
		HyGameXOpenLog.Debug("AdUtil.getISFromFile", fileName);
		FileInputStream input = null;
		try {
			if (isSdkFile) {
				String state = Environment.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(state)
						&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
					return null;
				File sdcard = Environment.getExternalStorageDirectory();
				input = new FileInputStream(sdcard + File.separator + fileName);
			} else
				input = context.openFileInput(fileName);
		} catch (IOException e) {
			HyGameXOpenLog.Fatal("AdUtil.getISFromFile", "" + e);
		}
		return input;
	}

	public static byte[] getBytesFromFile(boolean isSdkFile, Context context,
			String fileName) {
		HyGameXOpenLog.Debug("AdUtil.getISFromFile", fileName);
		byte[] res;
		// try-with-resources closes the stream on every path, and a null stream is allowed there.
		try (FileInputStream input = getISFromFile(isSdkFile, context, fileName)) {
			if (input == null)
				return null;
			// The array is sized from available() and filled by one read.
			res = new byte[input.available()];
			input.read(res);
		} catch (IOException e) {
			HyGameXOpenLog.Fatal("AdUtil.getISFromFile", "" + e);
			return null;
		}
		return res;
	}

	/**
	 * The overloads narrow to the four-argument form, taking their timeouts from HyGameXOpenConst.
	 */
	private static HttpURLConnection getHttpConnection(Context context, URL reqUrl)
			throws IOException {
		return getHttpConnection(context, reqUrl.toString());
	}

	private static HttpURLConnection getHttpConnection(Context context, String url)
			throws IOException {
		return getHttpConnection(context, url, HyGameXOpenConst.CONNECT_TIMEOUT, HyGameXOpenConst.READ_TIMEOUT);
	}

	/**
	 * When Wi-Fi is available the connection is direct. Otherwise, if mobile data is available,
	 * the lowercased APN name picks a proxy: "cmwap..." goes to mainProxy, "ctwap..." to
	 * otherProxy, and anything else goes direct. With no network reported, the connection is also
	 * direct. Timeouts are applied in every branch.
	 */
	private static HttpURLConnection getHttpConnection(Context context, String url,
			int connTO, int readTO) throws IOException {
		HttpURLConnection conn = null;
		URL reqUrl = new URL(url);

		// 网络类型判断
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isAvailable()) {
			HyGameXOpenLog.Debug("", "WIFI is available");
			conn = (HttpURLConnection) reqUrl.openConnection();
		} else if (mobile != null && mobile.isAvailable()) {
			String currentAPN = mobile.getExtraInfo();
			// A null APN name becomes "", which matches no prefix and falls through to a direct
			// connection.
			currentAPN = (currentAPN == null) ? "" : currentAPN.toLowerCase();
			HyGameXOpenLog.Debug("current APN", currentAPN);

			// 代理处理
			// cmwap/cmnet
			// uniwap/uninet
			// 3gwap/3gnet
			// ctwap/ctnet
			if (currentAPN.startsWith("cmwap")
					|| currentAPN.startsWith("uniwap")
					|| currentAPN.startsWith("3gwap")) {
				conn = (HttpURLConnection) reqUrl.openConnection(mainProxy);
			} else if (currentAPN.startsWith("ctwap")) {
				conn = (HttpURLConnection) reqUrl.openConnection(otherProxy);
			} else
				conn = (HttpURLConnection) reqUrl.openConnection();

		} else
			conn = (HttpURLConnection) reqUrl.openConnection();
		conn.setConnectTimeout(connTO);
		conn.setReadTimeout(readTO);
		return conn;
	}

	/**
	 * Returns true whenever any HTTP status is received, including 404 or 500; only an exception
	 * gives false. getResponseCode is what actually sends the request, and the connection bypasses
	 * the APN proxy logic.
	 */
	public static boolean pingHttp(String url) {
		try {
			URL pingUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) pingUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			HyGameXOpenLog.Debug("tan", "AdUtil.pingHttp: status=" + conn.getResponseCode());
		} catch (Exception e) {
			HyGameXOpenLog.Debug("tan", "AdUtil.pingHttp: exception" + e);
			return false;
		}
		return true;
	}

	/**
	 * 执行http get请求
	 * 
	 * @return
	 * @throws IOException
	 */
	private static String httpGet(Context context, String url) throws IOException {
		// Uses the default connect and read timeouts from HyGameXOpenConst.
		return httpGet(context, url, HyGameXOpenConst.CONNECT_TIMEOUT, HyGameXOpenConst.READ_TIMEOUT);
	}

	/**
	 * 执行http get请求
	 * 
	 * @return
	 * @throws IOException
	 */
	private static String httpGet(Context context, String url, int connTO, int readTO)
			throws IOException {
		// file 协议的请求，不走http
		if (url.startsWith("file:///"))
			return fileGet(context, url);
		// 执行get请求
		String line = null;
		StringBuilder res = new StringBuilder();
		HttpURLConnection conn = getHttpConnection(context, url, connTO, readTO);
		conn.connect();

		// 取得请求响应结果
		BufferedReader bufr = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));
		while ((line = bufr.readLine()) != null)
			res.append(line);
		// Content length and status are read after the body; for error statuses getInputStream has
		// already thrown an IOException to the caller.
		HyGameXOpenLog.Debug("AdUtil.get", String.format("Header: %d/%d %d %s \t%s",
				res.length(), conn.getContentLength(), conn.getResponseCode(),
				conn.getResponseMessage(), res));
		bufr.close();
		return res.toString();
	}

	/**
	 * file 协议的请求
	 * 
	 * @param context
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private static String fileGet(Context context, String url) throws IOException {
		String line = null;
		StringBuilder res = new StringBuilder();
		int pos = url.indexOf('?');
		url = (pos >= 0) ? url.substring(0, pos) : url;
		URL fileUrl = new URL(url);
		URLConnection conn = fileUrl.openConnection();
		conn.connect();
		// 取得请求响应结果
		BufferedReader bufr = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		while ((line = bufr.readLine()) != null)
			res.append(line);
		bufr.close();
		return res.toString();
	}

	public static void checkPermission(Context context, String permission) {
		// When the permission is missing, sdkError throws an unchecked SecurityException, so
		// callers that do not catch it abort.
		if (!hasPermission(context, permission))
			sdkError("Cannot request an ad without Internet permissions!"
					+ "  Open manifest.xml and just before the final </manifest> tag add:"
					+ "  <uses-permission android:name=\"" + permission + "\" />");
	}

	private static boolean hasPermission(Context ctx, String permission) {
		// Anything other than PERMISSION_DENIED counts as granted; checkCallingOrSelfPermission
		// also accepts a permission held by the calling process.
		boolean hasperm = ctx.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
		HyGameXOpenLog.Debug("hasPermission ", hasperm + " | " + permission);
		return hasperm;
	}

	private static void sdkError(String msg) {
		HyGameXOpenLog.Fatal("BaiduMobAds SDK", msg);
		throw new SecurityException(msg);
	}

	/**
	 * Hashes the string's default-charset bytes and returns 32 lowercase hex characters, or null
	 * if the MD5 algorithm is unavailable.
	 */
	private static String getMD5(String str) {
		byte[] source = str.getBytes();
		String md5 = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' }; // 用来将字节转换成
											// 16
											// 进制表示的字符
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte digestBytes[] = md.digest(); // MD5
			// 的计算结果是一个
			// 128
			// 位的长整数，
			// 用字节表示就是
			// 16
			// 个字节
			char hexChars[] = new char[16 * 2]; // 每个字节用 16
											// 进制表示的话，使用两个字符
											// ，所以表示成 16
											// 进制需要 32
											// 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5
											// 的每一个字节
											// 转换成 16
											// 进制字符的转换
				byte digestByte = digestBytes[i]; // 取第 i 个字节
				// >>> binds tighter than &. For byte 0xA7 (-89), promotion gives 0xFFFFFFA7, >>>4
				// gives 0x0FFFFFFA, and &0xf leaves 0xA, so 'a' is written; the next line yields
				// '7'.
				hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf]; // 取字节中高
														// 4
														// 位的数字转换,
														// >>>
														// 为逻辑右移，将符号位一起右移
				hexChars[k++] = hexDigits[digestByte & 0xf]; // 取字节中低
													// 4
													// 位的数字转换
			}
			md5 = new String(hexChars); // 换后的结果转换为字符串

		} catch (NoSuchAlgorithmException e) {
			HyGameXOpenLog.Fatal("AdUtil.getMD5", "" + e);
		}
		return md5;
	}

	public static String getUID(String str) {
		// If getMD5 returns null, string concatenation appends the text "null" to the prefix.
		return "hy_gamex_sdk_" + getMD5(str);
	}

	/**
	 * Makes the update check start at most once per process; it is reset only when the worker
	 * thread throws.
	 */
	private static boolean remoteUpdateStarted;

	static{
		remoteUpdateStarted = false;
	}

	/**
	 * synchronized so two concurrent callers cannot both see false and start two threads.
	 */
	public static synchronized void startUpdateRemote(final Context context, final int hyGameXSdkVersionCode, final String appId, final String mediaId){
		if(remoteUpdateStarted){
			return;
		}
		remoteUpdateStarted = true;

		// Only the file name of this path is used; httpSave receives VERSION_NAME as its folder,
		// so the download lands at this same <filesDir>/<VERSION_NAME>/<PATCH_JAR_FILE> location.
		final File remoteJar = new File(context.getFilesDir().getAbsolutePath() + "/" + BuildConfig.VERSION_NAME + "/" + HyGameXOpenConst.PATCH_JAR_FILE);

		new Thread(){
			@Override
			public void run() {
				try{
					HyGameXOpenLog.Debug("tan", "start version check in 10s");
					// The request is delayed 10 seconds after the call.
					Thread.sleep(10 * 1000);
					HyGameXOpenLog.Debug("tan",  ">>>start version check");

					String query = "appid=" + appId + "&imei=" + HyAdXOpenTools.getImei(context) + "&androidid=" + HyAdXOpenTools.getAndroidId(context) + "&mediaid=" + mediaId + "&original_version_code=" + hyGameXSdkVersionCode;
					String requestUrl = HyGameXOpenConst.UPDATE_SERVER + "/sdk_update?adslotid=YOUR_AD_SLOT_ID&" + query;
					HyGameXOpenLog.Debug("update req url is:", requestUrl);
					String response =  httpGet(context,requestUrl);
					HyGameXOpenLog.Debug("update ret url is:", response);
					// The response must be a JSON object with a numeric "version" and a string
					// "url"; a missing key throws JSONException, which resets the flag so a later
					// call can retry.
					JSONObject serverAttrs = new JSONObject(response);
					// Compared with != rather than >, so a server version that is lower or higher
					// than the local one both start a download.
					double serverVersionCode = serverAttrs.getDouble("version");
					String downloadUrl = serverAttrs.getString("url");
					HyGameXOpenLog.Debug("tan", "update serverVersion "+serverVersionCode + " localVersion " + hyGameXSdkVersionCode + " downloadUrl "+downloadUrl);
					// a patch is fetched only over https, or from the update server itself
					if(serverVersionCode != hyGameXSdkVersionCode && (downloadUrl.startsWith("https://") || downloadUrl.startsWith(HyGameXOpenConst.UPDATE_SERVER + "/"))){
						URL url = new URL(downloadUrl);
						// The boolean result is ignored: a false return leaves the flag set, and
						// only a thrown exception allows a retry.
						httpSave(false, context, url, remoteJar.getName(), BuildConfig.VERSION_NAME);
					}
				}catch(Exception e){
					remoteUpdateStarted = false;
					HyGameXOpenLog.Debug("tan", "httpSave err "+e.toString());
				}

			}
		}.start();
	}
	
	/**
	 * Each String[] becomes an inner JSONArray in order, so [["a","b"],["c"]] keeps its shape. An
	 * exception part-way returns the rows added so far.
	 */
	public static JSONArray list2Json(List<String[]> reportData) {
		JSONArray data = new JSONArray();
		try {
			for (int i = 0; i < reportData.size(); i++) {
				JSONArray item = new JSONArray();
				for (int j = 0; j < reportData.get(i).length; j++) {
					item.put(reportData.get(i)[j]);
				}
				data.put(item);
			}
		} catch (Exception e) {

		}
		return data;
	}
	

	/**
	 * whether string is available
	 * */
	public static boolean isStringAvailable(String s) {
		// Only null and "" are unavailable; a whitespace string such as " " counts as available.
		return s != null && s.length() > 0;
	}

	/**
	 * Save the input strean as local file
	 * */
	public static void createFileFromInputStream(InputStream inputStream, File f) throws IOException {
		// Overwrites f, copies in 1 KB chunks, and closes both streams, including the caller's
		// input, once the copy finishes.
		OutputStream outputStream = new FileOutputStream(f);
		byte buffer[] = new byte[1024];
		int length = 0;
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		outputStream.close();
		inputStream.close();
	}

	/**
	 * convert json object to Bean Object
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws NoSuchFieldException
	 * @throws InvocationTargetException
	 * @throws JSONException
	 */
	public static <T> T json2Bean(JSONObject json, Class<T> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, InvocationTargetException, JSONException {
		// newInstance needs an accessible no-argument constructor. Only methods declared on clazz
		// itself are scanned, so setters inherited from a superclass are never called.
		T bean = clazz.newInstance();
		Method[] declaredMethods = clazz.getDeclaredMethods();
		// A class that declares no methods yields null instead of the new instance.
		if (declaredMethods == null || declaredMethods.length == 0) {
			return null;
		}
		for (Method method : declaredMethods) {

			String methodName = method.getName();
			if (!methodName.startsWith("set"))
				continue;
			StringBuffer fieldName = new StringBuffer();
			Class<?> paramClazz = method.getParameterTypes()[0];
			// Maps a setter name to its JSON key by lowercasing the fourth character:
			// "setUserName" becomes "userName".
			fieldName.append(methodName.substring(3, 4).toLowerCase());
			fieldName.append(methodName.substring(4));
			// Keys absent from the JSON are skipped, leaving whatever value the constructor set.
			if (!json.has(fieldName.toString()))
				continue;
			// opt* calls substitute false, 0 or "" for values of the wrong type rather than
			// throwing.
			if (paramClazz == boolean.class || paramClazz == Boolean.class) {
				method.invoke(bean, json.optBoolean(fieldName.toString(), false));
			} else if (paramClazz == int.class || paramClazz == Integer.class) {
				method.invoke(bean, json.optInt(fieldName.toString(), 0));
			} else if (paramClazz == long.class || paramClazz == Long.class) {
				method.invoke(bean, json.optLong(fieldName.toString(), 0));
			} else if (paramClazz == double.class || paramClazz == Double.class) {
				method.invoke(bean, json.optDouble(fieldName.toString(), 0));
			} else if (paramClazz == String.class) {
				method.invoke(bean, json.optString(fieldName.toString(), ""));
			} else if (paramClazz == Date.class) {
				// The value is read as epoch milliseconds; a missing or non-numeric value gives
				// 1970-01-01.
				method.invoke(bean, new Date(json.optLong(fieldName.toString(), 0)));
			} else if (List.class.isAssignableFrom(paramClazz)) {
				// The element class comes from the generic type of the field named like the key,
				// so List<Foo> items must be JSON objects, each mapped recursively to Foo.
				JSONArray array = json.getJSONArray(fieldName.toString());
				List list = new ArrayList<>();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject jsonobj = array.getJSONObject(i);
					Field declaredField = clazz.getDeclaredField(fieldName.toString());
					Type genericType = declaredField.getGenericType();
					Class<?> listType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
					Object obj = json2Bean(jsonobj, listType);
					list.add(obj);
				}
				method.invoke(bean, list);
			} else {
				// Any other parameter type is treated as a nested object and mapped recursively; a
				// JSONException is printed and that setter is skipped.
				try {
					JSONObject getjsonObj = json.getJSONObject(fieldName.toString());
					Object obj = json2Bean(getjsonObj, paramClazz);
					method.invoke(bean, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
		return bean;

	}

}
