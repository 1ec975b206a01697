/*
 * Started service that keeps a local cache of gift and group resource images in step with the
 * server. A start either wipes the cache and reloads (isReload extra) or first compares the
 * server's resource version with the one saved in preferences. The gift list and group resource
 * list are fetched in sequence: each reply is parsed and downloaded on a worker thread, and the
 * gift thread posts the next request back to the main handler. The isRunning flag blocks
 * overlapping runs, and the end steps clear it and stop the service. The new version is saved only
 * after group resources finish.
 */
package com.ixvavel.sixninexiu.service;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {
	public static final String GET_GIFT_LIST = "com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist";
	private final String TAG = DownLoadService.class.getName();
	private File cache;
	/**
	 * Passed to every CommonUtil2.downloadToCache call, and true after the cache has been wiped.
	 */
	private boolean needupdate = false;
	/**
	 * Created when the service is constructed on the main thread, so posted work runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Set at the start of a run and cleared where the run ends, so a second start command during a
	 * run is ignored.
	 */
	private boolean isRunning;
	/**
	 * Stays 0 until a version reply is parsed, and a zero value is never written to preferences.
	 */
	private long remoteGiftVersion;
	private long localGiftVersion;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		cache = CommonUtil2.getGiftCacheDir(this);
		isRunning = false;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a system restart, or a run already in progress starts nothing new.
		if (intent==null) {
			return super.onStartCommand(intent, flags, startId);
		}else if(isRunning){
			return super.onStartCommand(intent, flags, startId);
		}else{
			SharedPreferences sharedPreferences = getSharedPreferences("gift_version", Context.MODE_PRIVATE);
			localGiftVersion = sharedPreferences.getLong("giftversion", 0);
			isRunning = true;
			boolean isReload = intent.getBooleanExtra("isReload", false);
			// A reload wipes the caches and forces re-download only if the cache folder already
			// holds a PNG. An empty folder just loads the list without forcing.
			if (isReload) {
				if (isHavePng(CommonUtil2.getGiftCacheDir(this).getAbsolutePath())) {
					needupdate = true;
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					if (CommonUtil2.getGiftCacheDir(this)!=null) {
						delAllFile(CommonUtil2.getGiftCacheDir(this).getAbsolutePath());
					}
					loadGiftList();
				}else{
					needupdate = false;
					loadGiftList();
				}
			}else {
				getRemoteGiftVersion();
			}
			return super.onStartCommand(intent, flags, startId);
		}
	}
	private void getRemoteGiftVersion(){
		AsyncHttpClient client = new NSHttpClient();
		client.setURLEncodingEnabled(false);
		client.get("http://api.liveshow.example/common/resourceversion",new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				if (responseString!=null) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// optLong gives 0 when data is missing. Example: with local 5, remote 7
						// wipes the cache and reloads with forced downloads, while remote 5 or 0
						// ends the run.
						remoteGiftVersion = jsonObject.optLong("data");
						LogHelper.error("localGiftVersion", localGiftVersion+"");
						LogHelper.error("remoteGiftVersion", remoteGiftVersion+"");
						if (remoteGiftVersion>localGiftVersion) {
							needupdate = true;
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
							if (CommonUtil2.getGiftCacheDir(DownLoadService.this)!=null) {
								delAllFile(CommonUtil2.getGiftCacheDir(DownLoadService.this).getAbsolutePath());
							}
							loadGiftList();
						}else{
							isRunning = false;
							stopSelf();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isRunning = false;
						stopSelf();
					}
				}else{
					needupdate = false;
					loadGiftList();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				isRunning = false;
				stopSelf();
			}

		});
	}
	private void loadGiftList() {
		AsyncHttpClient client = new NSHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("type", "1");
		client.get("http://api.liveshow.example/index.php/common/getgiftlist", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString!=null) {
					// Parsing and downloads run on a worker thread rather than in this callback.
					new GiftListLoader(responseString).start();
				}else{
					isRunning = false;
					stopSelf();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				isRunning = false;
				stopSelf();
			}
		});
	}
	private void loadGroupResourceList(){
		AsyncHttpClient client = new NSHttpClient();
		client.setURLEncodingEnabled(false);
		client.get("http://api.liveshow.example/index.php/common/getresource", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				if (responseString!=null) {
					new GroupResourceLoader(responseString).start();
				}else{
					isRunning=false;
					stopSelf();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				isRunning = false;
				stopSelf();
			}
		});
	}
	/**
	 * Returns null for null input. restype 1 points the resource at a sendgift PNG and 2 at a
	 * package ZIP, both named mgift plus the gid, e.g. mgift12; other types get no resource.
	 */
	private GiftInfo parseGiftJson(JSONObject gifJson){
		GiftInfo gift = null;
		if(gifJson != null){
			gift = new GiftInfo();
			gift.setGid(gifJson.optInt("gid"));
			gift.setName(gifJson.optString("name"));
			gift.setType(gifJson.optInt("type"));
			gift.setPrice(gifJson.optInt("price"));
			gift.setProfit(gifJson.optInt("profit"));
			gift.setTab(gifJson.optInt("tab"));
			gift.setNewtab(gifJson.optInt("newtab"));
			gift.setRestype(gifJson.optInt("restype"));
			gift.setIsshow(gifJson.optInt("isshow"));
			gift.setAddtime(gifJson.optLong("addtime"));
			gift.setDesc(gifJson.optString("desc"));
			gift.setStreamer_num(gifJson.optInt("streamer_num"));
			gift.setStreamer_level(gifJson.optInt("streamer_level"));
			gift.setX(gifJson.optInt("x"));
			gift.setY(gifJson.optInt("y"));
			gift.setTarget(gifJson.optInt("target"));
			gift.setUsemeans(gifJson.optInt("usemeans"));
			gift.setQuantity(gifJson.optInt("quantity"));
			gift.setPosition(gifJson.optInt("position"));
			if (gift.getRestype() == 1) {
				gift.setResource("http://static.liveshow.example/resource/mobile/image/sendgift/mgift"+gift.getGid()+".png");
			}else if(gift.getRestype() == 2){
				gift.setResource("http://static.liveshow.example/resource/mobile/Package/mgift"+gift.getGid()+".zip");
			}
		}
		return gift;
	}

	/**
	 * Deletes everything inside path but keeps path itself; subfolders are emptied recursively and
	 * removed through delFolder. Returns true only if at least one subfolder was found, so a
	 * missing path, a plain file or a folder holding only files gives false.
	 */
	private boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		if (tempList!=null) {
			for (int i = 0; i < tempList.length; i++) {
				// Avoids a doubled separator when path already ends with one.
				if (path.endsWith(File.separator)) {
					temp = new File(path + tempList[i]);
				} else {
					temp = new File(path + File.separator + tempList[i]);
				}
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					delAllFile(path +"/"+ tempList[i]);
					delFolder(path + "/"+ tempList[i]);
					flag = true;
				}
			}
		}
		return flag;
	}
	private void delFolder(String folderPath) {
		try {
			delAllFile(folderPath);
			String filePath = folderPath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Looks only at top-level names and matches .png anywhere in a name, so icon.png.tmp counts.
	 */
	private boolean isHavePng(String arrString){
		boolean isHave = false;
		File file = new File(arrString);
		if (!file.exists()) {
			return isHave;
		}
		if (!file.isDirectory()) {
			return isHave;
		}
		String[] tempList = file.list();
		if (tempList!=null) {
			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].contains(".png")) {
					return true;
				}
			}
		}
		return isHave;
	}
	class GiftListLoader extends Thread{
		private String json;
		private int retryCount = 0;
		public GiftListLoader(String json) {
			this.json = json;
		}
		@Override
		public void run() {
			try {
				   JSONObject jsonObject = new JSONObject(json);
				   // getJSONArray throws when data is missing, which ends the run through the
				   // catch.
				   JSONArray jsonArray = jsonObject.getJSONArray("data");
				   for(int i = 0 ; i < jsonArray.length();i++){
					   JSONObject giftTemp = jsonArray.getJSONObject(i);
					   GiftInfo gift = parseGiftJson(giftTemp);
					   // Downloads the chat image for each gid, not the resource set by
					   // parseGiftJson.
					   CommonUtil2.downloadToCache(cache, "http://static.liveshow.example/resource/mobile/image/chat/mgift"+gift.getGid()+".png", needupdate);
				   }
				LogHelper.error(TAG, "load gift json success");
				// loadGroupResourceList is posted to the main handler so the next request starts
				// from the main thread. isRunning stays true until the group loader ends.
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadGroupResourceList();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				isRunning = false;
				stopSelf();
			}
		}
	}
	class GroupResourceLoader extends Thread{
		private String json;
		public GroupResourceLoader(String json) {
			this.json = json;
		}
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A non-200 code ends the run without saving the version.
				if (jsonObject.getInt("code") != 200) {
					isRunning = false;
					stopSelf();
				}else{
					JSONObject j1 = jsonObject.optJSONObject("data");
					JSONArray j2 = j1.optJSONArray("carlist");
					for(int i = 0 ; i < j2.length();i++){
						JSONObject t = j2.getJSONObject(i);
						String u = t.getString("src");
						CommonUtil2.downloadToCache(cache, u, needupdate);
					}
					LogHelper.error(TAG, "load group json success");
					// Saving the version only here means a run that ends early keeps the old
					// version, so the next start checks again.
					if (remoteGiftVersion != 0) {
						SharedPreferences sharedPreferences = getSharedPreferences("gift_version", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putLong("giftversion", remoteGiftVersion);
						// commit writes synchronously; this runs on the worker thread, not the
						// main one.
						editor.commit();;
					}
					isRunning = false;
					stopSelf();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isRunning = false;
				stopSelf();
			}
		}
	}

}
