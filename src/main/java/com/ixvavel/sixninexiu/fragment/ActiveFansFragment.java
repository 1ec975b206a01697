/*
 * Shows the "true love" fans panel for one live room. On first view creation it wires the views,
 * then asks the server for the fan data of the room and the current user. Gson parses the reply,
 * and on code 200 the data is stored in fansResult for bindData to render. bindData picks an
 * anchor layout or one of three user layouts from the user's score and love flag. Clicks open web
 * pages, join the group (which reloads the data), show a note popup or rename the group. A
 * background scheduler rotates the banner pager through a main-thread Handler, and onDestroy stops
 * both.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.adapter.LoveFansRankAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.MBLoveFansResult;
import com.ixvavel.sixninexiu.bean.MBLoveFansResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.listener.InputDialogListener;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.CustomViewPager;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;
import com.ixvavel.sixninexiu.view.NoteViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

@SuppressLint("SimpleDateFormat")
public class ActiveFansFragment extends BaseFragment implements View.OnClickListener{
	private ListView fansListView;
	// data
	private List<UserBase> users = new ArrayList<UserBase>();
	/**
	 * Latest data from the fans request; bindData reads it and a successful join sets its user's
	 * love flag before reloading.
	 */
	MBLoveFansResult fansResult;
	private LinearLayout myRankLayout,trueLoveListLayout;
	private LinearLayout loadingLayout;
	private LinearLayout noDataLayout;
	private TextView anchorFansRankView;
	private TextView titleView;
	private LinearLayout anchorRankLayout;
	private TextView myFansCountView; //自己的粉丝数
	private TextView anchorRankNumView; //主播排行
	
	private LinearLayout anchorTrueLoveLayout;
	private LinearLayout userTrueLoveLayout;
	private TextView titleNicknameView;
	
	private LinearLayout noLoveLayout;
	
	private TextView updateSpeedView;
	
	private TextView loginDaysView;
	private TextView myLevelView;
	private RelativeLayout joinLayout;
	private TextView anchorRankView;
	private FrameLayout progressLayout;
	private TextView progressTextView; //进度行信息
	private MyRoundCornerProgressBar progressBar;
	
	private CircularImageView iconView;
	private TextView fansCountView;
	private TextView nameView;
	
	private FrameLayout contentLayout;
	/**
	 * Set in onDestroy and checked by bindData, so a reply that arrives after destruction does not
	 * touch the views.
	 */
	private boolean destroyed=false;
	
	private TextView groupTitleView;
	private ImageView noteButton;
	private TextView myRankView;
	
	private View notePopupView;
	private PopupWindow notePopup;
	/**
	 * Measured once when the popup is first built and reused to offset it on every later show.
	 */
	private int popupWidth,popupHeight;
	private RelativeLayout anchorEditLayout;
	private LinearLayout anchorRankContentLayout;
	private ImageView editGroupTitleButton;
	/**
	 * Sent as "rid" by the fans and join requests; the fans request reads it when the view is
	 * first created, so it is expected to be set before then.
	 */
	private String roomId;
	private CustomViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	private ScheduledExecutorService scheduler;
	/**
	 * Current banner page; PageSwitchTask advances it on the scheduler thread and the handler
	 * reads it on its own thread.
	 */
	private int bannerIndex=0;
	/**
	 * Local banner images; their count drives the pager size and the point where PageSwitchTask
	 * wraps back to page 0.
	 */
	private int[] bannerDrawables = new int[]{R.drawable.true_love_ad_2,R.drawable.true_love_ad_3};
	private TextView joinGroupView;
	
	/**
	 * Sizing for the pool built in initViews: 2 core threads, at most 20, and extra idle threads
	 * end after 30 seconds. With the bounded queue of 50, a ThreadPoolExecutor starts threads
	 * beyond the core only once that queue is full.
	 */
	private static final long KEEP_ALIVE_SECONDS = 30L;
    private static final int  MAX_POOL_SIZE = 20;
    private static final int  CORE_POOL_SIZE = 2;
    ThreadPoolExecutor threadPool ; 
	/**
	 * Bound to the looper of the thread that constructs the fragment; message 1 scrolls the pager
	 * smoothly to bannerIndex and other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bannerPager.setCurrentItem(bannerIndex, true);
				break;
			default:
				break;
			}
		  }
	};
	
	/**
	 * Cached so the layout is inflated and the data requested only once per fragment instance.
	 */
	private View rootView;

	
	public ActiveFansFragment(){
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// On later calls the same view is returned with its current content and no new request is
		// made.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.mblive_activefans_layout, null);
			initViews();
			loadLoveFans();
		}
		return rootView;
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void setRoomId(String roomId){
		this.roomId = roomId;
	}
	
	/**
	 * Shown in place of the rank list while the user has not reached the join state.
	 */
	private LinearLayout fansPriorityLayout;
	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Cleared here so a fragment whose views are rebuilt binds data again.
		this.destroyed=false;
		fansPriorityLayout = (LinearLayout) rootView.findViewById(R.id.fans_priority);
		fansListView = (ListView) rootView.findViewById(R.id.mbop_activefans_lv);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
		titleView = (TextView) rootView.findViewById(R.id.tv_loveactive_title);
		anchorRankLayout = (LinearLayout) rootView.findViewById(R.id.ll_anchor_rank);
		anchorFansRankView = (TextView) rootView.findViewById(R.id.tv_anchoranchorlovefans_rang);
		titleNicknameView = (TextView) rootView.findViewById(R.id.tv_title_nickname);
		titleView.setOnClickListener(this);
		anchorFansRankView.setOnClickListener(this);
		userTrueLoveLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_true_love);
		anchorTrueLoveLayout = (LinearLayout) rootView.findViewById(R.id.ll_anchor_true_love);
		anchorRankNumView = (TextView) rootView.findViewById(R.id.tv_anchor_rank);
		myFansCountView = (TextView) rootView.findViewById(R.id.tv_my_fans_count);
		LinearLayout rl =  (LinearLayout) rootView.findViewById(R.id.ll_activefans_view);
		int width =NineShowApplication.getScreenWidth((Context) getActivity());
		// The header area is sized to 3/5 of the screen width, e.g. 1080 px wide gives 1080*3/5 =
		// 648 px high.
		int height = width*3/5;
		ViewGroup.LayoutParams para;
		para = rl.getLayoutParams();
		para.height = height;
		rl.setLayoutParams(para);
		rootView.setVisibility(View.VISIBLE);

		iconView = (CircularImageView) rootView.findViewById(R.id.mb_lovefans_icon);
		nameView = (TextView) rootView.findViewById(R.id.tv_username);
		progressLayout = (FrameLayout) rootView.findViewById(R.id.fl_progress);
		progressBar = (MyRoundCornerProgressBar) rootView.findViewById(R.id.pb_loveactive_progress);
		fansCountView = (TextView) rootView.findViewById(R.id.tv_fans_count);
		anchorRankView = (TextView) rootView.findViewById(R.id.tv_true_love_anchor_rank);
		myLevelView = (TextView) rootView.findViewById(R.id.tv_my_level);
		loginDaysView = (TextView) rootView.findViewById(R.id.tv_login_days);
		updateSpeedView = (TextView) rootView.findViewById(R.id.tv_update_speed);
		progressTextView = (TextView) rootView.findViewById(R.id.tv_progress);
		myRankLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_rank);
		// Hidden until bindData decides which state applies.
		myRankLayout.setVisibility(View.GONE);
		
		joinLayout = (RelativeLayout) rootView.findViewById(R.id.ll_join_true_love);
		anchorRankContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_anchor_rank_content);
		
		joinLayout.setOnClickListener(this);
		groupTitleView = (TextView) rootView.findViewById(R.id.tv_group_title);
		bannerPager = (CustomViewPager) rootView.findViewById(R.id.pager);
		
		anchorEditLayout = (RelativeLayout) rootView.findViewById(R.id.rl_anchor_edit);
		noteButton = (ImageView) rootView.findViewById(R.id.iv_note);
		myRankView = (TextView) rootView.findViewById(R.id.tv_my_rank);
		
		noLoveLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_one_love_you);
		notePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.true_love_note_popup_view, null);
		noteViewHolder = new NoteViewHolder(notePopupView);
		contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_content);
		trueLoveListLayout = (LinearLayout) rootView.findViewById(R.id.true_love_list_layout);
		editGroupTitleButton = (ImageView) rootView.findViewById(R.id.iv_edit_group_title);
		joinGroupView = (TextView) rootView.findViewById(R.id.tv_join_group);
		
		editGroupTitleButton.setOnClickListener(this);
		trueLoveListLayout.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		noteButton.setOnClickListener(this);
		
		bannerAdapter = new BannerPagerAdapter();
		bannerPager.setmPager(bannerPager);
		bannerPager.setAdapter(bannerAdapter);
		// The scheduler is created here, but banner rotation starts only in bindData, for the two
		// user states below the full member view.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(50); //使用阻塞队列等待线程池中的任务大于corePollSize的情况 
        //创建线程池对象
         threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,MAX_POOL_SIZE,KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue);
	}
	private NoteViewHolder noteViewHolder;
	/**
	 * Requests the fans data for roomId and the current user id; the loading view shows on start
	 * and hides on success or failure.
	 */
	private void loadLoveFans(){
        NSHttpClient client = new NSHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("rid", this.roomId);
        params.put("uid", NineShowApplication.currentUser.getUid());
        client.get("http://api.liveroom.example/v2/room_live/getLoveFans", params, new BaseJsonHttpResponseHandler<MBLoveFansResultInfo>() {

            @Override
            public void onStart() {
            	loadingLayout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, MBLoveFansResultInfo result) {
            	handleFailure(statusCode, headers, throwable, responseString, result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, MBLoveFansResultInfo result) {
                handleSuccess(statusCode, headers, responseString, result);
            }
            // Returns null instead of throwing on malformed JSON, so handleSuccess receives null
            // and leaves the views unchanged apart from hiding the loading view.
            protected MBLoveFansResultInfo parseInfo(String responseString, boolean isFailure) throws Throwable {
            	Gson gson = new GsonBuilder().create();
            	MBLoveFansResultInfo userInfo  = null;
				try {
					userInfo = gson.fromJson(responseString, MBLoveFansResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
                return userInfo;
            }

            @Override
            protected MBLoveFansResultInfo parseResponse(String responseString,boolean isFailure) throws Throwable {
                return parseInfo(responseString, isFailure);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, MBLoveFansResultInfo result) {
            	loadingLayout.setVisibility(View.GONE);
                // Any code other than 200, or an unparsable body, skips binding and keeps the
                // previous content.
                if (result != null && result.getCode() == 200) {
                	fansResult = result.getData();
                	bindData();
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, MBLoveFansResultInfo result) {
            	loadingLayout.setVisibility(View.GONE);
            	noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }
	
	/**
	 * Renders fansResult into the layout; it returns early when there is no data yet or the
	 * fragment has been destroyed.
	 */
	private void bindData(){
		if(fansResult==null){
			return;
		}
		if(destroyed){
			return;
		}
		
		// The rank list is replaced only when the reply carries one; otherwise the previous
		// entries stay in users.
		if(fansResult.getLove_rank()!=null){
			users.clear();
			users.addAll(fansResult.getLove_rank());
		}
		
		// No user record means the anchor's own view: fan count, rank and the editable group title
		// instead of a progress bar.
		if(fansResult.getUser()==null){
			/**
			 * 暂无用户进度行
			 */
			if(fansResult.getAnchor()!=null){
				fansCountView.setVisibility(View.VISIBLE);
				progressTextView.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				myRankLayout.setVisibility(View.VISIBLE);
				joinLayout.setVisibility(View.GONE);
				
				// Numbers are turned into text by string concatenation, so setText gets a string
				// and not a resource id.
				fansCountView.setText(""+fansResult.getAnchor().getFans());
				NineShowApplication.loadImage(iconView, fansResult.getAnchor().getHeadimage());
				nameView.setVisibility(View.GONE);
				groupTitleView.setText(fansResult.getAnchor().getGroupnick());
				
			}
			fansListView.setVisibility(View.VISIBLE);
			
			//主播版本
			anchorRankLayout.setVisibility(View.VISIBLE);
			anchorRankContentLayout.setVisibility(View.GONE);
			anchorEditLayout.setVisibility(View.VISIBLE);
			anchorTrueLoveLayout.setVisibility(View.VISIBLE);
			userTrueLoveLayout.setVisibility(View.GONE);
			
			if(fansResult.getAnchor()!=null){
				myFansCountView.setText(""+fansResult.getAnchor().getFans());
				anchorRankNumView.setText(""+fansResult.getAnchor().getRank());
			}
			// The "no one loves you" hint shows only when the rank list is empty.
			if(users.size()>0){
				noLoveLayout.setVisibility(View.GONE);
			}else{
				noLoveLayout.setVisibility(View.VISIBLE);
			}
		}
		else{
			// Below 20 points: progress toward the join threshold, a grey join button, the banner
			// and the priority panel instead of the list.
			if(fansResult.getUser().getScore()<20){
				//用户进度行
				progressLayout.setVisibility(View.VISIBLE);
				fansCountView.setVisibility(View.VISIBLE);
				
				myRankLayout.setVisibility(View.GONE);
				fansCountView.setText(""+fansResult.getAnchor().getFans());
				//进度信息
				progressTextView.setText(getActivity().getString(R.string.mblive_loveactive_count_3, ""+fansResult.getUser().getScore(),""+fansResult.getUser().getNextScore()));
				getActivity().getString(R.string.mblive_loveactive_count_3, ""+fansResult.getUser().getScore(),""+fansResult.getUser().getNextScore());
				// The integer product is divided before the float conversion, e.g. score 13 gives
				// 13*100/20 = 65 percent.
				float ll = fansResult.getUser().getScore()*100/20;
				progressBar.setProgress((int)ll);
				progressTextView.setVisibility(View.VISIBLE);
				
				joinLayout.setVisibility(View.VISIBLE);
				joinGroupView.setBackgroundResource(R.drawable.shape_mblive_true_love_btn_grey);
				// Rotation starts 2 seconds after binding and repeats every 5 seconds until the
				// scheduler is shut down.
				if(scheduler!=null&&!scheduler.isShutdown())
					scheduler.scheduleAtFixedRate(new PageSwitchTask(), 2, 5, TimeUnit.SECONDS);
				fansListView.setVisibility(View.GONE);
				fansPriorityLayout.setVisibility(View.VISIBLE);
			}
			else if(fansResult.getUser().getScore()==20 && fansResult.getUser().getIsLove()==0){
				progressLayout.setVisibility(View.VISIBLE);
				fansCountView.setVisibility(View.VISIBLE);
				myRankLayout.setVisibility(View.GONE);
				fansCountView.setText(""+fansResult.getAnchor().getFans());
				joinLayout.setVisibility(View.VISIBLE);
				float ll = fansResult.getUser().getScore()*100/20;
				progressBar.setProgress((int)ll);
				//进度信息
				progressTextView.setText(getActivity().getString(R.string.mblive_loveactive_count_3, ""+fansResult.getUser().getScore(),""+fansResult.getUser().getNextScore()));
				if(scheduler!=null&&!scheduler.isShutdown())
					scheduler.scheduleAtFixedRate(new PageSwitchTask(), 2, 5, TimeUnit.SECONDS);
				fansListView.setVisibility(View.GONE);
				fansPriorityLayout.setVisibility(View.VISIBLE);
				joinGroupView.setBackgroundResource(R.drawable.shape_mblive_true_love_btn);
			}else{
				//用户进度行
				progressLayout.setVisibility(View.VISIBLE);
				fansCountView.setVisibility(View.VISIBLE);
				myRankLayout.setVisibility(View.VISIBLE);
				fansCountView.setText(""+fansResult.getAnchor().getFans());
				//进度信息
				progressTextView.setVisibility(View.VISIBLE);
				joinLayout.setVisibility(View.GONE);
				
				progressTextView.setText(getActivity().getString(R.string.mblive_loveactive_count_3, ""+fansResult.getUser().getScore(),""+fansResult.getUser().getNextScore()));
				// Progress is measured against the user's next level, e.g. score 150 with
				// nextScore 200 gives 150*100/200 = 75.
				int ll = fansResult.getUser().getScore()*100/fansResult.getUser().getNextScore();
			    progressBar.setProgress(ll);
				if(users.size()>0){
					noDataLayout.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.VISIBLE);
				}
				fansListView.setVisibility(View.VISIBLE);
				fansPriorityLayout.setVisibility(View.GONE);
				myRankView.setText(fansResult.getUser().getRank_num()+"");
			}
			// Shared by the three user states: anchor avatar and name, plus the user's login days,
			// speed multiple and level.
			NineShowApplication.loadImage(iconView, fansResult.getAnchor().getHeadimage());
			nameView.setText(fansResult.getAnchor().getNickname());
			anchorRankLayout.setVisibility(View.VISIBLE);
			loginDaysView.setText(""+fansResult.getUser().getLoginNum());
			updateSpeedView.setText(""+fansResult.getUser().getMultiple());
			myLevelView.setText("LV"+fansResult.getUser().getLoveLevel());
		}
		 
		// A new adapter is built on each bind over the same users list.
		LoveFansRankAdapter adapter =new LoveFansRankAdapter(getActivity(), users);
		fansListView.setAdapter(adapter);
		// Falls back to the label "当前主播" when there is no anchor or its nickname is empty.
		if(fansResult.getAnchor()==null || TextUtils.isEmpty(fansResult.getAnchor().getNickname())){
			titleNicknameView.setText("当前主播");
		}else{
			titleNicknameView.setText(""+fansResult.getAnchor().getNickname());
		}
		if(fansResult.getAnchor()!=null){
			anchorRankView.setText(fansResult.getAnchor().getRank()+"");
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_loveactive_title){
			//标题
			Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", "http://www.liveroom.example/activity/activity_trueLove");
            intent.putExtra("title", "真爱粉丝");
            intent.putExtra("advertiseMentTitle", "真爱粉丝");
            startActivity(intent);
            
		}else if(v.getId()==R.id.tv_anchoranchorlovefans_rang){
			//主播标题
			Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", "http://www.liveroom.example/activity/activity_trueLove?tab=1");
            intent.putExtra("title", "主播真爱粉丝榜");
            intent.putExtra("advertiseMentTitle", "主播真爱粉丝榜");
            startActivity(intent);
		}
		//Join
		else if(v.getId()==R.id.ll_join_true_love){
			joinTrueLove();
			
		}
		else if(v.getId()==R.id.iv_note){
			showNotePopup(v);
		}
		else if(v.getId()==R.id.iv_edit_group_title){
			 showEditGroupDialog(v);
		}
	}
	
	 /**
	  * Asks the server to make the current user a love fan of the room's anchor.
	  */
	 private void joinTrueLove(){
			NSHttpClient client = new NSHttpClient();
			client.setURLEncodingEnabled(false);
			RequestParams params = new RequestParams();
			params.put("rid", this.roomId);
			params.put("uid", NineShowApplication.currentUser.getUid());
			client.get("http://api.liveroom.example/v2/room_live/loveFans", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
	
	            @Override
	            public void onStart() {
	                super.onStart();
	            }
	
	            @Override
	            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResultInfo result) {
	            	handleFailure(statusCode, headers, throwable, responseString, result);
	            }
	
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo result) {
	                handleSuccess(statusCode, headers, responseString, result);
	            }
	            protected BaseResultInfo parseInfo(String responseString, boolean isFailure) throws Throwable {
	            	Gson gson = new GsonBuilder().create();
	            	BaseResultInfo userInfo  = null;
					try {
						userInfo = gson.fromJson(responseString, BaseResultInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
	                return userInfo;
	            }
	
	            @Override
	            protected BaseResultInfo parseResponse(String responseString,boolean isFailure) throws Throwable {
	                return parseInfo(responseString, isFailure);
	            }
	
	            public void handleSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo result) {
	                if (result != null && result.getCode() == 200) {
	                	// The flag is set locally before the reload, so fansResult shows the join
	                	// until the fresh reply replaces it.
	                	fansResult.getUser().setIsLove(1);
	                	// Reloading runs the whole fetch and bind again, so the layout moves to
	                	// the member state if the server now reports it.
	                	loadLoveFans();
	                	CommonUtil2.showToast("恭喜您成为主播的真爱粉丝！");
	                }else if(result != null  && !TextUtils.isEmpty(result.getMessage())){
	                	CommonUtil2.showToast(result.getMessage().toString());
	                }
	            }
	
	            // A failed join request shows a network error toast. No view change.
	            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResultInfo result) {
	            	ToastUtil.show(getActivity(), "网络连接错误!");
	            }
	       });
	 }
	
	
	@Override
	public void onDestroy() {
		this.destroyed=true;
		EventBus.getInstance().post("action_show_chat_and_footer_view");
		LogUtil.debug("ActiveFans", "onDestroy  initFillView   isOnDestroy = "+this.destroyed);
		
		super.onDestroy();
		// shutdownNow cancels the repeating page task, and clearing the handler drops any page
		// change already queued, so no message reaches the pager after destruction.
		if(scheduler!=null&&!scheduler.isShutdown()){
			scheduler.shutdownNow();
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Opens a text input dialog; an empty entry only shows a hint, and the dialog held in
	 * NineShowApplication.currentDialog is dismissed after either button.
	 */
	public void showEditGroupDialog(final View v){
		CommonUtil2.showInputDialog(getActivity(), "修改真爱团名称", new InputDialogListener() {
			
			@Override
			public void onConfirm(String text) {
				if (TextUtils.isEmpty(text)) {
					CommonUtil2.showToast("您还没有输入真爱团呢!");
                } else {
                	setGroupTitle(text);
                }
				CommonUtil2.dismissDialog(NineShowApplication.currentDialog);
				
			}
			
			@Override
			public void onCancel() {
				CommonUtil2.dismissDialog(NineShowApplication.currentDialog);
			}
		});
	}
	
	/**
	 * Sends the new title to the server; on code 200 the header shows it. The server message is
	 * shown for any parsed reply, success or not.
	 */
	private void setGroupTitle(final String title){
		if(TextUtils.isEmpty(title)){
			return;
		}
		NSHttpClient client = new NSHttpClient();
		RequestParams params = new RequestParams();
		params.put("title", title);
		client.get("http://api.liveroom.example/ucenter/lovefans/setGroupFans", params,new BaseJsonHttpResponseHandler<BaseResultInfo>(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,String responseString, BaseResultInfo result) {
				handleFailure(statusCode, headers, throwable, responseString, result);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString,BaseResultInfo result) {
				handleSuccess(statusCode, headers, responseString, result);
			}
			@Override
			protected BaseResultInfo parseResponse(String responseString, boolean isFailure)throws Throwable {
				return parseInfo(responseString, isFailure);
			}
			public void handleSuccess(int statusCode, Header[] headers, String responseString,BaseResultInfo result) {
				if(result!=null){
					if (result.getCode() == 200) {
						groupTitleView.setText(title);
					}
					ToastUtil.show(getActivity(), result.getMessage());
				}
			}
			public void handleFailure(int statusCode, Header[] headers, Throwable throwable,String responseString, BaseResultInfo result) {
				ToastUtil.show(getActivity(), "网络连接错误!");
			}
			protected BaseResultInfo parseInfo(String responseString,boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo userInfo = null;
				try {
					userInfo = gson.fromJson(responseString,BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return userInfo;
			};
		});
	}
	
	
	/**
	 * Builds the popup lazily on first use, then toggles it on each click: a showing popup is
	 * dismissed, otherwise it is shown beside the button.
	 */
	private void showNotePopup(View v){
        if(notePopup==null){
            LayoutInflater layoutInflater
                    = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = layoutInflater.inflate(R.layout.true_love_note_popup_view, null,false);
            notePopup = new PopupWindow(
                    popupView, 
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // Android versions.
            notePopup.setBackgroundDrawable(new BitmapDrawable());
            notePopup.setOutsideTouchable(true);
            notePopup.setTouchable(true);
            // 设置好参数之后再show
            popupView.measure(0, 0);
            popupWidth = popupView.getMeasuredWidth()+20;
        	popupHeight = popupView.getMeasuredHeight();
            notePopup.getContentView();
        }
    if (notePopup.isShowing()){
    	notePopup.dismiss();
        }else{
    		int high = v.getHeight(); 
    		// x shifts the popup left of the button by its own width; y centres it on the button,
    		// e.g. button 40 and popup 100 give -(40+100)/2 = -70, placing the popup from 30 above
    		// to 70 below the button's top.
    		notePopup.showAsDropDown(v, -popupWidth,-(high+popupHeight)/2);
    	}
	}
	
	/**
	 * Pager adapter for the local banner images, loaded through the shared ImageLoader with a
	 * placeholder while loading, on failure or for an empty URI, and with memory caching only.
	 */
	public class BannerPagerAdapter extends  PagerAdapter {
		
		public ImageLoader imageLoader = null;
		public DisplayImageOptions displayOptions;
		public BannerPagerAdapter() {
			this.imageLoader = NineShowApplication.getImageLoader();
			this.displayOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.advertise_banner_moren)
			.showImageOnFail(R.drawable.advertise_banner_moren)
			.showImageOnLoading(R.drawable.advertise_banner_moren)
			.showImageForEmptyUri(R.drawable.advertise_banner_moren)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(false)
			.build();
			
		}

		@Override
		public int getCount() {
			return (bannerDrawables != null) ? bannerDrawables.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page whenever the adapter is notified
			// of a change.
			return POSITION_NONE;
		}
		/**
		 * Inflates one banner page, adds it to the container itself and returns the view as the
		 * page key, which isViewFromObject matches by identity.
		 */
		public View addPage(ViewGroup parent,int position){
		     View convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_livehall_ad_pageitem,parent,false);
		     ImageView imageView =  (ImageView) convertView.findViewById(R.id.icon);
		     imageLoader.displayImage("drawable://"+bannerDrawables[position], imageView, displayOptions);
		     parent.addView(convertView);
		     return convertView;
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView = addPage(container,position);
			return itemView;
		}
	}
	
	/**
	 * With two banners the index cycles 0, 1, 0, 1…: from 0 it is below length-1 = 1 and goes up,
	 * and from 1 it resets to 0.
	 */
	private class PageSwitchTask  implements  Runnable {
		 @Override
		 public void run() {
			 // Runs on the scheduler thread. bannerIndex cycles through the banner pages on successive runs.
			 // The page change is posted to the handler because views may only be touched on the
			 // main thread.
			 if (bannerIndex  < Integer.MAX_VALUE && bannerIndex < bannerDrawables.length - 1) {
				 bannerIndex++;
			 }else {
				 bannerIndex = 0;
			 }
			 // The message comes from the handler's pool and uses what = 1, the only code the
			 // handler acts on.
			 Message msg = handler.obtainMessage();
			 msg.what = 1;
			 msg.sendToTarget();
		}
	}
}
