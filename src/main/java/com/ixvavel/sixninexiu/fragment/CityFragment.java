/*
 * Shows a paged list of anchors for the user's current city, with pull-to-refresh and load-more.
 * onCreate gives the HTTP client its own bounded thread pool. onCreateView inflates the page once
 * and starts the first request. Both loaders query the same endpoint by city id and page, parse
 * the JSON with Gson and post the result as a Message (what 1 for a first page, 2 for a later one)
 * to the handler, which passes it to handleRefreshResult or handleLoadMoreResult. Those share the
 * anchors list, the adapter and the page counter. onDestroyView and onDestroy cancel requests,
 * drop pending messages and stop the pool.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter3;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.OnRefreshHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class CityFragment extends BaseFragment3 {

	private View rootView;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	private AnchorListAdapter3 adapter;
	private View loadingView;
	/**
	 * The next page index that load-more asks for. The first page is requested as page 0, and a
	 * successful refresh resets this to 1, so the first load-more asks for page 1, then 2, and so
	 * on.
	 */
	private int page = 1;
	private AsyncHttpClient httpClient;
	private ThreadPoolExecutor threadPool;

	private TextView cityEnterView;
	/**
	 * The server id of the selected city. It stays 0 until onCreateView or onResume resolves it
	 * from the application's city name.
	 */
	private int cityId = 0;

	/**
	 * The adapter's backing list. A refresh clears and refills this same instance instead of
	 * replacing it, so the adapter keeps pointing at the live data.
	 */
	private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
	
	/**
	 * A response of exactly this many items is taken to mean more may follow. A shorter response
	 * turns load-more off.
	 */
	private int pageSize = 20;

	private static final long KEEP_ALIVE_SECONDS = 30L;
	private static final int CORE_POOL_SIZE = 2;
	private static final int MAX_POOL_SIZE = 20;

	private String cityName;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		httpClient = new NSHttpClient();
		BlockingQueue<Runnable> threadPoolQueue = new ArrayBlockingQueue<Runnable>(50);
		// With a core of 2 and a queue of 50, ThreadPoolExecutor adds threads beyond the core only
		// when the queue is full. If all 20 threads are busy and 50 tasks are queued, further
		// submissions are rejected.
		threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, threadPoolQueue);
		httpClient.setThreadPool(threadPool);
		// Timeout in milliseconds, here 8 seconds.
		httpClient.setTimeout(8000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is built once and reused. A later onCreateView returns it unchanged and
		// sends no new request, which is why onDestroyView detaches it from its old parent.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container, false);
			refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			loadingView = rootView.findViewById(R.id.loading_layout);
	
			listView = (ListView) rootView.findViewById(R.id.listview);
			refreshLayout.setLoadMoreEnable(true);
	
			View headerView = getActivity().getLayoutInflater().inflate(R.layout.ns_livehall_mainpage_list_groupitem, null);
			initHeader(headerView);
			listView.addHeaderView(headerView);
			
			// The city id must be resolved before the first request, or the request would go out
			// with id 0.
			cityId = CommonUtil2.getCityId(NineShowApplication.cityName);
			loadCityFirstPage(false);
	
			refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
				@Override
				public void loadMore() {
					// Asks for the current value of page. handleLoadMoreResult advances it only
					// after a non-empty success.
					loadPage(page);
				}
			});
	
			refreshLayout.setPtrHandler(new OnRefreshHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					loadCityFirstPage(true);
				}
			});
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// 判断是否是从切换地区跳到首页，重新加载同城直播
		if (NineShowApplication.cityChanged) {
			cityId = CommonUtil2.getCityId(NineShowApplication.cityName);
			if (cityEnterView != null) {
				cityEnterView.setText(NineShowApplication.cityName);
			}

			loadCityFirstPage(false);

		}
		// The flag is cleared whether or not a reload happened, so each city change triggers at
		// most one reload.
		NineShowApplication.cityChanged = false;
	}

	private void initHeader(View headerView) {
		RelativeLayout groupView = (RelativeLayout) headerView.findViewById(R.id.group_layout);
		groupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getActivity() is null once the fragment is detached, so a click arriving then
				// does nothing.
				if (getActivity() != null) {
					Intent itent = new Intent(getActivity(), SubPageActivity.class);
					itent.putExtra("CLASSFRAMENT", CityChooseFragment.class);
					startActivity(itent);
				}

			}
		});

		TextView cityNameView = (TextView) headerView.findViewById(R.id.group_title);
		cityEnterView = (TextView) headerView.findViewById(R.id.group_enter);
		cityNameView.setText("城市");

		if (NineShowApplication.cityName == null) {
			cityEnterView.setText("北京");
		} else {
			cityEnterView.setText(NineShowApplication.cityName);
		}
	}

	/**
	 * Requests page 0 for cityId. refresh is true when the pull gesture started the load; it then
	 * keeps the full-screen loading view hidden and is passed on so the handler knows which
	 * indicator to close.
	 */
	private void loadCityFirstPage(final boolean refresh) {

		LogHelper.info("CityFragment", "城市id"+cityId);

		// The setting lives on the shared client, so it is reapplied before each request.
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("id", cityId);
		params.put("page", 0);
		httpClient.get("http://api.liveshow.example/channel/main/city", params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {

			@Override
			public void onFailure(int status, Header[] headers, Throwable error, String tag, AnchorPositionInfo response) {
				ThrowableExtension.printStackTrace(error);
				// On failure the response can be a parsed error body or null. The handler treats
				// both alike, as a failure.
				sendResultMessage(false, refresh, response, 1);
			}

			@Override
			public void onSuccess(int status, Header[] headers, String tag, AnchorPositionInfo response) {
				sendResultMessage(true, refresh, response, 1);
			}

			@Override
			protected AnchorPositionInfo parseResponse(String response, boolean isFailure) throws Throwable {
				// If the body is not valid JSON, parseInfo returns null instead of throwing.
				// onSuccess then reports success with a null info, and handleRefreshResult shows
				// an empty list with load-more left enabled.
				return parseInfo(response, isFailure);
			}

			@Override
			public void onStart() {
				super.onStart();
				LogHelper.info("CityFragment", "onStart");
				if (refresh) {
					loadingView.setVisibility(View.GONE);
				} else {
					loadingView.setVisibility(View.VISIBLE);
				}
			}

			// Builds a new Gson for each response. On a JsonSyntaxException it shows a toast and
			// returns null.
			protected AnchorPositionInfo parseInfo(String response, boolean isFailure) {
				Gson gson = new GsonBuilder().create();
				AnchorPositionInfo info = null;
				try {
					info = gson.fromJson(response, AnchorPositionInfo.class);
				} catch (JsonSyntaxException e) {
					ThrowableExtension.printStackTrace(e);
					ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
				}
				return info;
			}
		});
	}

	/**
	 * Fetches a later page for the current city. Results are posted as what 2 with refresh always
	 * false, and the loading view is never touched.
	 */
	private void loadPage(final int pageIndex) {

		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("id", cityId);
		params.put("page", pageIndex);
		httpClient.get("http://api.liveshow.example/channel/main/city", params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {

			@Override
			public void onFailure(int status, Header[] headers, Throwable error, String tag, AnchorPositionInfo response) {
				ThrowableExtension.printStackTrace(error);
				sendResultMessage(false, false, response, 2);
			}

			@Override
			public void onSuccess(int status, Header[] headers, String tag, AnchorPositionInfo response) {
				sendResultMessage(true, false, response, 2);
			}

			@Override
			protected AnchorPositionInfo parseResponse(String response, boolean isFailure) throws Throwable {
				return parseInfo(response, isFailure);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected AnchorPositionInfo parseInfo(String response, boolean isFailure) {
				Gson gson = new GsonBuilder().create();
				AnchorPositionInfo info = null;
				try{
					info = gson.fromJson(response, AnchorPositionInfo.class);
				}catch(JsonSyntaxException e){
					ThrowableExtension.printStackTrace(e);
					ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
				}
				return info;
			}
		});
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, and
	 * handleMessage runs on that thread. The views touched by both result handlers must belong to
	 * it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle data = null;
			// what 1 carries a first-page result and what 2 a load-more result. Other values are
			// ignored.
			switch (msg.what) {
			case 1:
				data = msg.getData();
				boolean isSuccess = data.getBoolean("isSuccess");
				boolean refresh = data.getBoolean("pullToRefresh");
				// The response travels through the Bundle as a Serializable and may be null after
				// a failed request or a parse error.
				AnchorPositionInfo firstInfo = (AnchorPositionInfo) data.getSerializable("response");
				handleRefreshResult(isSuccess, refresh, firstInfo);
				break;
			case 2:
				data = msg.getData();
				boolean isSuccess2 = data.getBoolean("isSuccess");
				AnchorPositionInfo moreInfo = (AnchorPositionInfo) data.getSerializable("response");
				handleLoadMoreResult(isSuccess2, moreInfo);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * handler is null after onDestroy, so results that arrive late are dropped.
	 */
	private void sendResultMessage(boolean isSuccess, boolean refresh, AnchorPositionInfo info, int what) {
		if (handler != null) {
			// Message.obtain() reuses a pooled message. The Bundle carries the success flag, the
			// refresh flag and the parsed response.
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putBoolean("isSuccess", isSuccess);
			data.putBoolean("pullToRefresh", refresh);
			data.putSerializable("response", info);
			message.setData(data);
			message.what = what;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The parent is read first so the cached root can be removed at the end. A view that still
		// has a parent cannot be added to a new container on the next onCreateView.
		ViewGroup parent = (ViewGroup) rootView.getParent();

		// 取消所有异步线程
		if (httpClient != null) {
			// Passing true lets requests already running be interrupted, not only queued ones.
			httpClient.cancelAllRequests(true);
		}

		if (handler != null) {
			// Pending result messages are removed, so none of them reach views that have been
			// detached.
			handler.removeCallbacksAndMessages(null);
		}

		if (refreshLayout != null) {
			// The refresh layout posts its own animation callbacks to its handler. Clearing them
			// stops them from running against a detached view.
			if (refreshLayout.getHandler() != null) {
				refreshLayout.getHandler().removeCallbacksAndMessages(null);
			}
		}
		
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (threadPool != null) {
			// shutdownNow interrupts the pool's threads and refuses new tasks, so the client can
			// run no requests after this.
			threadPool.shutdownNow();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public String getFragmentTag() {
		return "首页同城";
	}

	@Override
	public void setUserVisibleHint(boolean setUserVisibleHint) {
		super.setUserVisibleHint(setUserVisibleHint);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * 处理列表刷新结果
	 * 
	 * @param refresh
	 * @param info
	 */
	private void handleRefreshResult(boolean isSuccess, boolean refresh, AnchorPositionInfo info) {
		// On success the list is rebuilt. For example, 20 items set page to 1 and keep load-more
		// on; 7 items turn it off; an empty data list turns it off; a null info keeps it on so the
		// user can retry.
		if (isSuccess) {
			if (anchors != null && anchors.size() > 0) {
				anchors.clear();
			}
			boolean enable = true;
			if (adapter == null) {
				// The adapter is created on the first successful load. This needs a parent
				// fragment, because the context comes from getParentFragment().
				adapter = new AnchorListAdapter3(getParentFragment().getActivity(), anchors, false);
			}
			if (info != null && info.getData() != null && info.getData().size() > 0) {
				page = 1;
				enable = info.getData().size() == pageSize ? true : false;
				anchors.addAll(info.getData());
				// The adapter is set again on each refresh, which also resets the list to show the
				// new data from the top.
				listView.setAdapter(adapter);
			} else {
				enable = info == null ? true: false;
				anchors.addAll(new ArrayList<AnchorInfo>());
				listView.setAdapter(adapter);
			}

			// Only a non-pull load showed the full-screen loading view, so only that case hides it
			// here.
			if (!refresh)
				loadingView.setVisibility(View.GONE);
			// 刷新完成
			if (refreshLayout != null) {
				refreshLayout.refreshComplete();
				// enable decides whether the layout allows another load-more.
				refreshLayout.loadMoreComplete(enable);
			}
		} else {
			// On failure the existing items stay. A pull refresh closes its indicator and leaves
			// load-more enabled, while a first load only hides the loading view.
			if (refresh) {
				// 刷新失败
				if (refreshLayout != null) {
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(true);
				}
			} else {
				loadingView.setVisibility(View.GONE);
			}
			ToastUtil.showToast(getActivity(), "网络连接超时,请重试");
		}
	}

	/**
	 * 处理加载更多结果
	 * 
	 * @param info
	 */
	private void handleLoadMoreResult(final boolean isSuccess, final AnchorPositionInfo info) {
		boolean enable = true;
		if (isSuccess) {
			// All four conditions must hold. If the activity is gone, a non-null info falls to the
			// else branch and turns load-more off.
			if (info != null && info.getData() != null && info.getData().size() != 0 && getActivity() != null) {
				enable = info.getData().size() == pageSize ? true : false;
				// When called on the UI thread, runOnUiThread runs the block immediately. If
				// adapter is null the items are not added, yet page is still advanced below.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (adapter != null) {
							anchors.addAll(info.getData());
							adapter.notifyDataSetChanged();
						}
					}
				});
				// Example: after a refresh page is 1, load-more fetches page 1, and 20 items move
				// page to 2 with load-more still on.
				page++;
			} else {
				// A non-null info with no items turns load-more off. A null info, for example
				// after a parse error, keeps it on.
				enable = info != null ? false : true;
			}
			// 刷新完成
			if (refreshLayout != null) {
				refreshLayout.refreshComplete();
				refreshLayout.loadMoreComplete(enable);
			}
		} else {
			if (refreshLayout != null) {
				refreshLayout.refreshComplete();
				refreshLayout.loadMoreComplete(true);
			}
			// On failure page is unchanged, so the next load-more retries the same page.
			ToastUtil.showToast(getActivity(), "网络连接超时,请重试");
		}
	}
}
