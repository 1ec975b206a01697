/*
 * Lists the signed-in user's collected videos, with pull-to-refresh, automatic load-more, and an
 * edit mode for selecting and deleting entries. `initView` wires the widgets and registers for
 * event 12292. `initData` builds the adapter over the shared `videos` list and requests the first
 * page of `PAGE_SIZE` items. Server replies arrive in `refreshCallback`, which replaces the list,
 * or `loadMoreCallback`, which appends to it, and each then notifies the adapter. The selection
 * state lives in two places that must agree: each `Video`'s checked flag and the `selectedIds`
 * list of cids, which `joinSelectedIds` turns into the delete request.
 */
package com.aldano.game.ui.activity;

import com.aldano.gamefy.ui.activity.VideoDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Center;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.VideoCollectionAdapter;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 * Activity
 */

public class MyCollectionActivity extends BaseActivity implements
		LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

	private static final String TAG = "MyCollectionActivity";
	private static final int PAGE_SIZE = 20;

	private ImageButton backButton;
	private Button editButton;
	private RelativeLayout bottomLayout;
	private TextView selectText, deleteText;
	private PtrClassicFrameLayout refreshLayout;
	private LoadMoreRecycleViewContainer loadMoreContainer;
	private WrapRecyclerView recyclerView;
	private EmptyLayout emptyLayout;

	private VideoCollectionAdapter adapter;
	/**
	 * The same list object is handed to the adapter in `initData`, so the callbacks change it in
	 * place and then notify the adapter, rather than replacing it.
	 */
	private List<Video> videos;
	/**
	 * Holds the cids of the checked videos, in the order they were checked; it is kept in step
	 * with each `Video.isChecked()`.
	 */
	private List<String> selectedIds;
	/**
	 * Used as an item offset, not a page number: it is reset to 0 for a fresh load and set to the
	 * current item count before a load-more.
	 */
	private int page = 0;
	/**
	 * Holds the comma-joined cids of the most recent delete request.
	 */
	private String deleteIds = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_collection;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MyCollectionActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		editButton = (Button) findViewById(R.id.btn_edit);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
		loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
		recyclerView = (WrapRecyclerView) findViewById(R.id.rv_collection);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		selectText = (TextView) findViewById(R.id.tv_select);
		deleteText = (TextView) findViewById(R.id.tv_delete);

		// `EmptyLayout` wraps the refresh layout and starts in the loading state until the first
		// response swaps it to content, empty or error.
		emptyLayout = new EmptyLayout(this, refreshLayout);
		emptyLayout.showLoading();
		emptyLayout.setEmptyText(getString(R.string.collection_empty_tx));
		refreshLayout.setPtrHandler(this);
		loadMoreContainer.useDefaultFooter(View.GONE);
		loadMoreContainer.setAutoLoadMore(true);
		loadMoreContainer.setLoadMoreHandler(this);

		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		selectText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		// The empty-view button retries by requesting the first page again from offset 0, through
		// the same callback as a pull-to-refresh.
		emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 0;
				emptyLayout.showLoading();
				API_Center.ins().myCollection(TAG,
						UserManager.ins().getUid(), 0, PAGE_SIZE,
						refreshCallback);
			}
		});
		// The listener is removed in `onDestroy`, so each registration here has a matching
		// removal.
		EventManager.ins().registListener(12292,
				collectionEvents);
	}

	@Override
	public void initData() {
		// `selectedIds` is created once, while `videos` is cleared when it already exists, so a
		// second call starts from an empty list without replacing the object the adapter holds.
		if (selectedIds == null) {
			selectedIds = new ArrayList<>();
		}
		if (videos == null) {
			videos = new ArrayList<>();
		} else {
			videos.clear();
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Relies on `recyclerView` having already been found in `initView`.
		recyclerView.setLayoutManager(layoutManager);

		adapter = new VideoCollectionAdapter(this, videos);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);

		API_Center.ins().myCollection(TAG, UserManager.ins().getUid(), 0,
				PAGE_SIZE, refreshCallback);
	}

	@Override
	public void onBackPressed() {
		// While in edit mode, Back leaves edit mode and unchecks every item instead of closing the
		// screen.
		if (adapter != null && adapter.isEditMode()) {
			resetSelectionMode();
			clearCheckedItems();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with `TAG` so that no callback updates this activity's views
		// after it is gone.
		HttpUtils.ins().cancelTag(TAG);
		EventManager.ins().removeListener(12292,
				collectionEvents);
		// Broadcasts event 12293 with zero arguments and no payload once the screen is destroyed.
		EventManager.ins().sendEvent(12293, 0, 0,
				null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			break;
		case R.id.btn_edit:
			toggleEditMode();
			break;
		case R.id.tv_select:
			selectAll();
			break;
		case R.id.tv_delete:
			deleteSelected();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		// In edit mode a tap toggles the item and keeps the delete label's count in step; for
		// example, two checked items show the delete text followed by " (2)" in the highlight
		// colour. Outside edit mode only the video's objId is passed on to the detail screen.
		Video video = videos.get(position);
		if (video != null) {
			if (adapter.isEditMode()) {
				if (video.isChecked()) {
					video.setChecked(false);
					selectedIds.remove(video.getCid());
				} else {
					video.setChecked(true);
					selectedIds.add(video.getCid());
				}
				// With no item selected, the label goes back to the plain delete text in the
				// dimmed colour.
				if (selectedIds.size() > 0) {
					deleteText.setTextColor(ContextCompat.getColor(this,
							R.color.def_text_yellow_color));
					deleteText.setText(getString(R.string.action_delete) + " ("
							+ selectedIds.size() + ")");
				} else {
					deleteText.setTextColor(ContextCompat.getColor(this,
							R.color.black_30));
					deleteText.setText(getString(R.string.action_delete));
				}
				adapter.notifyItemChanged(position);
			} else {
				Video tem = new Video();
				tem.setObjId(video.getObjId());
				tem.setUrlMode(video.getUrlMode());
				tem.setStnUrl(video.getStnUrl());
				VideoDetailActivity.start(this, tem.getObjId());
			}
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view,
			View view1) {
		// Tests the recycler view rather than the passed content view, so a pull starts only when
		// the list is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout,
				recyclerView, view1);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout view) {
		page = 0;
		API_Center.ins().myCollection(TAG, UserManager.ins().getUid(), 0,
				PAGE_SIZE, refreshCallback);
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		// Requests the next items starting at the number already loaded; for example, 20 loaded
		// items ask for offset 20 with a size of 20.
		page = videos.size();
		API_Center.ins().myCollection(TAG, UserManager.ins().getUid(), page,
				PAGE_SIZE, loadMoreCallback);
	}

	/**
	 * Clears only the id list and the bottom-bar UI; the items' checked flags are cleared
	 * separately by `clearCheckedItems`, which is why callers run both.
	 */
	private void resetSelectionMode() {
		selectedIds.clear();
		deleteText.setTextColor(ContextCompat.getColor(this, R.color.black_30));
		deleteText.setText(getString(R.string.action_delete));
		editButton.setText(getString(R.string.action_edit));
		adapter.setEditMode(false);
		bottomLayout.setVisibility(View.GONE);
	}

	private void clearCheckedItems() {
		for (int i = 0; i < videos.size(); i++) {
			videos.get(i).setChecked(false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击编辑按钮，切换编辑状态
	 */
	public void toggleEditMode() {
		// Edit mode is never entered while the list is empty.
		if (videos != null && videos.size() > 0) {
			if (adapter.isEditMode()) {
				resetSelectionMode();
				clearCheckedItems();
			} else {
				editButton.setText(getString(R.string.action_cancel));
				adapter.setEditMode(true);
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		// Does nothing when every item is already selected, so a second tap on select-all does not
		// unselect anything.
		if (selectedIds.size() != videos.size()) {
			// The list is rebuilt from scratch so that no cid appears twice after a partial
			// selection.
			selectedIds.clear();
			for (int i = 0; i < videos.size(); i++) {
				Video video = videos.get(i);
				video.setChecked(true);
				selectedIds.add(video.getCid());
			}
			adapter.notifyDataSetChanged();
			deleteText.setTextColor(ContextCompat.getColor(this,
					R.color.def_text_yellow_color));
			deleteText.setText(getString(R.string.action_delete) + "("
					+ selectedIds.size() + ")");
		}
	}

	/**
	 * 删除
	 */
	public void deleteSelected() {
		// An empty selection shows a toast and sends no request.
		if (selectedIds == null || selectedIds.size() == 0) {
			ToastUtil.show(getString(R.string.delete_video_empty));
		} else {
			deleteIds = joinSelectedIds();
			deleteVideos(deleteIds);
		}
	}

	/**
	 * 将选择的项ID进行拼接
	 * 
	 * @return 返回拼接后的字符串
	 */
	private String joinSelectedIds() {
		String ids = "";
		// For example, selected cids "a", "b" and "c" give "a,b,c"; a single cid gives just that
		// cid, and an empty list gives "".
		for (int i = 0; i < selectedIds.size(); i++) {
			if (i == 0) {
				ids = selectedIds.get(0);
			} else {
				ids += "," + selectedIds.get(i);
			}
		}
		return ids;
	}

	/**
	 * 删除视频
	 * 
	 * @param ids
	 *            要删除的视频ID列表
	 */
	private void deleteVideos(String ids) {
		API_Center.ins().deleteCollection(UserManager.ins().getUid(), ids,
				TAG, new StringResponseCallback() {
					@Override
					public boolean onStringResponse(String response,
							int errcode, String msg, int result, boolean isMobile) {
						// On success, the screen leaves edit mode and reloads from offset 0. The
						// fresh response replaces every item, which also drops the old checked
						// flags.
						if (errcode == 200) {
							page = 0;
							if(selectedIds!=null){
								selectedIds.clear();
							}
							editButton.setText(getString(R.string.action_edit));
							adapter.setEditMode(false);
							bottomLayout.setVisibility(View.GONE);
							deleteText.setTextColor(ContextCompat.getColor(
									MyCollectionActivity.this,
									R.color.black_30));
							deleteText.setText(getString(R.string.action_delete));
							API_Center.ins().myCollection(TAG,
									UserManager.ins().getUid(), 0, PAGE_SIZE,
									refreshCallback);
						} else {
							ToastUtil.show(msg);
						}
						return false;
					}
				});
	}

	JsonResponseCallback refreshCallback = new JsonResponseCallback() {
		@Override
		public boolean onJsonResponse(JSONObject response, int errcode,
									  String msg, int result, boolean isMobile) {
			// Ends any pull-to-refresh animation whether or not the request succeeded.
			refreshLayout.refreshComplete();
			// A failed request or a null body leaves the current items in place and shows the
			// empty or error view chosen from the error code.
			if (errcode == 200 && response != null) {
				if (videos != null) {
					videos.clear();
				}
				JSONArray array = response.optJSONArray("list");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						Video vv = new Gson().fromJson(array.optJSONObject(i)
								.toString(), Video.class);
						// Each item's cover image is copied into `img1`, which is presumably the
						// field the adapter displays; this is also done for appended items.
						vv.setImg1(vv.getCoverImg());
						videos.add(vv);
					}
				}
				adapter.notifyDataSetChanged();
				// A full page of 20 items reports that more may follow; between 6 and 19 items
				// ends load-more normally; fewer than 6 passes `true` as the first flag instead.
				if (videos.size() == PAGE_SIZE) {
					loadMoreContainer.loadMoreFinish(false, true);
				} else if (videos.size() < 6) {// 当返回数据不足6个时，不显示加载更多
					loadMoreContainer.loadMoreFinish(true, false);
				} else {
					loadMoreContainer.loadMoreFinish(false, false);
				}
				if (videos.size() > 0) {
					emptyLayout.showContent();
				} else {
					emptyLayout.showEmpty();
				}
			} else {
				emptyLayout.showEmptyOrError(errcode);
			}
			return false;
		}
	};

	JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
		@Override
		public boolean onJsonResponse(JSONObject response, int errcode,
									  String msg, int result, boolean isMobile) {
			// Load-more leaves existing items in place and appends. A failure shows a toast and
			// allows another attempt.
			refreshLayout.refreshComplete();
			if (errcode == 200 && response != null) {
				// A response with no `list`, or an empty one, still ends the load-more with no
				// more data reported.
				JSONArray array = response.optJSONArray("list");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						Video vv = new Gson().fromJson(array.optJSONObject(i)
								.toString(), Video.class);
						vv.setImg1(vv.getCoverImg());
						videos.add(vv);
					}
					if (array.length() == PAGE_SIZE) {// 返回满一页时可能还有更多数据
						loadMoreContainer.loadMoreFinish(false, true);
					} else {
						loadMoreContainer.loadMoreFinish(false, false);
					}
				} else {
					loadMoreContainer.loadMoreFinish(false, false);
				}
				adapter.notifyDataSetChanged();
			} else {
				loadMoreContainer.loadMoreFinish(false, true);
				ToastUtil.showMessage(msg);
			}
			return false;
		}
	};

	EventListener collectionEvents = new EventListener() {
		@Override
		public void handleMessage(int msgCode, int arg1, int arg2, Object obj) {
			switch (msgCode) {
			// On event 12292, reloads the first page so that changes made elsewhere appear here.
			case 12292:
				page = 0;
				API_Center.ins().myCollection(TAG,
						UserManager.ins().getUid(), 0, PAGE_SIZE,
						refreshCallback);
				break;
			}
		}
	};

}
