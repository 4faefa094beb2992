/*
 * Handles a tap on an ad view: each tap fires the click trackers, tells the listener 200 with the
 * search id, and reports the running tap count. For ad type 2 the first tap downloads the package
 * through DownloadTask and fires the download and finish trackers as it goes. It then stores the
 * apk trackers in AdState.trackUrls under the file's key and opens the system installer. Other
 * types, and download or install failures, go to openLandingPage, which opens the deep link or
 * click URL in another app or else WebAdActivity. onClick reads the fields directly, so the
 * setters must run before the first tap.
 */
package com.dorlenex.hyadxsdk.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.dorlenex.hyadxsdk.activity.WebAdActivity;
import com.dorlenex.hyadxsdk.device.ErrorReporter;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.device.PathUtils;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.device.UrlUtils;
import com.dorlenex.hyadxsdk.download.DownloadTask;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.opensdk.ProxyLauncher;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.ui.widget.ProgressBarView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AdClickListener implements View.OnClickListener {

	public interface ClickCallback {
		void onClickCount(int clickCount);
	}

	/**
	 * Grows on every tap and is never reset; a type-2 download starts only while it equals 1.
	 */
	private int clickCount;

	private ClickCallback clickCallback;

	private String searchId;
	private Context context;

	private String clickUrl;
	private String deepLink;

	private ArrayList<String> clickTrackers;

	private ArrayList<String> downloadTrackers;
	private ArrayList<String> finishTrackers;
	private ArrayList<String> openTrackers;

	private ArrayList<String> installedTrackers;
	private ArrayList<String> apkTrackUrls;
	private HyAdXListener listener;

	private String logTag = "HyAdXGoDetailListener";

	/**
	 * 广告的类型
	 */
	private int adType;
	private ProgressBarView progressView;

	public AdClickListener(Context context, String searchId) {
		this.context = context;
		this.searchId = searchId;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	public void setListener(HyAdXListener listener) {
		this.listener = listener;
	}

	public void setProgressView(ProgressBarView progressView) {
		this.progressView = progressView;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setClickTrackers(ArrayList<String> clickTrackers) {
		this.clickTrackers = clickTrackers;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	public void setFinishTrackers(ArrayList<String> finishTrackers) {
		this.finishTrackers = finishTrackers;
	}

	public void setDownloadTrackers(ArrayList<String> downloadTrackers) {
		this.downloadTrackers = downloadTrackers;
	}

	public void setOpenTrackers(ArrayList<String> openTrackers) {
		this.openTrackers = openTrackers;
	}

	public void setInstalledTrackers(ArrayList<String> installedTrackers) {
		this.installedTrackers = installedTrackers;
	}

	public void setApkTrackUrls(ArrayList<String> apkTrackUrls) {
		this.apkTrackUrls = apkTrackUrls;
	}

	@Override
	public void onClick(View v) {
		// Trackers, listener and count run before the type check, so repeated taps on a download
		// ad are still tracked and counted.
		UrlTracker.track(this.clickTrackers);
		if (this.listener != null) {
			this.listener.onAdClick(200, this.searchId);
		}
		this.clickCount++;
		if (this.clickCallback != null) {
			this.clickCallback.onClickCount(this.clickCount);
		}
		// 类型2：下载安装包
		if (adType == 2) {
			// This catch covers only building and starting the task; failures inside the download
			// callbacks are handled in onFinish.
			try {
				// 只在第一次点击时下载
				if (this.clickCount > 1) {
					// Example: a second tap makes clickCount 2, so it is tracked and counted but
					// starts no second download and no landing page.
					return;
				}
				// Kept in this app's own files, where no other app can replace it before the install.
				new DownloadTask("tmp.apk", "hy_sdk_download", false,
						new DownloadTask.DownloadListener() {
							@Override
							public void onStart() {
								// AsyncTask runs these callbacks on the main thread, which lets
								// them update the progress view directly.
								if (progressView != null) {
									progressView.setText("开始下载");
								}

								// 加载下载中的链接地址
								UrlTracker.track(downloadTrackers);
							}

							@Override
							public void onProgress(int progress) {
								Logger.log(logTag, "onProgressChanged: " + progress);
								if (progressView != null) {
									progressView.setProgress(progress);
									progressView.setText("正在下载...  " + progress + "%");
								}
							}

							@Override
							public void onFinish(File file) {
								// A null file from a failed download throws here at
								// getAbsolutePath, so that case also falls back to the landing
								// page.
								try {
									if (progressView != null) {
										progressView.setText("下载完成");
									}

									// 加载下载完成的链接地址
									UrlTracker.track(finishTrackers);

									// 对于每个下载的文件添加track数据
									AdState.trackUrls.put(PathUtils.toKey(file.getAbsolutePath()), apkTrackUrls);
									// 将下载好的文件转换为intent
									Intent installIntent = new Intent();
									// NEW_TASK lets startActivity work when context is not an
									// Activity; the read grant lets the installer open the content
									// URI.
									installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									installIntent.setAction(Intent.ACTION_VIEW);
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
										// The installer before N takes only file links: it may read the file, not change it.
										file.setReadable(true, false);
										// The directory must be searchable by other apps too, or
										// the installer cannot reach the file inside it.
										file.getParentFile().setExecutable(true, false);
										installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
									} else {
										try {
											// The provider class is found by name through the SDK
											// context's class loader, and its static getUriForFile
											// is called with the authority package name +
											// ".HyAdXOpenFileProvider".
											Class<?> hyAdXOpenFileProviderClass = HyAdXSdk.getContext().getClassLoader().loadClass("com.dorlenex.hyadxopensdk.fileprovider.HyAdXOpenFileProvider");
											Method getUriForFile = hyAdXOpenFileProviderClass.getMethod("getUriForFile", Context.class, String.class, File.class);
											Uri uriForFile = (Uri) getUriForFile.invoke(null, context, context.getPackageName() + ".HyAdXOpenFileProvider", file);
											installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
										} catch (Throwable throwable) {
											ErrorReporter.report(throwable);
											// Rethrowing hands the failure to the outer catch,
											// which falls back to the landing page.
											throw throwable;
										}
									}
									// 安装软件
									context.startActivity(installIntent);

									// 加载启动安装后的链接地址
									UrlTracker.track(installedTrackers);
								} catch (Throwable t) {
									ErrorReporter.report(t);
									openLandingPage();
								}
							}
						}).execute(clickUrl);
			} catch (Throwable throwable) {
				ErrorReporter.report(throwable);
				openLandingPage();
			}
		} else {
			openLandingPage();
		}
	}

	/**
	 * Prefers a non-empty deepLink over clickUrl. Only app-scheme URLs that some installed app can
	 * open are launched, through ProxyLauncher, and only those fire openTrackers. Every other URL,
	 * and any launch error, leaves isJump false, so WebAdActivity opens with the search id
	 * instead.
	 */
	private void openLandingPage() {
		boolean isJump = false;
		String jumpUrl = clickUrl;
		if (deepLink != null && !deepLink.isEmpty()) {
			jumpUrl = deepLink;
		}
		if (!jumpUrl.isEmpty()) {
			try {
				if (UrlUtils.isAppScheme(jumpUrl)) {
					isJump = UrlUtils.canOpen(context, jumpUrl);
					if (isJump) {
						Logger.log("mira", "shouldOverrideUrlLoading2: " + jumpUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(jumpUrl));
						ProxyLauncher.startPluginActivity(context, intent);
						UrlTracker.track(openTrackers);
					} else {
						Logger.log(logTag, "onClick: 未安装支持跳转" + jumpUrl + "的应用");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log(logTag, "跳转" + jumpUrl + "失败！");
				// canOpen may already have set this true before the launch threw, so it is cleared
				// to force the landing-page fallback.
				isJump = false;
			}
		}
		// 无法直接跳转时打开落地页
		if (!isJump) {
			Intent intent = new Intent(context, WebAdActivity.class);
			intent.putExtra("SearchId", searchId);
			ProxyLauncher.startPluginActivity(context, intent);
		}
	}
}
