package com.aldano.game.future.video.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.game.future.video.activity.SwitchDetailActivity;
import com.aldano.game.future.video.entry.VideoModel;
import com.aldano.game.server.api.API_News;
import com.aldano.game.server.entry.SelectADInfo;
import com.aldano.game.future.utils.ADUtils;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.game.utils.DeviceUtil;
import com.aldano.library.util.GsonUtils;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.gamefy.ui.view.JustifyTextView;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;

public class VideoFinalHeadView extends LinearLayout {

	private Context context;
	private LinearLayout listLayout;
	private View headerView;
	private JustifyTextView contentText;
	private TextView lookCountText;
	private LinearLayout videoLayout;
	String tag = "VideoFinalHeadView";
	private ArrayList<VideoModel> videoList = new ArrayList<VideoModel>();
	private String newsId;
	HeightCallback heightCallback;
	LinearLayout moreLayout;
	public VideoFinalHeadView(Context context, HeightCallback callback, AttributeSet attrs) {
		super(context, attrs);
		initView(context,callback);
	}

	public VideoFinalHeadView(Context context, HeightCallback callback, AttributeSet attrs,
                              int defStyle) {
		super(context, attrs, defStyle);
		initView(context,callback);
	}

	public VideoFinalHeadView(Context context, String newsId,HeightCallback callback) {
		super(context);
		this.newsId = newsId;
		initView(context,callback);
	}
	private void initView(Context context,HeightCallback callback){
		this.context = context;
		this.heightCallback = callback;
		View view = LayoutInflater.from(context).inflate(R.layout.head_video_final, this);
		listLayout = view.findViewById(R.id.linearlayout);
		// The header is inflated detached and is only added to listLayout once a response arrives,
		// so it is not shown before the first successful request.
		headerView = View.inflate(context, R.layout.head_video_final_header,null);
		bindHeaderViews(headerView);
		TextView tv_tort=headerView.findViewById(R.id.tv_tort);
		// An empty or missing stored notice hides the notice line instead of leaving it blank.
		if(!TextUtils.isEmpty(PreferenceHelper.ins().getStringShareData("copyright_notice",""))){
			tv_tort.setText(PreferenceHelper.ins().getStringShareData("copyright_notice",""));
		}
		else{
			tv_tort.setVisibility(GONE);
		}
		RoundedImageView picView = headerView.findViewById(R.id.iv_pic);
		View contentWrap = headerView.findViewById(R.id.contentWrap);
		// The ad block is only resized, shown and linked when the callback delivers an item. A
		// click opens the item's link in GeneralWebActivity.
		ADUtils.getParticularsSelectAD(new ADUtils.GetParticularsADCallBack() {
			@Override
			public void getAD(final SelectADInfo.ADItem item) {
			    // Truncated pixel height. For example, (1080 - 69) / 3.72 = 271.8 gives 271.
			    final int h= (int) (((double) (float) (ScreenUtil.getScreenWidth() - DeviceUtil.dipToPixel(23.0F, context)))/3.72);
				ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
				layoutParams.height = h;
				picView.setLayoutParams(layoutParams);
				contentWrap.setVisibility(VISIBLE);
				BitmapLoader.ins().loadImage(context,item.getPic(),R.drawable.ic_def_game,picView);
				picView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GeneralWebActivity.start(context," ",item.getLink_url());
					}
				});
			}
		});

		moreLayout = view.findViewById(R.id.ll_more);

		// parseInt throws for a null or non-numeric id, so the id stays 0 in that case. The two
		// constructors that take no newsId therefore always request with 0.
		int id = 0;
		try {
			id = Integer.parseInt(newsId);
		}catch (Exception e){
		}
		API_News.ins().getCorrelationParticulars(tag, id, responseCallback);
	}
    public void setNewDetail(int newsid){
        API_News.ins().getCorrelationParticulars(tag,newsid,responseCallback);
    }
	private void addVideoItem(final Context context, final int position, final VideoModel model) {
		VideoFinalOtherView itemView = new VideoFinalOtherView(getContext());
		itemView.bindData(context, position, model,listLayout);
		listLayout.addView(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                GSYVideoManager.onPause();
                GSYVideoManager.releaseAllVideos();
				// The cast requires the context given to this view to be a BaseActivity. The
				// shared player is paused and released before the new detail screen starts.
				SwitchDetailActivity.startTActivity((BaseActivity)context,model.getNews_id(),"1");
			}
		});
	}

	private void bindHeaderViews(View headerView) {
		contentText = headerView.findViewById(R.id.content);
		lookCountText = headerView.findViewById(R.id.look_count);
		videoLayout = headerView.findViewById(R.id.video_ll);
	}

	public interface HeightCallback{
		public void onHeightChanged(int height);
	}
	/**
	 * Measured heights only hold after a layout pass, which is why the response handler waits
	 * before calling this.
	 */
	public int getViewHeight(){
		return listLayout.getMeasuredHeight()+moreLayout.getMeasuredHeight();
	}
	public void setVideoInfo(VideoModel videoModel){
		contentText.setText(""+videoModel.getTitle());
		// Shows the read count plus one, formatted by StringUtil. Long.parseLong throws
		// NumberFormatException if the read count is not a plain integer.
		lookCountText.setText(StringUtil.formatCount(Long.parseLong(videoModel.getRead_count())+1)+"次播放");
	}
	StringResponseCallback responseCallback = new StringResponseCallback() {
		@Override
		public boolean onStringResponse(String result, int requestCode,
				String desc, int errCode, boolean increase) {
			// Only code 200 changes the view; any other code leaves the current list as it is.
			if(requestCode==200){
				DLOG.e(result);
				videoList.clear();
				try{
					videoList.addAll(GsonUtils.jsonToList(result, VideoModel.class));
				}catch (Exception e){
					videoList.clear();
				}
				listLayout.removeAllViews();
				listLayout.removeAllViewsInLayout();
				// The header goes back in first, so related item i ends up at child index i + 1.
				// VideoFinalOtherView relies on that offset when it hides a row.
				listLayout.addView(headerView);
				for(int i=0;i<videoList.size();i++){
					addVideoItem(context,i, videoList.get(i));
				}
				// The 50 ms delay gives the new children a layout pass before their measured
				// heights are summed. heightCallback must be non-null by then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						heightCallback.onHeightChanged(getViewHeight());
					}
				},50);
			}
			return false;
		}
	};
}
