/*
 * Shows a paged list of one user's photos, and in delete mode lets the user select photos and
 * delete them. The first load, pull-to-refresh, load-more, the "PhotoShareActivity" broadcast and
 * onStart all go through loadPhotos, which requests the current page. The response then either
 * replaces or extends the shared photos list that backs the adapter. Whether any arguments were
 * passed decides the mode. In delete mode the adapter reports the selected count through
 * selectionListener, which sets hasSelection; that flag gates the confirm dialog that leads to
 * deletePhotos.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.OnRefreshHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorPhotoFragment extends BaseFragment2{

	/**
	 * Cached across view recreation: onCreateView reuses it and onDestroyView detaches it from its
	 * old parent.
	 */
	private View rootView;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	private AnchorPhotoAdapter photoAdapter;
	private NSHttpClient httpClient;
	/**
	 * Index of the next page to request. At 0 a response replaces the list; the first successful
	 * page sets it to 1, and each later non-empty page adds one.
	 */
	private int page = 0;
	private View loadingLayout;
	private View noDataLayout;
	private TextView noDataText;
	private String uid;
	/**
	 * The same list object is handed to every adapter and changed in place by loading and
	 * deleting, so notifyDataSetChanged is enough to show changes.
	 */
	private ArrayList<AnchorPhotoInfo> photos=new ArrayList<AnchorPhotoInfo>();
	/**
	 * 1 when the fragment was given arguments (delete mode), otherwise 0; passed to the adapter
	 * and checked in onStart.
	 */
	private int mode=0;
	private RelativeLayout titleBar;
	private TextView backButton;
	private RelativeLayout deleteBar;
	private Dialog progressDialog;
	private TextView selectedCountText;
	/**
	 * True only while the last reported selected count was non-zero.
	 */
	private boolean hasSelection = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews runs once per fragment instance; later calls return the same inflated tree.
		if (rootView == null) {
			rootView = super.onCreateView(inflater, container, savedInstanceState);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view that still has a parent cannot be added to another container, so the cached
		// rootView is detached here before it is reused.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
	}

	private void initViews(View rootView) {
		if (httpClient == null) {
			httpClient = new NSHttpClient();
		}
		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) rootView.findViewById(R.id.listview);
		titleBar = (RelativeLayout)rootView.findViewById(R.id.photo_delete_title_rl);
		backButton = (TextView)rootView.findViewById(R.id.photo_delete_back_btn);
		selectedCountText=(TextView)rootView.findViewById(R.id.photo_delete_selected_number_tv);
		deleteBar = (RelativeLayout)rootView.findViewById(R.id.rl_photo_delete);
		deleteBar.setClickable(false);
		deleteBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog opens only when something is selected; confirming deletes,
				// cancelling does nothing.
				if (hasSelection) {
					CommonUtil2.showConfirmDialog(getContext(),
							"确定", "取消",
							"是否确定删除", 1, new CommonUtil2.ConfirmCallback() {
						public void confirm(String typed) {
							deletePhotos();
						}

						public void cancle() {

						}
					});
				}
			}
		});
		// Any arguments bundle, whatever it contains, switches the fragment into delete mode.
		if(getArguments()!=null){
			LogUtil.debug("bundle","buddle!=null");
			mode=1;
			deleteBar.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		}else {
			mode=0;
			deleteBar.setVisibility(View.INVISIBLE);
			titleBar.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		refreshLayout.setLoadMoreEnable(true);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
		noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
		loadingLayout = rootView.findViewById(R.id.loading_layout);
		// Load-more requests the page index as it stands, which handleSuccess has already
		// advanced.
		refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
			
			@Override
			public void loadMore() {
				loadPhotos(false);
			}
		});
		refreshLayout.setPtrHandler(new OnRefreshHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				AnchorPhotoFragment.this.page = 0;
				loadPhotos(true);
			}
		});
		
	}
	
	public void setUid(String uid){
		this.uid = uid;
	}

	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isRefresh false with page 0 makes onStart of the request show the full loading layout.
		this.page = 0;
		loadPhotos(false);
	}
	
	public void loadPhotos(final boolean isRefresh) {
		if (isRefresh) {
			this.page = 0;
		}
		
		this.httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		// Without an explicit uid, a logged-in user's own uid is used; otherwise the set uid is
		// sent as is, even if empty.
		if (TextUtils.isEmpty(uid) && NineShowApplication.userInfo != null) {
			params.put("uid", NineShowApplication.userInfo.getUid());
		}else {
			params.put("uid", uid);
		}
		params.put("page", page);
		if(NineShowApplication.userInfo != null){
			params.put("token", NineShowApplication.userInfo.getToken());
		}
		String url = "https://api.photo-service.example/dynamic/photo/getPhotoList";
		httpClient.get(url, params, new BaseJsonHttpResponseHandler<AnchorPhotoDatas>() {

			@Override
			public void onStart() {
				super.onStart();
				// Only a first-page load that is not a pull-to-refresh shows the loading layout;
				// refreshes and load-more do not.
				if (!isRefresh && page == 0) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s,AnchorPhotoDatas videodatas) {
				handleFailure(statusCode,headers,throwable,s,videodatas);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String s,AnchorPhotoDatas videodatas) {
				handleSuccess(statusCode,headers,s,videodatas);
			}
			
			@Override
			protected AnchorPhotoDatas parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
				return parseDatas(rawJsonData,isFailure);
			}


			// Malformed JSON yields null instead of throwing, so the null checks in handleSuccess
			// treat it as an empty result.
			protected AnchorPhotoDatas parseDatas(String rawJsonData, boolean isFailure) {
				Gson gson = new GsonBuilder().create();
				AnchorPhotoDatas data = null;
				try {
					data = gson.fromJson(rawJsonData, AnchorPhotoDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return data;
			}

			public void handleSuccess(int statusCode, Header[] headers, String s,AnchorPhotoDatas videodatas) {
				// Both the refresh and the load-more indicators are finished, whichever gesture
				// started the request.
				if (null != refreshLayout) {
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(true);
				}
				loadingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				// On the first page, null or empty data (or a detached fragment) clears the list
				// and shows the no-data text. Otherwise the list is replaced, a new adapter is
				// built with the current mode and uid, the count is reset to 0 and page moves to
				// 1.
				if (page == 0) {
					if (videodatas == null|| videodatas.getData() == null || videodatas.getData().size() == 0|| getActivity() == null) {
						noDataLayout.setVisibility(View.VISIBLE);
						noDataText.setText("还没有数据");
						photos.clear();
						if (photoAdapter != null) {
							photoAdapter.notifyDataSetChanged();
						}
					} else {
						page = 1;
						photos.clear();
						photos.addAll(videodatas.getData());
						photoAdapter = new AnchorPhotoAdapter(getActivity(),photos,mode,selectionListener,uid);
						listView.setAdapter(photoAdapter);
						selectionListener.onSelectCountChanged(0);
					}
				} else {
					// On later pages, null data marks the end. So does an empty page, but only
					// when more than 15 photos are already shown. A non-empty page is appended and
					// advances page. Example: page 2 returns 10 items, so page becomes 3. An empty
					// page with 10 photos loaded matches neither branch and changes nothing.
					if (videodatas == null || videodatas.getData() == null || (videodatas.getData().size() == 0 && photos != null && photos.size() > 15)) {
						ToastUtil.showToast(getActivity(), "没有更多数据啦！");
						refreshLayout.setNoMoreData();
					} else if (videodatas != null && videodatas.getData() != null && videodatas.getData().size() != 0) {
						page++;
						// Appending needs an adapter, which exists only after a successful first
						// page.
						if (photoAdapter != null) {
							photos.addAll(videodatas.getData());
							photoAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			// page is left unchanged, so the next load-more asks for the same page again.
			public void handleFailure(int statusCode, Header[] headers,Throwable throwable, String s,AnchorPhotoDatas videodatas) {
				throwable.printStackTrace();
				if (null != refreshLayout) {
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(true);
				}
				loadingLayout.setVisibility(View.GONE);
				CommonUtil2.showToast("网络连接超时，请重试");
			}
		});
	}
	@Override
	public void registerActions(IntentFilter filter) {
		// Receiving this action reloads from the first page, as shown in onReceive.
		filter.addAction("PhotoShareActivity");
	}
	
	@Override
	public boolean isRegisterEnabled() {
		return true;
	}

	@Override
	public void onReceive(String action, int waht, Bundle bundle) {
		if ("PhotoShareActivity".equals(action)) {
			this.page = 0;
			loadPhotos(false);
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View childRootView = inflater.inflate(
				R.layout.ns_live_anchor_photo_layout2, null, false);
		return childRootView;
	}

	@Override
	public String getTitle() {
		return "主播相册";
	}

	public void deletePhotos(){
		if (httpClient == null) {
			httpClient = new NSHttpClient();
		}
		RequestParams requestParams = new RequestParams();

		// photoAdapter must exist here. The returned list is trimmed below and finally cleared in
		// onDeleteSuccess.
		final ArrayList<Long> selected = photoAdapter.getSelectedIds();
		requestParams.put("ids",selected.toArray());



		httpClient.post(
				"https://api.photo-service.example/dynamic/photo/delPhoto",
				requestParams,
				new TextHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
						progressDialog= CommonUtil2.showProgressDialog(getContext(),"删除中...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,String response) {
						dismissProgress();
						try {
							JSONObject obj=new JSONObject(response);
							CommonUtil2.showToast(obj.optString("message"));
							// Code 200 means every selected id was deleted; each id removes its
							// first matching photo from the shared list.
							if(obj.optInt("code") == 200){

								for(int i=0;i<selected.size();i++){
									for(int j=0;j<photos.size();j++){
										if(photos.get(j).getId()==selected.get(i)){
											photos.remove(j);
											break;
										}
									}
								}
								onDeleteSuccess(selected);
							}else{
								// Otherwise data.suc lists the ids that really were deleted: those
								// photos are removed, the remaining selected photos are
								// unselected, then selection is reset. Example: selected [5,7,9]
								// with suc [5,9] removes photos 5 and 9 and unselects 7. A missing
								// or empty suc leaves the list untouched apart from the toast.
								JSONObject data = obj.optJSONObject("data");
								JSONArray array = data == null ? null : data.optJSONArray("suc");
								if(array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										long deletedId = array.getLong(i);
										for (int j = 0; j < photos.size(); j++) {
											if (photos.get(j).getId() == deletedId) {
												photos.remove(j);
												break;
											}
										}
										// Boxed so that ArrayList.remove(Object) removes by value
										// rather than by position.
										selected.remove(Long.valueOf(deletedId));
									}
									for (int i = 0; i < selected.size(); i++) {
										for (int j = 0; j < photos.size(); j++) {
											if (photos.get(j).getId() == selected.get(i)) {
												photos.get(j).setSelect(false);
												break;
											}
										}
									}
									onDeleteSuccess(selected);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil2.showToast("解析数据出错，请重试！");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String errorResponse,Throwable throwable) {
						dismissProgress();
						CommonUtil2.showToast("服务器出错，请重试！");
					}
				});

	}

	@Override
	public void onStart() {
		super.onStart();
		// The changed flag is static and shared. Once onDeleteSuccess sets it, a browse-mode
		// fragment with loaded data reloads from page 0 when it next starts, then clears the flag.
		if(photoAdapter!=null&&mode==0&&AnchorPhotoAdapter.isDataChanged()) {
			page = 0;
			loadPhotos(false);
			AnchorPhotoAdapter.setDataChanged(false);
		}
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Also raises the shared changed flag for browse-mode instances and reports a count of 0,
	 * which greys the bar and blocks the dialog.
	 */
	private void onDeleteSuccess(ArrayList<Long> selected) {// 完成删除后通知适配进行更新
		photoAdapter.notifyDataSetChanged();
		AnchorPhotoAdapter.setDataChanged(true);
		selected.clear();
		selectionListener.onSelectCountChanged(0);
	}

	/**
	 * Shows the count in the title. A count of zero greys the delete bar and clears hasSelection;
	 * any other count turns the bar blue and enables deletion.
	 */
	private AnchorPhotoAdapter.OnSelectCountChangeListener selectionListener = new AnchorPhotoAdapter.OnSelectCountChangeListener() {
		@Override
		public void onSelectCountChanged(int number) {
			selectedCountText.setText("选择照片（"+number+"）");
			if(number == 0){
				deleteBar.setBackgroundColor(getResources().getColor(R.color.grey_2));
				hasSelection = false;
			}else{
				deleteBar.setBackgroundColor(getResources().getColor(R.color.blue));
				hasSelection = true;
			}
		}
	};

}
