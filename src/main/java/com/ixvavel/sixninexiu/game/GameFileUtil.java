/*
 * Manages the game APK files kept in the NineShowGame folder on external storage. It maps a
 * download URL to a local file path, creates that file, and rates a game as installed, needing an
 * update or not installed by comparing version codes with the package manager.
 */
package com.ixvavel.sixninexiu.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Description : 游戏文件管理-工具类
 */
public class GameFileUtil {
    public static final String NineShowGame = "NineShowGame";
    public static boolean isCreateFileSucess = false;

    /**
     * Status codes returned by doType and compared by GameCenterHelper.isPluginApkInstalled.
     */
    public static int INSTALLED = 0;
    public static int UNINSTALLED = 1;
    public static int INSTALLED_UPDATE=2;//安装待更新
    public static boolean isApkDownload = false; //APK下载完成状态

	/**
	 * 创建本地apk文件
	 * @param url  ：apk下载地址
	 */
	public static void createFile(String url) {
		// 判断是否有SD卡
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// Set true up front and set back to false only if createNewFile throws; a file that
			// already exists counts as success.
			isCreateFileSucess = true;
			// 在SD 卡下创建文件夹
			File path = new File(Environment.getExternalStorageDirectory() + "/"+NineShowGame+"/");

			// 获取文件路径
			String localPath = getApkLocalPath(url);

			File mApkFile = new File(localPath);

			if (!path.exists()) {
				// 创建该路径下的文件夹
				path.mkdirs();
			}

			if (!mApkFile.exists()) {
				// 创建文件
				try {
					mApkFile.createNewFile();

				} catch (IOException e) {
					isCreateFileSucess = false;
					e.printStackTrace();

				}
			}
		}else{
			isCreateFileSucess = false;
		}
	}
	/**
	 * 获取本地apk文件路径
	 * @param url  ：apk下载地址
	 */
	public static String getApkLocalPath(String url) {
		// The file name is everything after the last slash, e.g. a/b/game.apk gives game.apk; a
		// query string would stay in the name.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String localPath = Environment
				.getExternalStorageDirectory()
				+"/"+NineShowGame+"/" + fileName;

		return localPath;
	}
	/**
	 * 判断安装包览的游戏是否安装
	 */
	public static int doType(PackageManager pm, String packageName, int localCode) {
		// 获取到所有安装了的应用程序的信息，包括那些卸载了的，但没有清除数据的应用程序
		List<PackageInfo> packinfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packinfo : packinfos) {
			String installedPackageName = packinfo.packageName;
			int versionCode = packinfo.versionCode;
			// A newer installed version also counts as INSTALLED, so only a server code above the
			// installed one asks for an update. For example, server 5 with installed 3 gives
			// INSTALLED_UPDATE, while 5 with 7 gives INSTALLED.
			if (packageName.equals(installedPackageName)) {
				if (localCode == versionCode) {
					return INSTALLED;
				} else if (localCode > versionCode) {//安装新版本
					return INSTALLED_UPDATE;
				} else if (localCode < versionCode) {
					return INSTALLED;
				}
			}
		}
		return UNINSTALLED;
	}

}
