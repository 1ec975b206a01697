/*
 * Fetches the egg-image description from the server, parses it on a worker thread, stores the
 * parsed data on the application object and downloads three images into a local cache directory.
 * onCreate resolves the cache directory, and onStartCommand starts one fetch at a time, guarded by
 * isRunning. The HTTP callbacks hand the response body to EggImageParseThread, which clears the
 * cache when any of the three images is missing and then downloads all three. The success, failure
 * and parse-error paths reset isRunning and call stopSelf.
 */
package com.ixvavel.sixninexiu.service;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 
 * 下载图片,存到本地
 */
public class LuckDrawDownLoadService extends Service {

	private final String TAG = LuckDrawDownLoadService.class.getName();
	
	/*
	 * 下载保存的地址
	 */
	private File cache;
	
	/*
	 * 标识服务 是否正在运行
	 */
	private boolean isRunning;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		/*
		 * 获取保存的地址
		 */
		cache = CommonUtil2.getLuckDrawCacheDir(this);
		
		isRunning = false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent == null) {
			
			return super.onStartCommand(intent, flags, startId);
		}
		
		// A start request that arrives while a fetch is in progress is ignored, because the flag
		// is cleared only by the callbacks or by the parse thread.
		if (isRunning) {
			
			return super.onStartCommand(intent, flags, startId);
		}else {
			
			isRunning = true;
			
			loadLuckDraw();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void loadLuckDraw() {
		
		AsyncHttpClient client  = new NSHttpClient();
		// With URL encoding turned off, the request URL is sent exactly as written.
		client.setURLEncodingEnabled(false);
		
		client.get("http://api.liveshow.example/game/dropegg/eggImage", new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				
				if (arg2 != null) {
					
					// Parsing and downloading run on a separate thread so the response callback is
					// not blocked, and isRunning stays true until that thread finishes.
					EggImageParseThread thread = new EggImageParseThread(arg2);
					thread.start();
				}else {
					
					isRunning = false;
					
					LuckDrawDownLoadService.this.stopSelf();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
				isRunning = false;
				
				LuckDrawDownLoadService.this.stopSelf();
			}
		});
	}
	
	class EggImageParseThread extends Thread {
		
		private String json;
		
		public EggImageParseThread(String json) {
			
			this.json = json;
		}
		
		@Override
		public void run() {
			
			if (json != null) {
				
				Gson gson = new GsonBuilder().create();
				
				try {
					
					EggImageResultInfo bean = gson.fromJson(json, EggImageResultInfo.class);
					
					if (bean != null && bean.getCode() == 200) {
						
						if (bean.getData() != null) {
							
							NineShowApplication.eggImageData = bean.getData();
							
							// The three image paths are kept in a fixed order, and the index
							// accesses below rely on there being exactly three entries.
							String[] imageUrls = new String[]{
								bean.getData().getEggpatha(),bean.getData().getEggpathb(),
								bean.getData().getEggpathc()};
							
							/*
							 * 先判断本地缓存有木有	这三个图片
							 */
							if (isNotHave(imageUrls)) {
								
								// If even one of the three images is missing from the cache, every
								// file in the cache directory is removed first, so images from an
								// earlier set do not stay behind.
								delAll();
							}
							
							// All three downloads run whether or not the cache check found the
							// files.
							CommonUtil2.downloadImage(cache, imageUrls[0]);
							
							CommonUtil2.downloadImage(cache, imageUrls[1]);
							
							CommonUtil2.downloadImage(cache, imageUrls[2]);
							
							isRunning = false;
						}
					}
					
					// This line is reached whenever parsing succeeds, including a non-200 code or
					// null data, so the service stops in those cases too.
					isRunning = false;
					
					LuckDrawDownLoadService.this.stopSelf();
					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					
					isRunning = false;
					
					LuckDrawDownLoadService.this.stopSelf();
				}
			}
		}
	}
	
	/**
	 * Only the direct entries of the cache directory are deleted, and File.delete does not remove
	 * a non-empty subdirectory. listFiles returns null when cache is not a readable directory, and
	 * in that case nothing happens.
	 */
	private void delAll() {
		
		File [] files = cache.listFiles();
		
		if (files != null) {
			
			for (File file : files) {
				
				if (file != null) {
					
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Returns true as soon as one non-null URL has no matching cache file. Null URLs are skipped,
	 * so an array of only nulls returns false.
	 */
	private boolean isNotHave(String[] urls) {
		
		boolean is = false;
		
		for (String url : urls) {
			
			/*
			 * 先取出要保存的 文件名	看看 本地缓存有木有
			 * 没有的 就删除掉文件里所有的
			 */
			if (url == null) {
				
				continue;
			}
			
			// Example: for a/b/egg1.png the name is egg1.png, and stripping the extension gives
			// egg1, so the cache is checked for a file named egg1 with no extension.
			String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
			
			int dot = fileName.lastIndexOf(".");
			
			String path = dot >= 0 ? fileName.substring(0, dot) : fileName;
			
			File file = new File(cache, path);
			
			if (!file.exists()) {
				
				//只要有一个 不存在 就跳出循环
				is = true;
				
				break;
			}
		}
		
		return is;
	}
	
	
}
