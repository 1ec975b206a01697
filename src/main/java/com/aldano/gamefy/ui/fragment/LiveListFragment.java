/*
 * Shows the live-hall home list: a header view with a category grid, banner video and online count
 * sits above a recycler of cards. All three are rebuilt from one home-list response. onCreateView
 * builds the views once and requests the list, and homeListCallback clears and refills the
 * categories, banners and cards, then notifies the adapter and switches the empty layout.
 * Pull-to-refresh and the empty-layout retry button re-send the same request with the same
 * callback. While scrolling, the offset is compared with a 16:9 video height to pause or resume
 * the banner video through LiveTVManager. Event 4102 is handled from creation to destruction,
 * while events 8195, 8196 and 8198 are handled only while resumed.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.LiveTVManager;
import com.aldano.gamefy.logic.TVProgramManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.LiveBanner;
import com.aldano.gamefy.server.entry.LiveCard;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.LiveCardAdapter;
import com.aldano.gamefy.ui.view.LiveListHeadView;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.EmptyLayout;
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
 * 直播大厅单元
 */
public class LiveListFragment extends BaseFragment implements PtrHandler {

    /**
     * Tags every home-list request so that onDestroy can cancel the pending ones with
     * HttpUtils.cancelTag.
     */
    private static final String TAG        = "LiveListFragment";
    /**
     * Kept after onDestroyView, so a later onCreateView returns this same tree and all the view
     * fields below stay bound to it.
     */
    private View rootView;

    private PtrClassicFrameLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private LiveCardAdapter adapter;
    /**
     * The three lists are created once, then cleared and refilled by homeListCallback; the adapter
     * is built over cards and only told to refresh afterwards.
     */
    private List<LiveCard> cards;
    private List<LiveBanner> banners;
    private List<Category> categories;
    private LiveListHeadView headView;
    private Live currentLive;
    private TextView onlineCountView;
    /**
     * Height of a full-width 16:9 video; a 1080 px wide screen gives 1080 * 9 / 16 = 607 after
     * integer division.
     */
    private int videoHeight;

    /*滚动时是否是播放状态*/
    private boolean videoPlaying = false;

    /**
     * Handles events by tag, and each branch null-checks its view. For 4102, obj must be an
     * Integer, because the cast unboxes it and fails on null or any other type.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int tag, int arg1, int arg2, Object obj) {
            switch (tag) {
                case 4102: {
                    int type = (int) obj;
                    if (headView != null) {
                        headView.setVolume(type);
                    }
                    break;
                }
                case 8195:
                    if (headView != null) {
                        headView.refreshProgram();
                    }
                    break;
                case 8196:
                    if (headView != null) {
                        headView.refreshTime();
                    }
                    break;

                case 8198:
                    if (onlineCountView != null) {
                        // arg2 carries the online count, which is formatted and appended to the
                        // localized label.
                        String person = GamefyApp.getResString(R.string.tv_person_count) + StringUtil.formatNumber(getContext(), arg2);
                        onlineCountView.setText(person);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires everything and starts the first load. Later calls
        // reuse rootView, which onDestroyView detached, and only end any refresh indicator.
        if (rootView == null) {
            DLOG.d("onCreateView");
            rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_live);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Inflated without a parent so it can be handed to the recycler as a header view.
            headView = (LiveListHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.view_live_list_head, null);
            onlineCountView = (TextView) headView.findViewById(R.id.tv_online_num);
            recyclerView.addHeaderView(headView);
            // Stops horizontal drags from starting pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            videoHeight = GamefyApp.getScreenWidth() * 9 / 16;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    int scrollOffset = getScrollOffset();

                    // With no banners there is no video to control, so scrolling does nothing.
                    if (banners == null || banners.size() <= 0) {
                        return;
                    }

                    // Past the video height a pause is sent on every scroll event. videoPlaying
                    // makes the resume fire only once, when the list scrolls back within the
                    // video.
                    if (scrollOffset > videoHeight) {
                        videoPlaying = false;
                        LiveTVManager.ins(getActivity()).scrollPauseVideo();
                    } else {
                        if (videoPlaying == false) {
                            videoPlaying = true;
                            LiveTVManager.ins(getActivity()).scrollResumeVideo();
                        }
                    }
                }
            });

            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry reloads the parent hall, the program data and this list together.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    ((HomeLiveFragment) getParentFragment()).loadLiveHall();
                    TVProgramManager.ins().initData();
                    API_Live.ins().getHomeLiveList(TAG, homeListCallback);
                }
            });
            if (categories == null) {
                categories = new ArrayList<>();
            }
            if (cards == null) {
                cards = new ArrayList<LiveCard>();
            }
            if (banners == null) {
                banners = new ArrayList<LiveBanner>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new LiveCardAdapter(getActivity(), cards);
            recyclerView.setAdapter(adapter);

            // Registered once with the view and removed only in onDestroy, so volume changes reach
            // the header even while paused.
            EventManager.ins().registListener(4102, eventListener);

            API_Live.ins().getHomeLiveList(TAG, homeListCallback);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Program, time and online-count updates are received only between onResume and onPause,
        // which removes the same three tags.
        EventManager.ins().registListener(8195, eventListener);
        EventManager.ins().registListener(8196, eventListener);
        EventManager.ins().registListener(8198, eventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.ins().removeListener(8195, eventListener);
        EventManager.ins().removeListener(8196, eventListener);
        EventManager.ins().removeListener(8198, eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight list requests so their callback does not run after destruction.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4102, eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (headView != null) {
            headView.release();
        }

        // A view that still has a parent cannot be added to another container, so the kept root is
        // detached here to let the next onCreateView return it again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    JsonResponseCallback homeListCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject reponse, int errCode, String errMsg, int tag, boolean isCache) {
            // Ends the pull indicator first, whatever the result.
            refreshLayout.refreshComplete();
            // Success needs a body and code 200. The lists are cleared so new data replaces the
            // old instead of appending to it.
            if (reponse != null && errCode == 200) {
                if (categories != null) {
                    categories.clear();
                }
                if (cards != null) {
                    cards.clear();
                }
                if (banners != null) {
                    banners.clear();
                }
                // Server categories come first; four fixed local entries are then always appended
                // after them.
                JSONArray top = reponse.optJSONArray("topClass");
                if (top != null && top.length() > 0) {
                    for (int i = 0; i < top.length(); i++) {
                        Category category = new Gson().fromJson(top.optJSONObject(i).toString(), Category.class);
                        categories.add(category);
                    }
                }

                Category beauty = new Category();
                beauty.setName(GamefyApp.getResString(R.string.category_beauty_live));
                categories.add(beauty);

                Category event = new Category();
                event.setName(GamefyApp.getResString(R.string.category_event));
                categories.add(event);

                Category rank = new Category();
                rank.setName(GamefyApp.getResString(R.string.category_rank));
                categories.add(rank);


                Category more = new Category();
                more.setName(GamefyApp.getResString(R.string.game_more));
                categories.add(more);

                if (headView != null) {
                    headView.setCategoryData(categories);
                }

                // Banners are flattened from the topRooms array of every bannerDetail entry, and
                // null entries are skipped.
                JSONArray banner = reponse.optJSONArray("bannerDetail");
                if (banner != null && banner.length() > 0) {
                    for (int i = 0; i < banner.length(); i++) {
                        JSONObject beans = banner.optJSONObject(i);
                        if (beans == null) {
                            continue;
                        }
                        JSONArray rooms = beans.optJSONArray("topRooms");
                        if (rooms != null && rooms.length() > 0) {
                            for (int j = 0; j < rooms.length(); j++) {
                                LiveBanner room = new Gson().fromJson(rooms.optJSONObject(j).toString(), LiveBanner.class);
                                banners.add(room);
                            }
                        }
                    }
                }

                if (headView != null) {
                    headView.setBannerData(banners);
                }

                // The nine-live card goes in just before class index 2 is processed. With fewer
                // than three classes it is appended after them all, and with none it is added
                // alone, so it is added at most once.
                JSONArray classes = reponse.optJSONArray("classDetail");
                if (classes != null && classes.length() > 0) {
                    for (int i = 0; i < classes.length(); i++) {
                        if (i==2){
                            addNineClassCard(reponse, cards);
                        }
                        // The card starts from the class JSON, and then only the first two
                        // nineGirls entries are merged into its list.
                        LiveCard card = new LiveCard(classes.optJSONObject(i));
                        card.setType(LiveCard.TYPE_VIDEO);
                        JSONArray lives = classes.optJSONObject(i).optJSONArray("nineGirls");
                        if (lives != null && lives.length() > 0) {
                            for (int j = 0; j < lives.length(); j++) {
                                Live live = new Live(lives.optJSONObject(j));
                                // j == 0 goes to index 1 and j == 1 to index 2 when the list is
                                // long enough, otherwise to the end. For example, [a,b,c,d] with
                                // nineGirls [x,y] becomes [a,x,b,c,d] and then [a,x,y,b,c,d].
                                if (j == 0) {
                                    if (card.getLiveList().size() < 2) {
                                        card.getLiveList().add(live);
                                    } else {
                                        card.getLiveList().add(1, live);
                                    }
                                } else if (j == 1) {
                                    if (card.getLiveList().size() < 3) {
                                        card.getLiveList().add(live);
                                    } else {
                                        card.getLiveList().add(2, live);
                                    }
                                }
                            }
                        }
                        // Class cards that end up with no lives are dropped.
                        if (card.getLiveList() != null && card.getLiveList().size() > 0) {
                            cards.add(card);
                        }
                    }
                    if (classes.length() < 3) {
                        addNineClassCard(reponse, cards);
                    }
                } else {
                    addNineClassCard(reponse, cards);
                }

                // Recommended categories become one tag card, added after all the other cards.
                JSONArray recommand = reponse.optJSONArray("recommandClass");

                if (recommand != null && recommand.length() > 0) {
                    LiveCard recard = new LiveCard();
                    recard.setType_title("推荐分类");
                    recard.setType(LiveCard.TYPE_TAG);
                    List<Category> newCategories = new ArrayList<>();
                    for (int k = 0; k < recommand.length(); k++) {
                        Category recategory = new Gson().fromJson(recommand.optJSONObject(k).toString(), Category.class);
                        newCategories.add(recategory);
                    }
                    recard.setCategoryList(newCategories);
                    cards.add(recard);
                }

                adapter.notifyDataSetChanged();
                // The empty state is shown only when all three lists are empty.
                if (banners.size() == 0 && cards.size() == 0 && categories.size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // Cached failures are ignored; only a failed network response shows the error
                // state and a toast.
                if (!isCache) {
                    emptyLayout.showEmptyOrError(errCode);
                    ToastUtils.showToast(errMsg);
                }
            }
            return false;
        }
    };

    /**
     * Builds a card from every entry of nineClassDetail; nothing is added when that array is
     * missing or empty.
     */
    private void addNineClassCard(JSONObject response, List<LiveCard> cards) {
        JSONArray nineGirls = response.optJSONArray("nineClassDetail");
        if (nineGirls != null && nineGirls.length() > 0) {
            LiveCard c = new LiveCard();
            c.setType_title(getString(R.string.category_beauty_live));
            c.setType(LiveCard.TYPE_NINE);
            List<Live> lives = new ArrayList<>();
            for (int n = 0; n < nineGirls.length(); n++) {
                Live live = new Live(nineGirls.optJSONObject(n));
                lives.add(live);
            }
            c.setLiveList(lives);
            cards.add(c);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the parent's app bar is expanded and the recycler can
        // still be pulled down at its top.
        return ((HomeLiveFragment) getParentFragment()).isAppBarExpanded() && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh re-sends the same request, and homeListCallback ends the indicator when the
        // response arrives.
        API_Live.ins().getHomeLiveList(TAG, homeListCallback);
    }

    /**
     * Returns null until onCreateView has created the header.
     */
    public ViewGroup getVideoContainer() {
        if (headView != null) {
            return headView.getVideoContainer();
        }
        return null;
    }

    public ImageButton getStartButton() {
        if (headView != null) {
            return headView.getStartButton();
        }
        return null;
    }

    /**
     * Does the same as pauseVideo: both only call the header's onPause.
     */
    public void stopVideo() {
        if (headView != null) {
            headView.onPause();
        }
    }

    public void pauseVideo() {
        if (headView != null) {
            headView.onPause();
        }
    }

    /**
     * Asks the header to play the banner currently selected.
     */
    public void playVideo() {
        if (headView != null) {
            headView.playCurrentBanner();
        }
    }

    /**
     * 1.直播大厅页滚动高度
     */
    public int getScrollOffset() {
        // Estimates the scroll distance as position times row height minus the top of the first
        // visible child, which treats earlier rows as equal in height.
        if (recyclerView == null) {
            return 0;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firVisiPos = lm.findFirstVisibleItemPosition();
        View child = lm.findViewByPosition(firVisiPos);
        if (child == null) {
            return 0;
        }
        int viewHeight = child.getHeight();
        // Rows shorter than the video height count as that height. For example, position 2 with a
        // 300 px row, a 607 px video and a top of -50 gives 2 * 607 + 50 = 1264.
        if (viewHeight < videoHeight) {  //这里要处理好Head和空View
            viewHeight = videoHeight;
        }
        return firVisiPos * viewHeight - child.getTop();
    }

    /**
     * Same threshold as the scroll listener, but resume is sent whenever the list is within the
     * video height and videoPlaying is left unchanged.
     */
    public void updateVideoPlayback(boolean isMax){
        if (banners == null||banners.size()==0){
            return;
        }

        if (getScrollOffset() > videoHeight) {  //判断是否滚动到视频控件外
            LiveTVManager.ins(getActivity()).scrollPauseVideo();
        } else {
            LiveTVManager.ins(getActivity()).scrollResumeVideo();
        }
    }
}
