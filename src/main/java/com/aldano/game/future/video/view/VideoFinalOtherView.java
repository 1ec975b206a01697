/*
 * A single related-video row. bindData fills cover, title, subtitle and duration from either a
 * VideoModel or a MathVideoModel, and keeps the LinearLayout that holds all rows. The row's menu
 * button opens an UnLikeInforPop, and the chosen entry either opens a report screen or hides this
 * row in the container. Rows also listen for event 20483, which hides the row at a given position
 * in the same container; they register on bind and on attach, and unregister on detach. Container
 * indexes are position + 1 because the container's first child is a header, not a row.
 */
package com.aldano.game.future.video.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.JuBaoActivity;
import com.aldano.game.future.video.entry.MathVideoModel;
import com.aldano.game.future.video.entry.VideoModel;
import com.aldano.game.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.future.video.popup.UnLikeInforPop;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.TimeUtil;

public class VideoFinalOtherView extends ConstraintLayout {
    public VideoFinalOtherView(Context context) {
        this(context, null);
    }

    public VideoFinalOtherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Stays null until bindData runs, and the event listener reads it, so bind must happen before
     * the row can receive events. VideoFinalHeadView calls bindData before adding the row, so the
     * field is set before onAttachedToWindow registers.
     */
    LinearLayout itemsContainer;
    public VideoFinalOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_video_final_comment_header, this);
    }

    public void bindData(final Context context,final int position, final VideoModel model, LinearLayout container){
        this.itemsContainer = container;
        // Every bind registers this row's listener, so event 20483 reaches each bound row until it
        // leaves the window.
        EventManager.ins().registListener(20483,eventListener);
        // A null or an empty picture list both fall back to loading an empty URL with the
        // placeholder drawable.
        if (model.getPic()!=null) {
        	if (model.getPic().size()>0)
            BitmapLoader.ins().loadSpecilImage(getContext(),model.getPic().get(0),R.drawable.ic_def_game,(ImageView)findViewById(R.id.cover));
        else
            BitmapLoader.ins().loadSpecilImage(getContext(),"",R.drawable.ic_def_game,(ImageView)findViewById(R.id.cover));
        } else
            BitmapLoader.ins().loadSpecilImage(getContext(),"",R.drawable.ic_def_game,(ImageView)findViewById(R.id.cover));
        ((TextView)findViewById(R.id.text)).setText(model.getTitle());
        ((TextView)findViewById(R.id.content)).setText(model.getNickname()+"   "+model.getRead_count()+"次播放");
        // A null, empty or non-numeric duration makes parseLong throw, and the row then shows a
        // duration of 0.
        try {
            ((TextView) findViewById(R.id.time)).setText(TimeUtil.formatDuration1(Long.parseLong(model.getDuration())));
        } catch (Exception e) {
            ((TextView) findViewById(R.id.time)).setText(TimeUtil.formatDuration1(0));
        }
        findViewById(R.id.txt_x).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	showMoreMenu(context, findViewById(R.id.txt_x), position,model,container);
            }
        });
	}
    /**
     * Works like the VideoModel overload, except the cover comes from the single har_pic string
     * and the subtitle uses the channel name instead of the nickname.
     */
    public void bindData(final Context context,final int position, final MathVideoModel model, LinearLayout container){
        this.itemsContainer = container;
        EventManager.ins().registListener(20483,eventListener);
        if (!TextUtils.isEmpty(model.getHar_pic()))
            BitmapLoader.ins().loadSpecilImage(getContext(),model.getHar_pic(),R.drawable.ic_def_game,(ImageView)findViewById(R.id.cover));
        else
            BitmapLoader.ins().loadSpecilImage(getContext(),"",R.drawable.ic_def_game,(ImageView)findViewById(R.id.cover));
        ((TextView)findViewById(R.id.text)).setText(model.getTitle());
        ((TextView)findViewById(R.id.content)).setText(model.getChannel_name()+"   "+model.getRead_count()+"次播放");
        try {
            ((TextView) findViewById(R.id.time)).setText(TimeUtil.formatDuration1(Long.parseLong(model.getDuration())));
        } catch (Exception e) {
            ((TextView) findViewById(R.id.time)).setText(TimeUtil.formatDuration1(0));
        }
        findViewById(R.id.txt_x).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(context, findViewById(R.id.txt_x), position,model,container);
            }
        });
    }
	private void showMoreMenu(final Context context, View view, final int position, Object object,final LinearLayout container) {
		// A logged-out user is sent to login and no menu is shown.
		if (!UserManager.ins().isLogin()){
			LoginActivity.start(context);
			return;
		}
		// Any object that is not a VideoModel is cast to MathVideoModel, so only these two types
		// may be passed.
		if (object instanceof  VideoModel){
		    final VideoModel model=(VideoModel)object;
			final UnLikeInforPop popup = new UnLikeInforPop(context,model.getNews_id(),model.getNews_type(),model.getIs_follow());
			Information information=new Information();
			information.setNews_id(model.getNews_id());
			information.setNews_type(model.getNews_type());
			information.setIs_follow(model.getIs_follow());
			information.setUid(model.getUid());
			popup.setInformation(position,information);
			popup.setListener(new UnLikeInforPop.ICancelArticleListener() {
				@Override
				public void onCancel(final int position, final Information information, final UnLike unLike) {
					popup.dismiss();
					// The entry is picked by its display name. The report screen gets the fixed
					// type 2 and the news id, which Long.parseLong requires to be numeric.
					if (unLike.getName().equals("举报")){
						if (!UserManager.ins().isLogin()){
							LoginActivity.start(getContext());
						}else {
							JuBaoActivity.start(getContext(), 2, Long.parseLong(information.getNews_id()));
						}
					}else{
						// Adding 1 skips the header: for position 0 the first row, child 1, is
						// hidden.
						container.getChildAt(position+1).setVisibility(GONE);
						container.invalidate();
					}
				}
			});
			popup.showFun(view);
		}
		else {
            final MathVideoModel model=(MathVideoModel)object;
            // News type "2" and follow state "0" are fixed for this model instead of being read
            // from it, and only the news id is copied into the Information.
            final UnLikeInforPop popup = new UnLikeInforPop(context,model.getNews_id(),"2","0");
            Information information=new Information();
            information.setNews_id(model.getNews_id());
            popup.setInformation(position,information);
            popup.setListener(new UnLikeInforPop.ICancelArticleListener() {
                @Override
                public void onCancel(final int position, final Information information, final UnLike unLike) {
                    popup.dismiss();
                    if (unLike.getName().equals("举报")){
                        if (!UserManager.ins().isLogin()){
                            LoginActivity.start(getContext());
                        }else {
                            JuBaoActivity.start(getContext(), 2, Long.parseLong(information.getNews_id()));
                        }
                    }else{
                        container.getChildAt(position+1).setVisibility(GONE);
                        container.invalidate();
                    }
                }
            });
            popup.showFun(view);
        }
	}
	/**
	 * Registers again when the row returns to a window. Together with the removal in
	 * onDetachedFromWindow, this means detached rows stop receiving the event.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventManager.ins().registListener(20483,eventListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventManager.ins().removeListener(20483,eventListener);
	}
	EventListener eventListener = new EventListener() {
		@Override
		public void handleMessage(int event, int arg1, int arg2, Object object) {
			// event 20483: hide the list item at position arg1 (the header sits at index 0)
			if (20483 == event && arg1 != -1) {
				// Every bound row in a container gets the same event, so each one hides the same
				// child, and hiding a view that is already gone changes nothing. The null check
				// covers positions past the last row.
				View child = itemsContainer.getChildAt(arg1+1);
				if (child != null) {
					itemsContainer.getChildAt(arg1+1).setVisibility(GONE);
					itemsContainer.invalidate();
				}
			}
		}
	};
}
