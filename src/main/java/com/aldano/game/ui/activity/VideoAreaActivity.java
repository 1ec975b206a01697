/*
 * Shows a two-column grid of videos that it fetches in pages. The "from_type" extra picks one of
 * two modes: tag mode filters by a type and an optional tag chosen from a horizontal label bar,
 * and column mode lists the videos of one column. initView wires the views and the pull-to-refresh
 * and load-more handlers, and initData then reads the extras, builds the adapters and starts the
 * first load. Refresh, retry, menu choice and label clicks all end in refreshCallback, which
 * replaces the shared videos list, while onLoadMore ends in loadMoreCallback, which appends to it.
 * The fields offset, page and tagId hold the current query and feed every request.
 */
package com.aldano.game.ui.activity;

import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.game.server.entry.VideoLabel;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.VideoAdapter;
import com.aldano.game.ui.adapter.VideoLabelAdapter;
import com.aldano.game.ui.popup.VideoMenuPop;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAreaActivity extends BaseActivity implements LoadMoreHandler, PtrHandler {
    private static final String TAG = "VideoAreaActivity";
    /**
     * Values of the "from_type" extra; initData falls back to FROM_TYPE_TAG when the extra is
     * absent, and any other value makes loadVideos and onLoadMore send no video request.
     */
    public static final int FROM_TYPE_TAG = 1;       //标签类型
    public static final int FROM_TYPE_COLUMN = 2;    //专栏类型
    /**
     * Number of videos asked for per request; a successful response with exactly this many items
     * is passed on with true as loadMoreFinish's second argument.
     */
    private static final int PAGE_SIZE = 20;
    private RelativeLayout titleLayout;
    private ImageButton backButton;
    private LinearLayout menuLayout;
    private ImageView menuArrow;
    private TextView titleText;
    private RelativeLayout labelLayout;
    private RecyclerView labelRecycler;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView areaRecycler;
    private VideoAdapter videoAdapter;
    private EmptyLayout emptyLayout;
    private TextView menuText;
    private VideoMenuPop menuPop;

    /**
     * Start index sent with each video request: 0 for a refresh or label click, and the current
     * size of videos for a load-more, so after two full pages the next load-more asks from offset
     * 40.
     */
    private int offset = 0;
    private int columnId = 0;
    private int typeId = 0;
    /**
     * Tag filter sent with type requests; it is -1 while no label is chosen, and clicking the
     * chosen label again sets it back to -1.
     */
    private int tagId = -1;
    /**
     * Sent as the page argument of every video request; it starts at 1 and is replaced by the
     * chosen menu index plus one.
     */
    private int page = 1;
    private int fromType;
    private String title = "";
    /**
     * Index of the last menu item picked, used to mark it as selected each time the popup is shown
     * again.
     */
    private int menuIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_area;
    }

    @Override
    public void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuArrow = (ImageView) findViewById(R.id.iv_menu_arrow);
        titleText = (TextView) findViewById(R.id.tv_title);
        menuText = (TextView) findViewById(R.id.tv_menu);
        labelLayout = (RelativeLayout) findViewById(R.id.rl_label);
        labelRecycler = (RecyclerView) findViewById(R.id.rv_label);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        areaRecycler = (WrapRecyclerView) findViewById(R.id.rv_area);
        areaRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        labelRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // EmptyLayout is built around refreshLayout and stays in its loading state until
        // refreshCallback shows content, the empty view or an error.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.showLoading();
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        backButton.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        // Retry from the empty or error view reloads from offset 0 with the current page, so an
        // earlier menu choice is kept.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadVideos(0, page);
            }
        });
    }

    @Override
    public void initData() {
        // from_type picks the mode; columnId is used only in column mode, and typeId and tags only
        // in tag mode.
        fromType = getIntent().getIntExtra("from_type", FROM_TYPE_TAG);
        title = getIntent().getStringExtra("title");
        columnId = getIntent().getIntExtra("columnId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        tags = getIntent().getStringExtra("tags");
        titleText.setText(title);
        // This list object is handed to VideoAdapter below; the callbacks clear and fill this same
        // instance instead of assigning a new one.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (fromType == FROM_TYPE_TAG) {
            // The label bar starts hidden in both modes; in tag mode labelCallback shows it once
            // at least one label arrives.
            labelLayout.setVisibility(View.GONE);
            if (labels == null) {
                labels = new ArrayList<>();
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            labelRecycler.setLayoutManager(linearLayoutManager);
            labelAdapter = new VideoLabelAdapter(this, labels);
            labelAdapter.setOnLabelClickListener(new VideoLabelAdapter.VideoLabelAdapterListener() {
                @Override
                public void onLabelClick(VideoLabelAdapter adapter, VideoLabel temp, View view, int position) {
                    if (!ClickUtil.isFastDoubleClick()) {
                        VideoLabel videoLabel = labels.get(position);
                        TextView labelText = (TextView) view.findViewById(R.id.tv_label);
                        labelText.setBackgroundResource(R.drawable.bg_match_state_dark);
                        labelText.setTextColor(getResources().getColor(R.color.white));
                        labelAdapter.setSelectedPosition(position);
                        // The clicked item is styled as selected at once and scrolled toward the
                        // middle of the bar before any request is made.
                        scrollLabelToCenter(labelText);
                        offset = 0;
                        // Toggle: with tagId 5, clicking the label whose tag id is 5 clears the
                        // filter to -1, while clicking tag id 7 switches it to 7; only the video
                        // list is then requested again, not the labels.
                        if (tagId == videoLabel.getTagId()) {
                            tagId = -1;
                        } else {
                            tagId = videoLabel.getTagId();
                        }
                        API_Video.ins().getTypeVideoList(TAG, typeId, tagId, offset, PAGE_SIZE, page, refreshCallback);
                    }
                }
            });
            labelRecycler.setAdapter(labelAdapter);
        } else {
            labelLayout.setVisibility(View.GONE);
        }
        // Ordinary video items take one of the two spans, so two sit side by side; items whose
        // view type in the wrapping adapter is -1 or -2 take both spans.
        final GridLayoutManager gridManager = new GridLayoutManager(this, 2);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer items span the whole row
                boolean isHeaderOrFooter = areaRecycler.getWarpAdapter().getItemViewType(position) == -1 ||
                        areaRecycler.getWarpAdapter().getItemViewType(position) == -2;
                return isHeaderOrFooter ? gridManager.getSpanCount() : 1;
            }
        });
        areaRecycler.setLayoutManager(gridManager);
        videoAdapter = new VideoAdapter(this, videos);
        areaRecycler.setAdapter(videoAdapter);
        // First load, answered by refreshCallback, which replaces the loading view.
        loadVideos(0, page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every API call in this activity passes TAG, so cancelling by TAG covers all of its
        // requests.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ll_menu:
                // The arrow turns up as the popup opens; the dismiss listener set when the popup
                // is first created turns it back down.
                rotateArrowUp();
                // The popup is created once and reused, while the item listener below is set again
                // on every open.
                if (menuPop == null) {
                    menuPop = new VideoMenuPop(this);
                    menuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            rotateArrowDown();
                        }
                    });
                }
                menuPop.showAtLocation(titleLayout, Gravity.TOP | Gravity.RIGHT,
                        PhoneUtil.dipToPixel(10.0F, this), PhoneUtil.dipToPixel(78.0F, this));
                menuPop.selectItem(menuIndex);
                menuPop.setOnMenuItemClickListener(new VideoMenuPop.OnMenuItemClickListener() {
                    @Override
                    public void onItemSelected(int index, String name) {
                        menuIndex = index;
                        menuText.setText(name);
                        // Picking a menu item reloads from offset 0; for example the third item
                        // (index 2) requests page 3.
                        page = index + 1;
                        loadVideos(0, page);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The check uses areaRecycler rather than the content view passed in, so a pull starts
        // only when the grid itself is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, areaRecycler, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull restarts from offset 0 with the current page; in tag mode this also reloads the
        // label bar.
        loadVideos(0, page);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // offset becomes the number of videos already shown, so each load-more continues after
        // them.
        offset = videos.size();
        if (fromType == FROM_TYPE_TAG) {
            // Same query as the last refresh in each mode, but answered by loadMoreCallback, which
            // appends instead of replacing.
            API_Video.ins().getTypeVideoList(TAG, typeId, tagId, offset, PAGE_SIZE, page, loadMoreCallback);
        } else if (fromType == FROM_TYPE_COLUMN) {
            API_Video.ins().getColumnVideoList(TAG, columnId, offset, PAGE_SIZE, page, loadMoreCallback);
        }
    }

    private String tags;
    private VideoLabelAdapter labelAdapter;
    /**
     * Shared by the adapter, the callbacks and onLoadMore: refreshCallback clears and refills it,
     * loadMoreCallback appends to it, and its size gives the next load-more offset.
     */
    private List<Video> videos;
    /**
     * Labels shown in the tag bar; labelCallback refills this same list, and label clicks read the
     * entry at the clicked position.
     */
    private List<VideoLabel> labels;

    /**
     * The offset argument is stored in the field so later code sees the reset, while page goes
     * straight into the request; in tag mode the label list and the video list are both requested.
     */
    private void loadVideos(int offset, int page) {
        this.offset = offset;
        if (fromType == FROM_TYPE_TAG) {
            API_Video.ins().getTagList(TAG, tags, labelCallback);
            API_Video.ins().getTypeVideoList(TAG, typeId, tagId, this.offset, PAGE_SIZE, page, refreshCallback);
        } else if (fromType == FROM_TYPE_COLUMN) {
            API_Video.ins().getColumnVideoList(TAG, columnId, this.offset, PAGE_SIZE, page, refreshCallback);
        }
    }

    /**
     * 标签
     */
    JsonResponseCallback labelCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String tips, int pageCount, boolean fromCache) {
            // Only a 200 response with a body replaces the labels; any other response leaves the
            // current labels and the bar's visibility as they were.
            if (code == 200 && jsonObject != null) {
                if (labels != null) {
                    labels.clear();
                } else {
                    labels = new ArrayList<>();
                }
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Gson gson = new Gson();
                        VideoLabel label = gson.fromJson(array.optJSONObject(i).toString(), VideoLabel.class);
                        labels.add(label);
                    }
                }
                if (labelAdapter != null) {
                    labelAdapter.notifyDataSetChanged();
                }
                // The bar stays hidden when the response has no labels, for example an empty or
                // missing "list".
                if (labels.size() == 0) {
                    labelLayout.setVisibility(View.GONE);
                } else {
                    labelLayout.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    };

    /**
     * 刷新
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String tips, int pageCount, boolean fromCache) {
            // Called before the result is checked, so the pull-to-refresh header finishes on
            // success and failure alike.
            refreshLayout.refreshComplete();
            if (code == 200 && jsonObject != null) {
                // Clearing before parsing means a successful response always replaces the previous
                // results, even when it holds no items.
                if (videos != null) {
                    videos.clear();
                }
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Gson gson = new Gson();
                        Video.TempVideo tempVideo = gson.fromJson(array.optJSONObject(i).toString(), Video.TempVideo.class);
                        Video video = tempVideo.toVideo();
                        videos.add(video);
                    }
                }
                videoAdapter.notifyDataSetChanged();
                // For 20 items this gives loadMoreFinish(false, true), for 10 to 19 items or a
                // missing "list" (false, false), and for 0 to 9 items (true, false).
                if (array != null && array.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (array != null && array.length() < 10) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (videos != null && videos.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                // On failure the old list stays in the adapter, and EmptyLayout decides from the
                // code what to show.
                emptyLayout.showEmptyOrError(code);
            }
            return false;
        }
    };

    /**
     * 加载更多
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String tips, int pageCount, boolean fromCache) {
            if (code == 200 && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Gson gson = new Gson();
                        Video.TempVideo tempVideo = gson.fromJson(array.optJSONObject(i).toString(), Video.TempVideo.class);
                        Video video = tempVideo.toVideo();
                        // Only items added by load-more get area type 1; items from a refresh keep
                        // whatever toVideo set.
                        video.setAreaType(1);
                        videos.add(video);
                    }
                }
                videoAdapter.notifyDataSetChanged();
                // Unlike a refresh, any page that is not full here, including an empty one, gives
                // loadMoreFinish(false, false).
                if (array != null && array.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // Failure shows a toast and ends loading. Nothing was added, so the next
                // load-more asks for the same offset again.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.showToast(tips);
            }
            return false;
        }
    };

    /**
     * 滚动标签到中间
     */
    private void scrollLabelToCenter(View view) {
        // distance is how far the view's centre lies right of the screen's centre in pixels; for
        // example a 100 px label at x 600 on a 1080 px screen gives 600 + 50 - 540 = 110, and a
        // negative value scrolls the other way.
        if (view != null) {
            int width = view.getMeasuredWidth();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int distance = location[0] + width / 2 - ScreenUtil.getScreenWidth() / 2;
            labelRecycler.smoothScrollBy(distance, 0);
        }
    }

    /**
     * 箭头向上旋转
     */
    private void rotateArrowUp() {
        // Turns the menu arrow from 0 to 180 degrees over 200 ms; rotateArrowDown runs the same
        // turn backwards when the popup closes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuArrow, "rotation", 0, 180);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 箭头向下旋转
     */
    private void rotateArrowDown() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuArrow, "rotation", 180, 0);
        animator.setDuration(200);
        animator.start();
    }
}
