/*
 * Downloads an application package named by the starting intent, shows its progress in a custom
 * status-bar notification, and then opens the system installer on the saved file. onHandleIntent
 * runs on the IntentService worker thread and reads the app name, URL and version name. It reuses
 * an existing file if the package manager can parse it, and otherwise deletes that file. It then
 * prepares the target file and, when the SD card is available, calls createNotification before
 * download. download drives downloadUpdateFile, which streams the body to disk and updates the
 * notification every few percent. createNotification must run first, because both later methods
 * use notification, contentView and notificationManager.
 */
package com.ixvavel.sixninexiu.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApkService extends IntentService {

	/**
	 * Step, in percent, between notification progress updates.
	 */
	private static final int down_step_custom = 3;
	/**
	 * Connect and read timeout in milliseconds, which is 10 seconds.
	 */
	private static final int TIMEOUT = 10 * 1000;
	public static final int UPDATE_PROGRESS = 0;
	private String app_name;
	/**
	 * Because this field is static, the URL last set by onHandleIntent is shared across instances.
	 */
	private static String down_url;
	private static final int DOWN_OK = 1;
	private static final int DOWN_ERROR = 0;
	private Notification notification;
	private PendingIntent pendingIntent;
	private Intent updateIntent;
	private String fileNameString;
	private NotificationManager notificationManager;
	private RemoteViews contentView;

	public static final String Install_Apk = "Install_Apk";

	public UpdateApkService() {
		// The name is given to the worker thread, and intents are handled one at a time on that
		// thread.
		super("updateapk");
	}


	private void download() {

		try {
			long downloadFileSize = downloadUpdateFile(down_url,
					FileUtil.downloadFile.toString());
			// Only a positive byte count leads to the installer; a zero-length result skips this
			// branch without an exception.
			if (downloadFileSize > 0) {

				Uri apk = Uri.fromFile(FileUtil.downloadFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(apk,
						"application/vnd.android.package-archive");
				// Tapping the finished notification opens the installer for the downloaded file.
				pendingIntent = PendingIntent.getActivity(this, 0, installIntent,

				0);

				// Replacing the ongoing flag with auto-cancel lets the user dismiss the finished
				// notification.
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				notification.contentIntent = pendingIntent;
				contentView.setTextViewText(R.id.notificationTitle, app_name
						+ getString(R.string.down_sucess));
				contentView.setTextViewText(R.id.notificationPercent, "100%");
				contentView.setProgressBar(R.id.notificationProgress, 100, 100,
						false);
				notification.contentView = contentView;
				// The layout id doubles as the notification id, so this call replaces the progress
				// notification instead of adding a second one.
				notificationManager.notify(R.layout.notification_item,
						notification);

 				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(FileUtil.downloadFile),

				"application/vnd.android.package-archive");
				// The installer is also opened straight away, and FLAG_ACTIVITY_NEW_TASK is needed
				// to start an activity from a service context.
				startActivity(intent);

				Bundle apkBundle = new Bundle();
				apkBundle.putInt("progress", 100);
				String apkPath = FileUtil.getApkPath(fileNameString);

				apkBundle.putString("update_file_path", apkPath);

			}
		} catch (Exception e) {

			Log.e("UpdateApkService","下载失败    错误信息  == " + e.toString() );
			
			// The failure notification is updated only when createNotification managed to set both
			// fields.
			if (notification!=null&&notificationManager!=null) {
				
				Log.e("UpdateApkService","下载失败    错误信息  == notification 或者 notificationManager 为 null" );
				
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				notification.contentIntent = PendingIntent.getActivity(this, 0,
						new Intent(), 0);
				contentView.setTextViewText(R.id.notificationTitle, app_name
						+ getString(R.string.down_fail));
				notificationManager.notify(R.layout.notification_item,
						notification);
			}

			// 删除文件
			File updatefile = new File(FileUtil.getApkPath(fileNameString));
			// The partial file is removed on any failure, so the next attempt starts from an empty
			// file.
			updatefile.delete();
		}
	}

	/**
	 * Posts the initial 0% notification and sets the notification, contentView and
	 * notificationManager fields that download and downloadUpdateFile update later. If an
	 * exception is thrown here, some of those fields can be left null.
	 */
	public void createNotification() {
		
		try {
			/** 更新 **/
			notification = new Notification(R.drawable.logo, app_name
					+ getString(R.string.is_downing),
					System.currentTimeMillis());
			/** 自定义消息状态栏 **/
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			contentView = new RemoteViews(getPackageName(),
					R.layout.notification_item);
			contentView.setTextViewText(R.id.notificationTitle, app_name
					+ getString(R.string.is_downing));
			contentView.setTextViewText(R.id.notificationPercent, 0 + "%");
			contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
			notification.contentView = contentView;

			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			notificationManager.notify(R.layout.notification_item, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载文件
	 * 
	 */
	public long downloadUpdateFile(String down_url, String file)
			throws Exception {

		Log.e("UpdateApkService","开始下载  下载地址 = " + down_url + "  保存文件路径  == " + file);

		int down_step = down_step_custom;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已经通知的进度百分比

		InputStream inputStream; 
		OutputStream outputStream; 

		// The given URL is passed through getRequestUrl before the connection is opened.
		URL url = new URL(com.aldano.gamefy.server.net.ServerAddressManager.getRequestUrl(down_url));

		HttpURLConnection httpURLConnection = (HttpURLConnection) url

		.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);

		// The content length is -1 when the server does not send one.
		totalSize = httpURLConnection.getContentLength();

		int responseCode = httpURLConnection.getResponseCode();

		// Only a 404 is turned into an exception here; other error codes make getInputStream
		// throw.
		if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {

			throw new Exception("fail!");
		}

		inputStream = httpURLConnection.getInputStream();
		// Passing false overwrites any existing file instead of appending to it.
		outputStream = new FileOutputStream(file, false);

		try {
			byte buffer[] = new byte[1024];

			int readsize = 0;

			while ((readsize = inputStream.read(buffer)) != -1) {

				outputStream.write(buffer, 0, readsize);

				downloadCount += readsize;

				// Worked example with a step of 3: the first chunk always shows 3%. After that, an
				// update fires once downloadCount*100/totalSize reaches updateCount+3, so 6% shows
				// 6% and 9% shows 9%. Each update adds only one step, so the shown figure can lag
				// behind when a single chunk jumps several steps.
				if (updateCount == 0

				|| (downloadCount * 100 / totalSize - down_step) >= updateCount) {

					updateCount += down_step;

					contentView.setTextViewText(R.id.notificationPercent,
							updateCount + "%");
					contentView.setProgressBar(R.id.notificationProgress, 100,
							updateCount, false);
					notification.contentView = contentView;
					notificationManager.notify(R.layout.notification_item,
							notification);
				}
			}
		} finally {
			// Both streams are closed even when a read or a write throws.
			inputStream.close();
			outputStream.close();
		}

		if (httpURLConnection != null) {

			httpURLConnection.disconnect();
		}

		// The returned value is the number of bytes written, which download uses to decide whether
		// the download succeeded.
		return downloadCount;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle bundle = intent.getExtras();
		// Without extras, the intent is ignored.
		if (bundle != null) {

			
			app_name = bundle.getString("Key_App_Name");
			down_url = bundle.getString("Key_Down_Url");

			/*
			 * fileNameString = 安装包名 + 版本名字
			 */
			fileNameString = app_name + bundle.getString("version_name");

			try {
				File file =  new File(FileUtil.getApkPath(fileNameString));

				/*
				 * 如果本地 已经有 这个apk文件包 则不需要 重新下载，直接打开显示
				 */
				if (file.exists()) {
					
					// An existing file is reused only if the package manager can parse it as a
					// package. Otherwise it is treated as incomplete and deleted before
					// downloading again.
					if (getUninatllApkInfo(getApplicationContext(),fileNameString)) {
						
						Intent intent2 = new Intent();
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.setAction(Intent.ACTION_VIEW);
						intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						startActivity(intent2);
						
						return;
					}
					Log.e("UpdateApkService","删除不完整的apk包   路径 == " + file.getAbsolutePath());
					file.delete();
				}
			  
			} catch (Exception e) {
			}
			
			// The target file is prepared from the same app name and version name used for
			// fileNameString, and the isSdCardAvailable flag is read only after this call.
			FileUtil.prepareDownloadFile(app_name
					+ bundle.getString("version_name"));
			if (FileUtil.isSdCardAvailable) {

				createNotification();
				download();
			} else {

				// A toast needs a looper thread, so the message is posted from the worker thread
				// to the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(UpdateApkService.this, R.string.insert_card, Toast.LENGTH_SHORT)

						.show();
					}
				});
			}
		}
	}
	
	/**
	 * Returns true when getPackageArchiveInfo can read the file at the apk path built from
	 * fileName. A null result or any exception gives false.
	 */
	public static boolean getUninatllApkInfo(Context context, String fileName) {
	    boolean result = false;
	      try {
	              PackageManager pm = context.getPackageManager();
	              Log.e("UpdateApkService",fileName);
	              PackageInfo info = pm.getPackageArchiveInfo(FileUtil.getApkPath(fileName),
	            		  PackageManager.GET_ACTIVITIES);
	              if (info != null) {
	                       result = true;
	              }
	        }catch (Exception e) {
	            Log.e("UpdateApkService","*****  解析未安装的 apk 出现异常 *****+e.getMessage" + e.toString());
	      }
	       return result;
	}
}
