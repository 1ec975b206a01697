/*
 * Shows a paged feed of information items under a banner header, inside a pull-to-refresh list
 * that loads more pages automatically, and plays muted inline videos whenever the network is not
 * mobile data. onCreateView builds the views once, wires the adapter and requests the first page.
 * refreshCallback replaces the list and banners, and loadMoreCallback appends to the same
 * informations list before notifying the adapter. Idle scrolling, network events and a successful
 * refresh all call playVisibleVideo, which checks the video now playing against the visible rows
 * and a visibility threshold and may hand over to playCenteredVideo. EventManager listeners are
 * registered the first time the view is built and removed in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.Banner;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.JuBaoActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.ui.adapter.InformationAdapter5;
import com.aldano.gamefy.ui.view.InfoHeadView;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own item click, unlike, video action, load-more and pull-to-refresh handler, so
 * every list interaction is routed back into the methods below.
 */
public class InfoRecommendFragment extends BaseFragment implements View.OnClickListener,
        InformationAdapter5.UnLikeListener,
        InformationAdapter5.VideoActionListener,
        LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Used as the tag for network requests (cancelled in onDestroy) and passed to the adapter;
     * playVisibleVideo also compares it with the video manager's play tag so it only switches
     * videos carrying this tag.
     */
    private static final String TAG = "InfoRecommentFragment";
    /**
     * Number of items requested per page; loadMoreCallback treats a page shorter than this as the
     * end of the feed.
     */
    private static final int PAGE_SIZE = 20;
    private static final int MAX_ITEMS = 100;

    public static final int REQUEST_CODE = 100;

    /**
     * Inflated once and reused: later onCreateView calls return this same view, which is why
     * onDestroyView detaches it from its parent.
     */
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private InformationAdapter5 adapter;
    /**
     * Start index sent to the server: 0 for a refresh or retry, the current list size for the next
     * page.
     */
    private int offset = 0;
    private InfoHeadView headView;
    private List<Banner> banners;
    private Banner advert;
    private TextView updateCountText;
    /**
     * Backing list handed to the adapter when it is constructed; every change made here is
     * followed by an adapter notify call so the rows match the list.
     */
    private List<Information> informations;
    /**
     * Read from the arguments in onAttach; 0 selects the adapter constructor with the extra true
     * flag, the name check in onUnLike and the update-count message after a refresh.
     */
    private int typeId = 0;

    /**
     * Last inline player started by this fragment; the network-change event pauses it.
     */
    private NoAudioNoneVideoView currentVideoView;
    /**
     * Player and item recorded in onVideoAction before a detail screen opens; event 12290 restarts
     * this player at the position it carries.
     */
    private NoAudioNoneVideoView pendingVideoView;
    private Information pendingInformation;
    private OnListLoadedListener listener;
    /**
     * Height of a 16:9 video that is 40dp narrower than the screen, set in onCreateView;
     * playCenteredVideo needs this much of a video to be visible before it plays it in one case.
     */
    private int videoHeight;
    /**
     * Two thirds of videoHeight; an edge row needs more than this much visible video to keep or
     * start playing.
     */
    private int playThresholdHeight;
    /**
     * First and last visible layout positions, refreshed on every scroll so the delayed play
     * runnables can read them later.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setListener(OnListLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Called by refreshCallback only when the response has a non-empty list, with the number of
     * items in that response.
     */
    public interface OnListLoadedListener {
        void onListLoaded(boolean hasData, int size);
    }

    /**
     * Stores typeId in the arguments bundle so it survives fragment recreation; onAttach reads it
     * back.
     */
    public static InfoRecommendFragment newInstance(int typeId) {
        InfoRecommendFragment fragment = new InfoRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Expects the fragment to have been built with newInstance; without arguments getArguments
        // returns null and this line throws.
        typeId = getArguments().getInt("typeId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole setup below runs only on the first call; later calls return the cached view
        // and just end any pull-to-refresh left in progress.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_info_notify, container, false);
            updateCountText = rootView.findViewById(R.id.txt_update_nums);
            refreshLayout = rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadMoreContainer = rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = rootView.findViewById(R.id.rv_community);
            // Inflated with the container only for layout parameters; attaching is done by
            // addHeaderView, and the header also receives the banner and advert data after each
            // refresh.
            headView = (InfoHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.view_info_head, container, false);
            recyclerView.addHeaderView(headView);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Example: a screen 1080px wide where 40dp is 120px gives (1080 - 120) * 9 / 16 =
            // 540px for videoHeight and 540 * 2 / 3 = 360px for playThresholdHeight.
            videoHeight = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getActivity())) * 9 / 16;
            playThresholdHeight = videoHeight * 2 / 3;
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // While the list is dragged or settling, image loading is paused; once it is idle,
            // loading resumes and, unless the network is mobile, a visible video is chosen to
            // play.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            if (!NetUtils.isMobile(InfoRecommendFragment.this.getContext())) {
                                playVisibleVideo();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // layoutManager is assigned further down in this method, before any scroll can
                    // occur, so it is set by the time this runs.
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                }
            });
            // Wraps the refresh layout and shows loading until the first response; its retry
            // button resets offset to 0 and repeats the first-page request through
            // refreshCallback.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, typeId, refreshCallback);
                }
            });
            // The lists are created only when still null, so values already held by the fragment
            // instance are kept.
            if (null == informations) {
                informations = new ArrayList<>();
            }

            if (null == banners) {
                banners = new ArrayList<>();
            }

            // The adapter is built after the lists exist, because both constructors take the
            // informations list.
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            if (typeId == 0) {
                adapter = new InformationAdapter5(getActivity(), true, informations, TAG);
            } else {
                adapter = new InformationAdapter5(getActivity(), informations, TAG);
            }
            adapter.setOnItemClickListener(this);
            adapter.setVideoListener(this);
            adapter.setUnLikeListener(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(true);
            // First page request; offset is still 0 here because it is only changed by refresh,
            // retry and load-more.
            API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, typeId, refreshCallback);

            // The same listener is registered for four event ids; onDestroy removes all four, so
            // the set here and there must stay in step.
            EventManager.ins().registListener(12290, eventListener);
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(36873, eventListener);
            EventManager.ins().registListener(4101, eventListener);
        } else if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        return rootView;
    }


    /**
     * Handles the four registered events: 12290 resumes the pending video at a given position,
     * 36873 increments a comment count, 4101 reacts to a network change, and 20482 has no action.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int arg1, int arg2, Object o) {
            switch (event) {
                case 12290:
                    // The unboxing cast requires this event to carry an Integer; any other payload
                    // throws ClassCastException.
                    final int seekPosition = (int) o;
                    final WeakHandler handler = new WeakHandler();
                    // After 200ms the pending player starts at the received position, is muted
                    // 100ms later, and the position is saved on its item so later restarts seek
                    // there too.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingVideoView != null) {
                                pendingVideoView.setSeekOnStart(seekPosition);
                                pendingVideoView.startPlayLogic();
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        pendingVideoView.setMute(true);
                                    }
                                }, 100);

                                if (pendingInformation != null) {
                                    pendingInformation.setPosition(seekPosition);
                                }
                            }
                        }
                    }, 200);
                    break;
                case 36873:
                    // Accepts an id boxed as Long or Integer; an Integer is turned into a string
                    // and parsed, for example 42 becomes "42" and then 42L.
                    if (o instanceof Long) {
                        increaseCommentCount(((long) o));
                    } else if (o instanceof Integer) {
                        increaseCommentCount(Long.valueOf("" + ((Integer) o)));
                    }
                    break;
                case 20482:

                    break;
                case 4101:
                    // A network type of 0 and mobile data both pause a playing video; any other
                    // network lets playVisibleVideo choose one.
                    if (NetUtils.getNetWorkType(getContext()) == 0) {
                        if (currentVideoView != null && currentVideoView.isInPlayingState()) {
                            currentVideoView.onVideoPause();
                        }
                    } else if (NetUtils.isMobile(getContext())) {
                        if (currentVideoView != null && currentVideoView.isInPlayingState()) {
                            currentVideoView.onVideoPause();
                        }
                    } else {
                        playVisibleVideo();
                    }
                    break;
            }
        }
    };

    /**
     * Stores the current playback position on the item before leaving, so the detail screen and
     * any later resume can start from that point; type 1 items open the video detail screen, all
     * others the game detail screen with that position.
     */
    @Override
    public void onVideoAction(NoAudioNoneVideoView iPlayerView, Information information) {
        pendingVideoView = iPlayerView;
        pendingInformation = information;
        information.setPosition(iPlayerView.getCurrentPositionWhenPlaying());
        if (information.getType() == 1) {
            InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
        } else {
            GameDetailActivity2.start(getActivity(), (int) information.getObjId(), information.getPosition());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headView != null) {
            headView.resumeBanner();
        }
    }

    /**
     * For typeId 0, an option whose name equals the literal below opens JuBaoActivity for a
     * logged-in user or the login screen otherwise, and any other option drops the row with a full
     * rebind; for other types the row is removed with an item animation.
     */
    @Override
    public void onUnLike(int position, Information information, UnLike unLike) {
        if (typeId == 0) {
            if (unLike.getName().equals("举报")) {
                if (UserManager.ins().isLogin()) {
                    JuBaoActivity.start(getContext(), 2, information.getAid());
                } else {
                    LoginActivity.start(getContext());
                }
            } else {
                informations.remove(position);
                adapter.notifyDataSetChanged();
            }
        } else {
            informations.remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinds every row after the removed one so their positions are current; for example,
            // removing position 3 from a list of 10 leaves 9 items and rebinds positions 3 to 8.
            adapter.notifyItemRangeChanged(position, informations.size() - position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the global video manager so inline playback stops while the fragment is not in
        // the foreground.
        GSYVideoManager.onPause();
        if (headView != null) {
            headView.resumeBanner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        // Removing the cached view from its old parent lets onCreateView return it again later; a
        // view can only be added to a parent when it has none.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with TAG so their callbacks do not touch views after the
        // fragment is gone, then removes the listener from the same four events registered in
        // onCreateView.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
        EventManager.ins().removeListener(36873, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * Opens a screen chosen by item type: type 5 and any type not listed save the item to history
     * and open the information detail; type 1 opens the video detail; type 6 chooses by btype,
     * passing bvalue to the web screen or parsing it as an int for the other screens, which throws
     * NumberFormatException if bvalue is not numeric.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        Information information = informations.get(position);
        if (information != null) {
            if (information.getType() == 5) {
                // The history key is the object id cast to int and turned into a string.
                UserHistoryCache.saveInfoHistory("" + (int) informations.get(position).getObjId(), informations.get(position));
                GameInformationDetailActivity.start(getContext(), (int) information.getObjId());
            } else if (information.getType() == 1) {
                InfoVideoDetailActivity.start(getActivity(), (int) information.getObjId());
            } else if (information.getType() == 6) {
                if (information.getBtype() == 1) {
                    GeneralWebActivity.start(getContext(), information.getBvalue(), false);
                } else if (information.getBtype() == 2) {
                    UserHistoryCache.saveInfoHistory("" + Integer.valueOf(information.getBvalue()), informations.get(position));
                    GameInformationDetailActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
                } else if (information.getBtype() == 3) {
                    GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
                } else if (information.getBtype() == 4) {
                    GameDetailActivity2.start(getContext(), Integer.valueOf(information.getBvalue()), 0);
                } else if (information.getBtype() == 5) {
                    SpecailTopicActivity.start(getContext(), Integer.valueOf(information.getBvalue()));
                }
            } else {
                UserHistoryCache.saveInfoHistory("" + (int) information.getObjId(), informations.get(position));
                GameInformationDetailActivity.start(getActivity(), (int) information.getObjId());
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View view1) {
        // Refresh is only allowed when the parent fragment reports it is at the top and the list
        // cannot scroll further up; the cast requires the parent to be a
        // HomeInformationNewFragment.
        return (((HomeInformationNewFragment) getParentFragment()).isAtTop()) && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull restarts from the first page; refreshCallback then clears the list, so the new
        // page replaces rather than appends.
        offset = 0;
        API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, typeId, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // Continues after the items already loaded; for example, with 40 items shown the request
        // asks for 20 items starting at offset 40.
        offset = informations.size();
        API_Information.ins().getHomePage(TAG, UserManager.ins().getUid(), offset, PAGE_SIZE, typeId, loadMoreCallback);
    }

    /**
     * Handles first load, pull-to-refresh and retry. On success it clears and refills banners and
     * the list, updates the header, notifies the adapter, schedules autoplay and sets the empty or
     * content state; on failure the current list is left as it was.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int status, boolean isFromCache) {
            refreshLayout.refreshComplete();
            if (200 == code && jsonObject != null) {
                // isFirst is true when nothing was shown before this response; it decides whether
                // the update-count message appears at once or after a delay.
                boolean isFirst = false;
                if (informations == null || informations.size() == 0) {
                    isFirst = true;
                }
                if (informations != null)
                    informations.clear();
                if (null != banners)
                    banners.clear();
                // Banners of type 1 go to the header carousel and a type 2 banner becomes the
                // advert, the last one winning; advert is not reset here, so a response with no
                // type 2 entry keeps the earlier advert.
                JSONArray jsonArray = jsonObject.optJSONArray("banner");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Banner banner = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Banner.class);
                        if (banner.getType() == 1) {
                            banners.add(banner);
                        } else if (banner.getType() == 2) {
                            advert = banner;
                        }
                    }
                }
                if (null != headView) {
                    headView.setBannerData(banners);
                    headView.setAdvertData(advert);
                }
                final JSONArray listArray = jsonObject.optJSONArray("list");
                if (listArray != null && listArray.length() > 0) {
                    for (int i = 0; i < listArray.length(); i++) {
                        Information information = new Gson().fromJson(listArray.optJSONObject(i).toString(), Information.class);
                        informations.add(information);
                    }
                    if (listener != null) {
                        listener.onListLoaded(true, listArray.length());
                    }
                    // Shown only for typeId 0 and only while the message is hidden, so refreshes
                    // that overlap do not stack timers; on later refreshes it appears after
                    // 1700ms, and each time it disappears 3000ms after it was shown.
                    if (typeId == 0 && updateCountText.getVisibility() == View.GONE) {
                        if (!isFirst) {
                            headView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateCountText.setVisibility(View.VISIBLE);
                                    updateCountText.setText("为您推荐" + listArray.length() + "条更新");
                                    headView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateCountText.setVisibility(View.GONE);
                                        }
                                    }, 3000);
                                }
                            }, 1700);
                        } else {
                            updateCountText.setVisibility(View.VISIBLE);
                            updateCountText.setText("为您推荐" + listArray.length() + "条更新");
                            headView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateCountText.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                // Waits 1000ms so the new rows are laid out before autoplay, and skips playing if
                // the fragment is no longer visible by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            playVisibleVideo();
                        }
                    }
                }, 1000);
                // Re-enables loading more after a refresh; the second flag is true when another
                // page may exist, and the failure branch passes false.
                loadMoreContainer.loadMoreFinish(false, true);
                if (informations == null || informations.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
                // The empty layout picks its empty or error state from the response code, and the
                // server message is shown as a toast.
                emptyLayout.showEmptyOrError(code);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    /**
     * Appends the next page to the list. A full page of PAGE_SIZE items keeps auto-loading
     * enabled, while a shorter page, a missing list or a failed request stops it; for example, 20
     * items keep it on and 13 turn it off.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int status, boolean isFromCache) {
            // Also ends a pull-to-refresh in case one is showing when the page arrives.
            refreshLayout.refreshComplete();
            if (200 == code && jsonObject != null) {
                JSONArray jsonArray;
                jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Information information = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Information.class);
                        informations.add(information);
                    }
                }
                adapter.notifyDataSetChanged();
                if (jsonArray == null || jsonArray.length() < PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };


    /**
     * 设置状态栏为深色或浅色模式
     */
    private void setStatusBarDark(boolean dark) {
        // Does nothing below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Only MIUI 6 or later, Flyme 4 or later, or Android M and above are handled; other
        // systems are left unchanged.
        if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemBarHelper.setStatusBarDarkMode(getActivity(), dark);
            // android6.0以后可以对状态栏文字颜色和图标进行修改
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and above the decor view flags keep a stable full-screen layout, and the
                // light-status-bar flag is added only when dark is true.
                int visibility = 0;
                if (dark) {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                getActivity().getWindow().getDecorView().setSystemUiVisibility(visibility);
            } else {
                // On MIUI or Flyme below M, the helper's immersive status bar is applied with 0.0F
                // instead.
                SystemBarHelper.immersiveStatusBar(getActivity(), 0.0F);
            }
        }
    }

    /**
     * Public entry point that applies the dark status bar mode through setStatusBarDark.
     */
    public void applyDarkStatusBar() {

        setStatusBarDark(true);

    }

    /**
     * Scrolls to the top and triggers the refresh animation, which ends in onRefreshBegin and a
     * first-page request.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Every item whose object id matches is incremented, so duplicates each gain one; the list is
     * then fully rebound even if nothing matched.
     */
    private void increaseCommentCount(long id) {
        for (Information tmp : informations) {
            if (tmp.getObjId() == id) {
                tmp.setCommentNum(tmp.getCommentNum() + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps at most one visible inline video playing. Nothing happens on mobile data. If no video
     * is playing, playCenteredVideo picks one. Otherwise the playing video's row is looked up: if
     * it is off screen, or if it is partly hidden at an edge, playback is released and moved to a
     * video that is better placed.
     */
    public void playVisibleVideo() {
        if (NetUtils.isMobile(getContext())) {
            return;
        }
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
            // Adds one to the player's position to get the layout position used for the lookup.
            final int showVideoIndex = GSYVideoManager.instance().getPlayPosition() + 1;
            View view = layoutManager.findViewByPosition(showVideoIndex);
            // A null view means the playing row is no longer laid out; the manager is released and
            // that row rebound, and after 100ms playCenteredVideo picks a video from the rows now
            // shown.
            if (view == null) {
                GSYVideoManager.releaseAllVideos();
                adapter.notifyItemChanged(showVideoIndex);
                WeakHandler handler = new WeakHandler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCenteredVideo();
                    }
                }, 100);
            } else {
                final NoAudioNoneVideoView videoView = view.findViewById(R.id.video_view);
                if (videoView != null) {
                    Rect rect = new Rect();
                    videoView.getLocalVisibleRect(rect);
                    int visiableHeight = 0;
                    // A rect with a negative top or bottom counts as 0 visible height.
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        visiableHeight = rect.bottom - rect.top;
                    }
                    // The playing row is the first visible row with no more than the threshold
                    // showing; for example, 300px visible against a 360px threshold moves playback
                    // to the video in the next row.
                    if (showVideoIndex == firstVisiblePos && visiableHeight <= playThresholdHeight && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(showVideoIndex);
                        WeakHandler handler = new WeakHandler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final NoAudioNoneVideoView videoView = layoutManager.findViewByPosition(firstVisiblePos + 1).findViewById(R.id.video_view);
                                if (videoView != null) {
                                    // A stored position of 0 means start from the beginning, so no
                                    // seek is set.
                                    if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                                        videoView.setSeekOnStart(videoView.getInformation().getPosition());
                                    }
                                    videoView.startPlayLogic();
                                    currentVideoView = videoView;
                                    // Muting is repeated 100ms after start so it also applies to
                                    // the player the manager has just set up.
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            videoView.setMute(true);
                                        }
                                    }, 100);
                                }
                            }
                        }, 100);
                    } else if (showVideoIndex == lastVisiblePos && visiableHeight <= playThresholdHeight && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(showVideoIndex);
                        WeakHandler handler = new WeakHandler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final NoAudioNoneVideoView videoView = layoutManager.findViewByPosition(lastVisiblePos - 1).findViewById(R.id.video_view);
                                if (videoView != null) {
                                    if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                                        videoView.setSeekOnStart(videoView.getInformation().getPosition());
                                    }
                                    videoView.startPlayLogic();
                                    currentVideoView = videoView;
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            videoView.setMute(true);
                                        }
                                    }, 100);
                                }
                            }
                        }, 100);
                    } else {
                        // Keeps playing when the row lies strictly inside the visible range, or is
                        // an edge row showing more than the threshold; any other case releases and
                        // reselects.
                        if ((showVideoIndex > firstVisiblePos && showVideoIndex < lastVisiblePos) || (showVideoIndex == firstVisiblePos && visiableHeight > playThresholdHeight)
                                || (showVideoIndex == lastVisiblePos && visiableHeight > playThresholdHeight)) {
                            return;
                        }
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyItemChanged(showVideoIndex);
                        WeakHandler handler = new WeakHandler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playCenteredVideo();
                            }
                        }, 100);
                    }
                }
            }
        } else {
            // A play position below 0 means no video is playing, so one is chosen from the visible
            // rows.
            playCenteredVideo();
        }
    }


    /**
     * Chooses a video from the top of the list. If the first visible row has no video view, the
     * next row's video plays only when its full videoHeight is visible. If the first row has one
     * with more than the threshold showing, that video plays; otherwise the next row's video plays
     * without a visibility check. The chosen player is started at its stored position, recorded as
     * currentVideoView and muted after 100ms.
     */
    private void playCenteredVideo() {
        NoAudioNoneVideoView videoView;
        int visiableHeight = 0;
        // layoutManager is null until onCreateView has built the list, so calls before that do
        // nothing.
        if (layoutManager == null) {
            return;
        }
        // If the first visible row is not laid out, no video is started.
        if (layoutManager.findViewByPosition(firstVisiblePos) != null) {
            videoView = layoutManager.findViewByPosition(firstVisiblePos).findViewById(R.id.video_view);
            if (videoView == null) {
                videoView = layoutManager.findViewByPosition(firstVisiblePos + 1).findViewById(R.id.video_view);
                if (videoView != null) {
                    Rect rect = new Rect();
                    videoView.getLocalVisibleRect(rect);
                    if (rect.bottom >= 0 && rect.top >= 0) {
                        visiableHeight = rect.bottom - rect.top;
                    }
                    // Here the whole video must be visible; for example, with videoHeight 540 a
                    // video showing 500px does not start.
                    if (visiableHeight >= videoHeight) {
                        if (videoView != null) {
                            if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                                videoView.setSeekOnStart(videoView.getInformation().getPosition());
                            }
                            videoView.startPlayLogic();
                            currentVideoView = videoView;
                            final NoAudioNoneVideoView finalVideoView = videoView;
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GSYVideoManager.instance().setNeedMute(true);
                                    finalVideoView.setMute(true);
                                }
                            }, 100);
                        }
                    }
                }
            } else {
                Rect rect = new Rect();
                videoView.getLocalVisibleRect(rect);
                if (rect.bottom >= 0 && rect.top >= 0) {
                    visiableHeight = rect.bottom - rect.top;
                }
                // Strictly more than the threshold is needed; exactly 360px with a 360px threshold
                // goes to the next row instead.
                if (visiableHeight > playThresholdHeight) {
                    if (videoView != null) {
                        if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                            videoView.setSeekOnStart(videoView.getInformation().getPosition());
                        }
                        videoView.startPlayLogic();
                        currentVideoView = videoView;
                        final NoAudioNoneVideoView finalVideoView = videoView;
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                finalVideoView.setMute(true);
                            }
                        }, 100);
                    }
                } else {
                    videoView = layoutManager.findViewByPosition(firstVisiblePos + 1).findViewById(R.id.video_view);
                    if (videoView != null) {
                        if (videoView.getInformation() != null && videoView.getInformation().getPosition() != 0) {
                            videoView.setSeekOnStart(videoView.getInformation().getPosition());
                        }
                        videoView.startPlayLogic();
                        currentVideoView = videoView;
                        final NoAudioNoneVideoView finalVideoView = videoView;
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                finalVideoView.setMute(true);
                            }
                        }, 100);
                    }
                }
            }
        }
    }
}
