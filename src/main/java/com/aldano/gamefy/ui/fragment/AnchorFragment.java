/*
 * Shows one anchor's profile header above a paged list of that anchor's posts, and lets the user
 * follow or unfollow the anchor. loadAnchor stores the ids and asks for the anchor record. Its
 * callback fills the header, publishes the anchor through EventManager and requests the first page
 * of posts. That page's callback replaces the shared dynamics list and sets the load-more state,
 * and scrolling on calls onLoadMore, which appends further pages through a second callback. The
 * two header tabs swap the list for placeholder items, and only the posts tab fetches data again.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.server.entry.Dynamic;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.DynamicAdapter;
import com.aldano.gamefy.ui.dialog.UserCardDialog;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header widgets and as the load-more handler for the list
 * container, so both kinds of user input arrive here.
 */
public class AnchorFragment extends BaseFragment implements View.OnClickListener,LoadMoreHandler{
    private static final String TAG = "AnchorFragment";
    /**
     * Number of posts asked for per request; a page holding exactly this many is read as a sign
     * that more may follow.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Selected header tab: 1 for posts, 2 for video. It starts on posts, so tapping the posts tab
     * does nothing until the video tab has been chosen.
     */
    private int tabType = 1;

    private View                        rootView;
    private WrapRecyclerView            recyclerView;
    private LoadMoreRecycleViewContainer          loadMoreContainer;
    private View                        headView;
    private RelativeLayout              anchorLayout;
    private RoundedImageView            avatarView;
    private CustomGradeNumView          gradeNumView;
    private TextView                    titleView;
    private TextView                    nicknameView;
    private TextView                    noticeView;
    private TextView                    fansCountView;
    private TextView                    hotCountView;
    private TextView                    dynamicTab;
    private TextView                    videoTab;
    private ImageView                   followView;
    private DynamicAdapter              dynamicAdapter;
    /**
     * Backing list handed to dynamicAdapter; callbacks and tab switches change this same instance
     * and then notify the adapter, and the field is only assigned once, while it is null.
     */
    private List<Dynamic>               dynamics;

    /**
     * Set by loadAnchor; userId keys every post request and both follow calls, while roomId goes
     * only into focusOn.
     */
    private String                      roomId;
    private String                      userId;
    private String                      entryFrom;
    /**
     * Anchor record parsed from the server; it is null until the info callback succeeds, and each
     * use outside that callback checks for null first.
     */
    private Anchor                      anchor;
    /**
     * Index of the first post to request: 0 for a first page, otherwise the current list size.
     */
    private int                         dynamicOffset = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once; later calls return the cached rootView with its
        // widgets, header and adapter intact.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_anchor, container, false);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_dynamic);

            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            // The header is inflated with no parent and attached to the recycler as a header view,
            // so it scrolls along with the posts.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_live_anchor_head, null);
            anchorLayout = (RelativeLayout) headView.findViewById(R.id.rl_anchor);
            avatarView = (RoundedImageView) headView.findViewById(R.id.iv_avatar);
            gradeNumView = (CustomGradeNumView) headView.findViewById(R.id.grade_num_view);
            titleView = (TextView) headView.findViewById(R.id.tv_title);
            nicknameView = (TextView) headView.findViewById(R.id.tv_nickname);
            noticeView = (TextView) headView.findViewById(R.id.tv_notice);
            followView = (ImageView) headView.findViewById(R.id.iv_follow);
            fansCountView = (TextView) headView.findViewById(R.id.tv_follow_count);
            hotCountView = (TextView) headView.findViewById(R.id.tv_hot_count);
            dynamicTab = (TextView) headView.findViewById(R.id.tv_anchor_dynamic);
            videoTab = (TextView) headView.findViewById(R.id.tv_anchor_video);
            recyclerView.addHeaderView(headView);
            ((LinearLayout.LayoutParams)anchorLayout.getLayoutParams()).width = GamefyApp.getScreenWidth();

            loadMoreContainer.useDefaultFooter(8);
            loadMoreContainer.setAutoLoadMore(true);
            // Registers this fragment as the load-more handler, so onLoadMore is where each
            // further page is requested.
            loadMoreContainer.setLoadMoreHandler(this);

            avatarView.setOnClickListener(this);
            followView.setOnClickListener(this);
            dynamicTab.setOnClickListener(this);
            videoTab.setOnClickListener(this);

            if(dynamics == null){
                dynamics = new ArrayList<Dynamic>();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is given the list itself, so later changes to dynamics appear once
            // notifyDataSetChanged is called.
            dynamicAdapter = new DynamicAdapter(getActivity(), dynamics);
            recyclerView.setAdapter(dynamicAdapter);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its container, because a view that still has a parent
        // cannot be added again when onCreateView returns it next time.
        if(rootView != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with TAG, which covers the anchor info and post
        // requests; follow and unfollow are sent with a different tag and are not cancelled here.
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_avatar:
                if(anchor != null){
                    // The dialog gets the anchor's uid and its numeric room id converted to text.
                    UserCardDialog dialog = new UserCardDialog(getContext(),anchor.getUid(),String.valueOf(anchor.getRoomid()));
                    dialog.show();
                }
                break;
            case R.id.iv_follow:
                // Signed-out users are sent to login; otherwise the current focus flag picks
                // between unfollow and follow. The icon and fan count are not changed here, since
                // setFollowState does that.
                if(!UserManager.ins().isLogin()) {
                    LoginActivity.start(getActivity());
                }else{
                    if(anchor != null){
                        if(anchor.isFocusStatus()){
                            unfollow();
                        }else{
                            follow();
                        }
                    }
                }
                break;
            case R.id.tv_anchor_dynamic:
                // Switching to posts shows one placeholder item of type 2, calls loadMoreFinish
                // with true,false and recolours both tabs. It then fetches the first page again
                // through firstPageCallback.
                if(tabType != 1) {
                    tabType = 1;
                    if(dynamics != null){
                        dynamics.clear();
                    }
                    Dynamic dynamic = new Dynamic();
                    dynamic.setItemType(2);
                    dynamics.add(dynamic);
                    dynamicAdapter.notifyDataSetChanged();
                    loadMoreContainer.loadMoreFinish(true,false);

                    dynamicTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.live_title_color));
                    dynamicTab.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                    videoTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.live_desc_color));
                    videoTab.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.live_dynamic_tab_sel_color));

                    // dynamicOffset is reset here, so this request starts from the first entry.
                    dynamicOffset = 0;
                    API_Information.ins().getPersonTopicList(TAG,userId, dynamicOffset,PAGE_SIZE,firstPageCallback);
                }
                break;
            case R.id.tv_anchor_video:
                // Switching to video also shows the type-2 placeholder but sends no request. After
                // three seconds the list is swapped for a single type-3 item, the same type the
                // posts tab shows when it has no entries.
                if(tabType != 2) {
                    tabType = 2;
                    if(dynamics != null){
                        dynamics.clear();
                    }
                    Dynamic dynamic = new Dynamic();
                    dynamic.setItemType(2);
                    dynamics.add(dynamic);
                    dynamicAdapter.notifyDataSetChanged();
                    loadMoreContainer.loadMoreFinish(true,false);

                    dynamicTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.live_desc_color));
                    dynamicTab.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.live_dynamic_tab_sel_color));
                    videoTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.live_title_color));
                    videoTab.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));

                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped if the user returned to the posts tab within the delay, so
                            // posts loaded there are not wiped out.
                            if(tabType == 2) {
                                if (dynamics != null) {
                                    dynamics.clear();
                                }
                                Dynamic dynamic = new Dynamic();
                                dynamic.setItemType(3);
                                dynamics.add(dynamic);
                                dynamicAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 3000);
                }
                break;
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next offset is the number of items now held; after a full first page of 10 posts the
        // next request starts at 10.
        dynamicOffset = dynamics.size();
        API_Information.ins().getPersonTopicList(TAG,userId, dynamicOffset,PAGE_SIZE,nextPageCallback);
    }

    /**
     * 加载主播信息
     * @param roomId
     * @param userId
     * @param entryFrom
     */
    public void loadAnchor(String roomId,String userId,String entryFrom){
        // Stores the ids that the later callbacks and follow calls read, then requests the anchor
        // record with the signed-in user's id alongside the anchor's. This must run after
        // onCreateView, because anchorInfoCallback writes to the header views.
        this.roomId = roomId;
        this.userId = userId;
        this.entryFrom = entryFrom;
        API_Live.ins().getAnthorInfo(TAG, UserManager.ins().getUid(),userId,anchorInfoCallback);
    }

    /**
     * 设置关注状态
     * @param focus
     */
    public void setFollowState(boolean focus){
        // Updates the icon, the cached focus flag and the fan count locally. Following adds one;
        // unfollowing subtracts one but never below zero, so 12 becomes 11 and 0 stays 0. The
        // count is only redrawn when the anchor has loaded.
        if(focus){
            followView.setImageResource(R.drawable.ic_chat_follow_yes);
            if(anchor != null){
                anchor.setFocusStatus(true);
                anchor.setFansNum(anchor.getFansNum()+1);
                fansCountView.setText(getContext().getString(com.aldano.gamefy.R.string.live_anchor_fans, StringUtil.formatNumber(getContext(),anchor.getFansNum())));
            }
        }else{
            followView.setImageResource(R.drawable.ic_chat_follow_no);
            if(anchor != null){
                anchor.setFocusStatus(false);
                if(anchor.getFansNum() > 0){
                    anchor.setFansNum(anchor.getFansNum()-1);
                }
                fansCountView.setText(getContext().getString(com.aldano.gamefy.R.string.live_anchor_fans, StringUtil.formatNumber(getContext(),anchor.getFansNum())));
            }
        }
    }

    /**
     * 设置主播等级
     * @param grade
     */
    public void setAnchorGrade(int grade){
        // Ignored until the anchor has loaded; after that, both the stored grade and the grade
        // view are updated.
        if(anchor != null){
            anchor.setAnchorGrade(grade);
            gradeNumView.setLevel(grade,1);
        }
    }

    /**
     * 关注
     */
    private void follow(){
        if(!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
        }else{
            // Sends the signed-in user's id and name, the anchor's userId and roomId and the app
            // token. On status 200 it only raises an event and shows a toast, and the icon and
            // count are left untouched.
            API_Live.ins().focusOn("http",UserManager.ins().getUid(),userId,roomId,
                    UserManager.ins().getName(),GamefyApp.getToken(),new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errorno, String errstring, int extra, boolean cache) {
                            if(errorno == 200){
                                EventManager.ins().sendEvent(28692,0,0,null);
                                ToastUtils.showToast("关注成功");
                            }else{
                                ToastUtils.showToast(errstring);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * 取消关注
     */
    private void unfollow(){
        if(!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
        }else{
            // Mirrors follow but without the room id or user name; success raises a different
            // event id.
            API_Live.ins().cancelFocus("http",UserManager.ins().getUid(),
                    userId,GamefyApp.getToken(),new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errorno, String errstring, int extra, boolean cache) {
                            if(errorno == 200){
                                EventManager.ins().sendEvent(28693,0,0,null);
                                ToastUtils.showToast("取消关注成功");
                            }else{
                                ToastUtils.showToast(errstring);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * 获取主播信息回调
     */
    JsonResponseCallback anchorInfoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorno, String errstring, int extra, boolean cache) {
            DLOG.e("errcode=" + errorno);
            // Any status other than 200, or a missing body, leaves the header and the list
            // untouched.
            if(errorno == 200 && response != null){
                DLOG.json(response.toString());
                anchor = new Gson().fromJson(response.toString(),Anchor.class);
                // The record is tagged with the requested userId, which the user card dialog and
                // every later post item read back through getUid.
                anchor.setUid(userId);
                // Publishes the parsed anchor as the event payload before the header is filled.
                EventManager.ins().sendEvent(28691,0,0,anchor);
                dynamicOffset = 0;
                // The first page is requested only now, so the anchor fields the post callback
                // copies into each item are already set.
                API_Information.ins().getPersonTopicList(TAG,userId, dynamicOffset,PAGE_SIZE,firstPageCallback);
                if(anchor.isFocusStatus()){
                    followView.setImageResource(R.drawable.ic_chat_follow_yes);
                }else{
                    followView.setImageResource(R.drawable.ic_chat_follow_no);
                }
                // Hides the follow button when signed-in users view their own profile; INVISIBLE
                // keeps the button's space in the layout.
                if(TextUtils.equals(UserManager.ins().getUid(), userId)){
                    followView.setVisibility(View.INVISIBLE);
                }
                ImageLoader.ins().loadImage(getActivity(), anchor.getHeadPic(),R.drawable.ic_def_avatar,avatarView);
                titleView.setText(anchor.getRoomTitle());
                nicknameView.setText(anchor.getNickName());
                noticeView.setText(anchor.getRoomNotice());
                gradeNumView.setLevel(anchor.getAnchorGrade(),1);
                hotCountView.setText(getContext().getString(R.string.live_anchor_hot, StringUtil.formatNumber(getContext(),anchor.getRenqi())));
                fansCountView.setText(getContext().getString(R.string.live_anchor_fans, StringUtil.formatNumber(getContext(),anchor.getFansNum())));
            }
            return false;
        }
    };

    /**
     * 动态回调--第一页
     */
    JsonResponseCallback firstPageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorno, String errstring, int extra, boolean cache) {
            if(errorno == 200 && response != null){
                // A first page replaces everything, including any placeholder left by a tab
                // switch.
                if(dynamics != null){
                    dynamics.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if(array != null && array.length() > 0){
                    for(int i = 0;i<array.length();i++){
                        // Each entry is parsed on its own, marked type 1, and stamped with the
                        // anchor's id, name, picture and grade when the anchor is known.
                        Dynamic dynamic = new Gson().fromJson(array.optJSONObject(i).toString(),Dynamic.class);
                        dynamic.setItemType(1);
                        if(anchor != null){
                            dynamic.setUid(anchor.getUid());
                            dynamic.setNickname(anchor.getNickName());
                            dynamic.setHeadpic(anchor.getHeadPic());
                            dynamic.setLevel(anchor.getAnchorGrade());
                        }
                        dynamics.add(dynamic);
                    }
                }
                // With no entries, a single type-3 item is shown instead, so the list always holds
                // at least one item here.
                if(dynamics.size() == 0){
                    Dynamic dynamic = new Dynamic();
                    dynamic.setItemType(3);
                    dynamics.add(dynamic);
                }
                if(dynamicAdapter != null){
                    dynamicAdapter.notifyDataSetChanged();
                }

                // Load-more state by list size: exactly 10 gives false,true; 1 to 4, which
                // includes a lone placeholder, gives true,false; 5 to 9, or more than 10, gives
                // false,false. For 7 posts the last branch applies, and for 3 posts the middle
                // one.
                if(dynamics.size() == PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false,true);
                }else if(dynamics.size() > 0 && dynamics.size() < (PAGE_SIZE/2)){
                    loadMoreContainer.loadMoreFinish(true,false);
                }else{
                    loadMoreContainer.loadMoreFinish(false,false);
                }
            }
            return false;
        }
    };

    /**
     * 动态回调--加载下一页
     */
    JsonResponseCallback nextPageCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorno, String errstring, int extra, boolean cache) {
            // Unlike the first page, this appends and never adds a placeholder; a failed request
            // passes false,true to loadMoreFinish.
            if(errorno == 200 && response != null){
                JSONArray array = response.optJSONArray("list");
                if(array != null && array.length() > 0){
                    for(int i = 0;i<array.length();i++){
                        Dynamic dynamic = new Gson().fromJson(array.optJSONObject(i).toString(),Dynamic.class);
                        dynamic.setItemType(1);
                        if(anchor != null){
                            dynamic.setUid(anchor.getUid());
                            dynamic.setNickname(anchor.getNickName());
                            dynamic.setHeadpic(anchor.getHeadPic());
                            dynamic.setLevel(anchor.getAnchorGrade());
                        }
                        dynamics.add(dynamic);
                        // A full page of 10 gives false,true, and anything shorter gives
                        // false,false. The call repeats for each entry with the same arguments,
                        // and an empty page also ends with false,false.
                        if(array.length() == PAGE_SIZE){
                            loadMoreContainer.loadMoreFinish(false,true);
                        }else{
                            loadMoreContainer.loadMoreFinish(false,false);
                        }
                    }
                }else {
                    loadMoreContainer.loadMoreFinish(false,false);
                }
                if(dynamicAdapter != null){
                    dynamicAdapter.notifyDataSetChanged();
                }
            }else{
                loadMoreContainer.loadMoreFinish(false,true);
            }
            return false;
        }
    };

    /**
     * 测试填充动态数据
     */
    public void fillDemoData(){
        // Replaces the list with ten locally built posts with fixed text. Even indices get nine
        // copies of one cover image, odd ones get a video with that picture, and each post carries
        // five identical comments.
        if(dynamics != null){
            dynamics.clear();
        }
        for(int i=0;i<10;i++){
            Dynamic dynamic = new Dynamic();
            dynamic.setItemType(1);
            dynamic.setNickname("斯是陋室");
            dynamic.setContent("手游麻辣烫：《刀剑乱舞》游戏评测");
            dynamic.setCommentNum(123);
            if(i%2 == 0){
                List<String> covers = new ArrayList<String>();
                for(int j=0;j<9;j++){
                    covers.add("http://images.shouyoucdn.com/2017/news/2017/02/28/djlw.jpg");
                }
                dynamic.setCovers(covers);
            }else{
                Video video = new Video();
                video.setHarPic("http://images.shouyoucdn.com/2017/news/2017/02/28/djlw.jpg");
                dynamic.setVideo(video);
            }
            List<Dynamic.DynamicComment> comments = new ArrayList<Dynamic.DynamicComment>();
            for(int k=0;k<5;k++){
                Dynamic.DynamicComment comment = new Dynamic.DynamicComment();
                comment.setContent("风趣幽默的游戏剧情，构建出一个轻松愉快的江湖世界。");
                comment.setNickname("风萧萧");
                comments.add(comment);
            }
            dynamic.setCommentList(comments);
            dynamics.add(dynamic);
        }
        if(dynamicAdapter != null){
            dynamicAdapter.notifyDataSetChanged();
        }
    }
}
