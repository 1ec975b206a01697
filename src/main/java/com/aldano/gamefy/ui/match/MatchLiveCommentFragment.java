/*
 * Shows the comment list for a match video, a flipper of related news headlines, and timed danmaku
 * fed into a player bound from outside. newInstance stores the video id and a JSON news list. The
 * first onCreateView builds the views, wires pull-to-refresh and load-more, and calls loadData.
 * loadData requests the first comment page and the video detail, whose stored comment string
 * becomes entries that a player progress listener replays once per playback second. Every comment
 * request goes through commentCallbackFor, which stamps it with a generation so only responses
 * from the latest first-page request change the shared page and comments. The detail callback and
 * sendComment use the player and danmaku manager, so bindPlayer has to supply them first.
 */
package com.aldano.gamefy.ui.match;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.MatchDanMu;
import com.aldano.gamefy.server.entry.MatchVideoComment;
import com.aldano.gamefy.server.entry.TeamVideo;
import com.aldano.gamefy.ui.fragment.GiftVideoFragment;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.MatchCommentAdapter;
import com.aldano.gamefy.ui.widget.video.LiveVideoMatchView;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lint's ValidFragment check is silenced; instances are meant to be created through newInstance
 * with arguments.
 */
@SuppressLint("ValidFragment")
public class MatchLiveCommentFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, PtrHandler {

    /**
     * Must be decimal digits when a request is made, because every request parses it with
     * Integer.parseInt; loadData replaces an empty value with "0".
     */
    private String vid;
    private WrapRecyclerView commentList;
    private View rootView;
    private ImageButton giftButton;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private TextView emptyText;
    /**
     * Set only by bindPlayer; used when danmaku are shown during playback and after a comment is
     * sent.
     */
    private DanmakuManager danmakuManager;
    /**
     * Set only by bindPlayer; the detail callback installs its progress listener on this view's
     * player.
     */
    private LiveVideoMatchView videoView;
    private RelativeLayout newsLayout;
    private ViewFlipper newsFlipper;
    /**
     * A JSON array of news items, parsed once in initViews.
     */
    private String news;

    /**
     * Passed as the request tag on every API call made here.
     */
    String tag = "MatchLiveCommentFragment";

    ////数据
    private ArrayList<MatchVideoComment.DataEntity> comments = new ArrayList<>();

    /**
     * The keys stored here are read back in onCreate.
     */
    public static MatchLiveCommentFragment newInstance(String vid, String news) {
        MatchLiveCommentFragment fragment = new MatchLiveCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vid", vid);
        bundle.putString("news", news);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built over the same comments list object, so notifyDataSetChanged shows whatever
     * commentCallback has put in it.
     */
    private MatchCommentAdapter commentAdapter;
    private GiftVideoFragment matchHelper;

    /**
     * Arguments are read here, before onCreateView, so initViews can already use news.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vid = getArguments().getString("vid");
        news = getArguments().getString("news");
        DLOG.e("vid=" + vid);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and starts loading; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_livecommetn, null);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Switching videos reloads the first comment page and the video detail for the new id.
     */
    public void setVid(String vid) {
        this.vid = vid;
        loadData();
    }

    /**
     * Builds the news flipper, the refresh and load-more wiring, and the comment list, then starts
     * loading. loadData runs last so the views its callbacks touch already exist.
     */
    private void initViews(View view) {
        newsLayout = (RelativeLayout) view.findViewById(R.id.zixun_rel);
        newsFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
        if (!TextUtils.isEmpty(news)) {
            Gson gson = new Gson();
            // A TypeToken is needed because the list's element type is otherwise erased at
            // runtime.
            final ArrayList<TeamVideo.CReviewListEntity.NewsEntity> list = gson.fromJson(news, new TypeToken<ArrayList<TeamVideo.CReviewListEntity.NewsEntity>>() {
            }.getType());
            // A null or empty list hides the news bar, as does an empty news string.
            if (list!=null&&list.size()!=0) {
                for (int i = 0; i < list.size(); i++) {
                    TextView tv = new TextView(getActivity());
                    tv.setTextColor(Color.parseColor("#333333"));
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setText(list.get(i).getTitle());
                    newsFlipper.addView(tv);
                    // The loop index is copied into a final local so each click listener opens its
                    // own item.
                    final int index = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail screen for the clicked item's id.
                            GameInformationDetailActivity.start(getActivity(), list.get(index).getId());
                        }
                    });
                }
                newsLayout.setVisibility(View.VISIBLE);
            }else {
                newsLayout.setVisibility(View.GONE);
            }
        } else {
            newsLayout.setVisibility(View.GONE);
        }
        giftButton = (ImageButton) view.findViewById(R.id.ib_gift);
        giftButton.setOnClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.ib_text);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // Stops horizontal swipes from starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer = (LoadMoreRecycleViewContainer) view.findViewById(R.id.load_more);
        loadMoreContainer.useDefaultFooter(0);
        // Reaching the bottom of the list calls onLoadMore on this fragment.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        commentList = (WrapRecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(linearLayoutManager);
        commentAdapter = new MatchCommentAdapter(getActivity(), comments);
        commentList.setAdapter(commentAdapter);
        // Loading starts only after every view the callbacks use has been bound.
        loadData();
    }

    /**
     * Restarts from the first comment page and requests the video detail. The first-page request
     * raises the generation, so any older comment response in flight is ignored.
     */
    private void loadData() {
        if (TextUtils.isEmpty(vid))
            vid = "0";
        page = 0;
        if (!TextUtils.isEmpty(vid)) {
            // The 20 is the page size that commentCallback compares against to decide whether more
            // pages exist. A vid such as "abc" makes parseInt throw here.
            API_Video.ins().getCommentList(tag, UserManager.ins().getUid(), Integer.parseInt(vid), 7, page, 20, commentCallbackFor(page));
        }
        // The detail response has no generation check and is handled whenever it arrives.
        API_Team.ins().getVideoDetail(tag, vid, UserManager.ins().getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String msg, int flag, boolean isCache) {
                DLOG.e("vid=" + vid);
                DLOG.e("errCode=" + errCode);
                // Only a 200 with a body is handled; any other result leaves the player without a
                // danmaku listener.
                if (errCode == 200) {
                    if (response != null) {
                        DLOG.e(response.toString());
                        Gson gson = new Gson();
                        MatchDanMu matchDanMu=gson.fromJson(response.toString(),MatchDanMu.class);
                        if (matchDanMu != null && matchDanMu.getWatchVideoDetail() != null) {
                            // An empty stored comment string skips the danmaku setup, but the
                            // detail event below is still sent.
                            if (!TextUtils.isEmpty(matchDanMu.getWatchVideoDetail().getComments())) {
                                try {
                                    // The stored comments are an escaped JSON string. One level
                                    // of escaping is removed, unless the text is already plain
                                    // JSON, before parsing it as an object with a
                                    // "contents" array of {c, m} entries.
                                    String stored = matchDanMu.getWatchVideoDetail().getComments();
                                    // For example, stored text {\"contents\":[]} is wrapped in
                                    // quotes and read as a JSON string literal, giving
                                    // {"contents":[]}.
                                    String result = stored.startsWith("{\"") ? stored
                                            : (String) new JSONTokener("\"" + stored + "\"").nextValue();
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("contents");
                                    // Each entry keeps c, a comma-separated control string, and m,
                                    // the message text shown on screen.
                                    ArrayList<DanMuEntry> list = new ArrayList<DanMuEntry>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        DanMuEntry danMuData = new DanMuEntry();
                                        danMuData.setC(jsonArray.getJSONObject(i).getString("c"));
                                        danMuData.setM(jsonArray.getJSONObject(i).getString("m"));
                                        list.add(danMuData);
                                    }
                                    // The listener is called on every progress tick, so the check
                                    // below limits the work to one pass per whole second.
                                    videoView.getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                                        @Override
                                        public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                                            //下面是弹幕相关
                                            if (videoView.getDanmakuView().isShown()) {

                                                // currentPosition is in milliseconds, so 12750 gives
                                                // second 12. Later ticks within that second return
                                                // early. The field starts at -1 so second 0 is still
                                                // handled.
                                                if (lastDanmakuSecond == currentPosition / 1000)
                                                    return;
                                                lastDanmakuSecond = currentPosition / 1000;
                                                // Every entry is scanned each new second. Field 0 of
                                                // c is the second it belongs to, and field 2 chooses
                                                // between a text danmaku ("0") and a gift.
                                                for (DanMuEntry item : list) {
                                                    String[] cArr = item.getC().split(",");
                                                    // This parsing runs at playback time, outside the
                                                    // try block above, so a non-numeric first field is
                                                    // not caught by it. c also needs at least three
                                                    // fields for the check below.
                                                    int time = Integer.valueOf(cArr[0]);
                                                    if (time == currentPosition / 1000) {
                                                        if (TextUtils.equals(cArr[2], "0")) {
                                                            Danmu danmu = new Danmu();
                                                            danmu.setType(Danmu.DANMU_TYPE_COLOR);
                                                            // With five or more fields, field 4 is the sender's
                                                            // uid and is also used as the nickname. For example,
                                                            // c = "12,…,0,…,42" at second 12 shows a text
                                                            // danmaku from 42, marked as the user's own if 42 is
                                                            // the current uid.
                                                            if (cArr.length >= 5) {
                                                                danmu.setUid(cArr[4]);
                                                                danmu.setNickname(cArr[4]);
                                                                if (TextUtils.equals(cArr[4], UserManager.ins().getUid())) {
                                                                    danmu.setSelf(true);
                                                                }
                                                            } else {
                                                                danmu.setUid("");
                                                            }
                                                            danmu.setLive(true);
                                                            // nextInt(8) gives 0 to 7, so the gift id is 1 to 8.
                                                            danmu.setGiftId(new Random().nextInt(8) + 1);
                                                            danmu.setGiftName("弹幕");
                                                            danmu.setGiftNum(1);
                                                            danmu.setContent(item.getM());
                                                            danmu.setColorType(1);
                                                            danmakuManager.addDanmaku(danmu);
                                                            DLOG.e("弹幕");
                                                        } else {
                                                            // Any value of field 2 other than "0" hands the
                                                            // whole entry to the player as a gift.
                                                            DLOG.e("打赏");
                                                            if (videoView != null) {
                                                                videoView.setGift(item);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    // Malformed stored comments leave no progress listener
                                    // installed, but the detail event below is still sent.
                                    e.printStackTrace();
                                    DLOG.e("e====" + e.getMessage());
                                }
                            }
                        }

                        try {
                            // Forwards the WatchVideoDetail object as JSON text through the event
                            // bus; a missing key throws and is only printed.
                            EventManager.ins().sendEvent(32785, 0, 0, response.getJSONObject("WatchVideoDetail").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Zero-based comment page index shared by refresh, load-more, sendComment and the response
     * handler.
     */
    int page = 0;
    // 上次处理弹幕的播放秒数，避免同一秒重复发送
    private int lastDanmakuSecond = -1;
    // Raised for every page-0 request; comment responses from an older value are ignored.
    private int commentGeneration = 0;
    /**
     * Shared response handler. It relies on commentCallbackFor having set page to the page of the
     * request being answered.
     */
    ResponseCallback commentCallback = new ResponseCallback() {
        // Holds the most recently parsed comment page.
        private MatchVideoComment comment;

        @Override
        public boolean onResponse(Object response, int errCode, String msg, int flag, boolean isCache) {
            // Anything that does not reach a status of 200 leaves this false, which triggers the
            // page rollback at the end.
            boolean loaded = false;
            // errCode 0 means raw bytes arrived, and the real result is the "status" field inside
            // them. errCode -1 ends the refresh. Any other code leaves the refresh state
            // untouched.
            if (errCode == 0) {
                // The bytes are decoded with the platform's default charset.
                if (response != null && response instanceof byte[]) {
                    try {
                        JSONObject body = new JSONObject(new String((byte[]) response));
                        // A body without a status field counts as -1 and is treated as a failure.
                        int status = body.optInt("status", -1);
                        String message = body.optString("msg");
                        if (status == 200) {
                            comment = new Gson().fromJson(body.toString(), MatchVideoComment.class);
                            // The first page replaces the list; later pages are appended.
                            if (page == 0) {
                                comments.clear();
                                comments.addAll(comment.getData());
                            } else {
                                comments.addAll(comment.getData());
                            }
                            // A full page of 20 reports that more may follow, and a shorter one
                            // that no more do. For example, page 0 with 20 items, then page 1 with
                            // 5 items, stops further loading.
                            if (comment.getData().size() == 20) {
                                loadMoreContainer.loadMoreFinish(false, true);
                            } else {
                                loadMoreContainer.loadMoreFinish(false, false);
                            }
                            // Called again with the first flag set whenever the whole list holds
                            // fewer than 20 items, e.g. a first page of 7.
                            if (comments.size() < 20) {
                                loadMoreContainer.loadMoreFinish(true, false);
                            }
                            loaded = true;
                            commentAdapter.notifyDataSetChanged();
                            if (comments.size() != 0) {
                                emptyText.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLOG.d("json parse error!");
                    }
                    // Called for every byte response, whether or not it parsed.
                    refreshLayout.refreshComplete();
                }
            } else if (errCode == -1) {
                refreshLayout.refreshComplete();
            }
            // On failure the page is stepped back and the footer is left open for more. For
            // example, a failed request for page 2 resets page to 1, so the next load-more asks
            // for page 2 again.
            if (!loaded) {
                if (page > 0) {
                    page -= 1;
                }
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /**
     * A first-page request raises the shared generation; later pages reuse the current one. If a
     * refresh is stamped 3 and sendComment then reloads as 4, every response stamped 3 is dropped,
     * including pending page-1 results.
     */
    private ResponseCallback commentCallbackFor(final int requestPage) {
        final int generation = requestPage == 0 ? ++commentGeneration : commentGeneration;
        return new ResponseCallback() {
            @Override
            public boolean onResponse(Object response, int errCode, String msg, int flag, boolean isCache) {
                if (generation != commentGeneration) {
                    return false;
                }
                // page is restored to this request's page before delegating, so the first-page
                // check and the rollback apply to this response and not to whatever page has
                // become since.
                page = requestPage;
                return commentCallback.onResponse(response, errCode, msg, flag, isCache);
            }
        };
    }

    /**
     * Sends the text as a danmaku for vid. On a 200 it shows the danmaku locally as the user's own
     * and reloads the first comment page. It needs a numeric vid and a bound danmakuManager.
     */
    public void sendComment(int color, final String text) {
        API_Video.ins().sendDanmu(tag, UserManager.ins().getUid(), Integer.parseInt(vid),
                7, "1111111111", 0, 25, color, text, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errCode, String msg, int flag, boolean isCache) {
                        DLOG.e("errCode=" + errCode);
                        if (errCode == 200) {
                            Danmu danmu = new Danmu();
                            danmu.setType(Danmu.DANMU_TYPE_COLOR);
                            danmu.setUid(UserManager.ins().getUid());
                            danmu.setNickname(UserManager.ins().getName());
                            danmu.setSelf(true);
                            danmu.setLive(true);
                            danmu.setGiftId(new Random().nextInt(8) + 1);
                            danmu.setGiftName("弹幕");
                            danmu.setGiftNum(1);
                            danmu.setContent(text);
                            danmu.setColorType(1);
                            danmakuManager.addDanmaku(danmu);
                            // Reset so the reload replaces the list and the new comment appears
                            // with the rest.
                            page = 0;
                            API_Video.ins().getCommentList(tag, UserManager.ins().getUid(), Integer.parseInt(vid), 7, page, 20, commentCallbackFor(page));
                        }
                        return false;
                    }
                });
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // page is advanced before the request and is rolled back if it fails, so the next load
        // asks for the same page again.
        page = page + 1;
        API_Video.ins().getCommentList(tag, UserManager.ins().getUid(), Integer.parseInt(vid), 7, page, 20, commentCallbackFor(page));
    }

    /**
     * Pull-to-refresh is allowed only when the comment list is scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always restarts at the first page under a new generation.
        page = 0;
        API_Video.ins().getCommentList(tag, UserManager.ins().getUid(), Integer.parseInt(vid), 7, page, 20, commentCallbackFor(page));
    }

    /**
     * Supplies the player view and danmaku manager that loadData's progress listener and
     * sendComment use.
     */
    public void bindPlayer(LiveVideoMatchView liveVideoMatchView, DanmakuManager danmakuManager) {
        if (this.danmakuManager != null) {
            this.danmakuManager = null;
        }
        this.danmakuManager = danmakuManager;
        if (this.videoView != null) {
            this.videoView = null;
        }
        this.videoView = liveVideoMatchView;
    }

    @Override
    public void onClick(View v) {
        // Only the gift button is handled: a logged-in user triggers event 32775, and anyone else
        // is sent to the login screen.
        switch (v.getId()) {
            case R.id.ib_gift:
                if (UserManager.ins().isLogin()) {
                    EventManager.ins().sendEvent(32775, 0, 0, null);
                } else {
                    LoginActivity.start(getActivity());
                }
                break;

        }
    }
}
