/*
 * Scrolls a strip of chat messages leftward like a marquee and opens a message's room when it is
 * tapped. Adding a message updates two parallel lists, and setStringList turns them into
 * TextViews. layoutItems then refills the child LinearLayout with a blank spacer as wide as the
 * view, followed by those TextViews, and restarts the scroll. A WeakHandler2 drives onMessage;
 * once the strip has scrolled past its full width, all state is reset and the DismissListener is
 * told.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.ixvavel.sixninexiu.common.util.WeakHandler2;

import java.util.ArrayList;
import java.util.List;

public class TextViewRunway extends HorizontalScrollView implements WeakHandler2.MessageCallback {
    private static final String TAG = "TextViewRunway";
    private int scrollOffset = 0;
    /**
     * startScrolling posts this value after each relayout: 1 drops the head item and 3 clears
     * everything.
     */
    private int type = 0;
    private List<CharSequence> texts = new ArrayList<CharSequence>();
    private List<ChatMessage> chatMessages=new ArrayList<ChatMessage>();
    private LinearLayout contentLayout;
    private LinearLayout spacer;
    private boolean scrollable = true;
    private WeakHandler2 scrollHandler = null;
    private RoomViewHost baseInterface = null;
	private int viewWidth;
	/**
	 * This runs during construction, so the view needs an Activity context or the cast throws.
	 */
	private int screenWidth=getDisplayWidth((Activity) getContext());
	private List<TextView> textViews;
	private DismissListener dismissListener;
	

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		// Each tick scrolls to the old offset, then adds 3 px and reposts in 30 ms, which is about
		// 100 px per second. The leading spacer makes text enter at the right edge, and once the
		// offset passes the layout's width the strip is gone.
		case 0:
			contentLayout.scrollTo(scrollOffset, 0);
			int width = contentLayout.getWidth();
			scrollOffset += 3;
			if (scrollOffset > width) {
				reset();
				if (dismissListener!=null) {
					dismissListener.onDismiss();
				}
			} else if (scrollable) {
				// Each relayout posts an immediate tick while a delayed one may still be pending,
				// so clearing pending ticks keeps a single tick chain running.
				scrollHandler.removeMessages(0);
				scrollHandler.sendEmptyMessageDelayed(0, 30);
			}
			break;
		case 1:
			if (texts!=null&&texts.size()>0) {
				TextView textView2 = textViews.get(0);
				// Dropping the head shifts the remaining items left by its width, so the offset
				// shrinks by the same amount to hold them in place; for example, an offset of 500
				// with a 200 px head becomes 300.
				scrollOffset -= textView2.getWidth();
				 if(texts.size()==1){
					 reset();
					 if (dismissListener!=null) {
							dismissListener.onDismiss();
						}
				 }else{
					 texts.remove(0);
					 chatMessages.remove(0);
					 setStringList(texts);
					 // The relayout after a head-drop must not queue another head-drop.
					 int currentType = type;
					 type = 0;
					 layoutItems ();
					 type = currentType;
				 }
			}
			break;
			
		// Unlike reset, this leaves scrollable unchanged and hides the current TextViews instead
		// of clearing the list.
		case 3:
			scrollOffset = 0;
			type = 0;
			if (texts!=null) {
				texts.clear();
			}
			if (chatMessages!=null) {
				chatMessages.clear();
			}
			if (textViews != null) {
				for (int i = 0; i < textViews.size(); i++) {
					textViews.get(i).setVisibility(GONE);
				}
			}
			if (contentLayout!=null) {
				contentLayout.removeAllViews();
				contentLayout.scrollTo(scrollOffset, 0);
			}

			break;
		}
	}

	public TextViewRunway(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TextViewRunway(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewRunway(Context context) {
		super(context);
	}
	
	public void setIsScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
	
	/**
	 * The first child must be a LinearLayout, and setStringList must run first because the layout
	 * is rebuilt from textViews.
	 */
	public void layoutItems () {
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		contentLayout = (LinearLayout) getChildAt(0);
        contentLayout.removeAllViews();
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The width is remeasured while it is unset or still at the screen-width fallback; before
        // the first measure pass the measured width is 0, so the screen width is used.
        if (viewWidth == 0 || viewWidth == screenWidth) {
			viewWidth = getMeasuredWidth();
			if (viewWidth == 0) {
				viewWidth = screenWidth;
			}
		}
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
        spacer = new LinearLayout(getContext());
        spacer.setLayoutParams(params);
        contentLayout.addView(spacer);
        if (textViews!=null) {
        	for (int i = 0; i < textViews.size(); i++) {
				contentLayout.addView(textViews.get(i));
			}
		}
        setIsScrollable(true);
        startScrolling();
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Clearing scrollable lets the next pending tick run once and then stop without reposting.
	 */
	private void reset() {
		setIsScrollable(false);
		scrollOffset = 0;
		type = 0;
		if (texts!=null) {
			texts.clear();
		}
		if (chatMessages!=null) {
			chatMessages.clear();
		}
		if (textViews != null) {
			textViews.clear();
		}
		if (contentLayout!=null) {
			contentLayout.removeAllViews();
			contentLayout.scrollTo(scrollOffset, 0);
		}
	}
	/**
	 * The list is capped at five, and the oldest text and message are dropped together so their
	 * indices stay aligned; addMessageCompact does the same with a cap of three.
	 */
	public void addMessage(CharSequence tempString, ChatMessage chatMessage) {
		if (texts!=null) {
			if(texts.size()>= 5){
				texts.remove(0);
				chatMessages.remove(0);
			}
			texts.add(tempString);
			chatMessages.add(chatMessage);
			setStringList(texts);
			layoutItems ();
		}
	}

	public void addMessageCompact(CharSequence tempString, ChatMessage chatMessage) {
		if (texts!=null) {
			if(texts.size()>= 3){
				texts.remove(0);
				chatMessages.remove(0);
			}
			texts.add(tempString);
			chatMessages.add(chatMessage);
			setStringList(texts);
			layoutItems ();
		}
	}

	/**
	 * The head-drop or clear message queues behind the immediate tick.
	 */
	private void startScrolling () {
		if (scrollHandler == null) {
			scrollHandler = new WeakHandler2(this);
		}
		scrollHandler.sendEmptyMessage(0);
		switch (type) {
		case 1:
			scrollHandler.sendEmptyMessage(1);
			break;

		case 3:
			scrollHandler.sendEmptyMessage(3);
			break;
		}
	}

	/**
	 * Entry i is paired with chatMessages at index i, so that list must be at least as long as
	 * strings. The 60 px right padding spaces the items apart.
	 */
	public void setStringList(List<CharSequence> strings) {
		List<TextView> textViews2=new ArrayList<TextView>() ;
		for (int i = 0; i < strings.size(); i++) {
			TextView textView = new TextView(getContext());
			ChatMessage chatMessage=chatMessages.get(i);
			textView.append(strings.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 60, 0);
			textView.setSingleLine();
			textView.setOnClickListener(new ItemClickListener(chatMessage.getRid(),chatMessage.getDstusername(),chatMessage.getRoomType()));
			textViews2.add(textView);
		}
		this.textViews=textViews2;
	}
	
	public static int getDisplayWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
	
	private class ItemClickListener implements OnClickListener{
		private String roomId,username;
		private int roomType;
		public ItemClickListener(String roomId,String username,int roomType) {
			this.roomId=roomId;
			this.username=username;
			this.roomType=roomType;
			// Room id 99001 is always treated as room type 2.
			if ("99001".equals(roomId)) {
				this.roomType=2;
			}
		}
		@Override
		public void onClick(View v) {
			// Taps do nothing until a RoomViewHost is set. For type 2, a login dialog appears when
			// no user is loaded; otherwise the host's timer is stopped only if canEnterGameRoom
			// allows it. Other types need a room id that is neither empty nor "0" to open the live
			// room.
			if (baseInterface != null) {
				if (roomType==2) {
					if (NineShowApplication.userBaseBean==null) {
						CommonUtil2.showLoginDialog((Activity)v.getContext(), getResources().getString(R.string.live_login_game));
					}else{
						if (CommonUtil2.canEnterGameRoom(v.getContext())) {
							baseInterface.stopTimer();
						}
					}
				}else{
					if (!TextUtils.isEmpty(roomId)&&!"0".equals(roomId)) {
						baseInterface.stopTimer();
						CommonUtil2.startLiveRoom(v.getContext(), roomType, roomId, 1, "");
					}
				}
			}
		}

	}
	
	public void setDismissListenner(DismissListener listenner){
		this.dismissListener=listenner;
	}
	public interface DismissListener{
		void onDismiss();
	}

	public void setBaseInterface(RoomViewHost baseInterface) {
		this.baseInterface = baseInterface;
	}

	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces the size from super: EXACTLY and AT_MOST both take the offered size, and
        // UNSPECIFIED becomes 0.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }
    public int measureSize(int size) {
		int result = 0;
		int specmode = View.MeasureSpec.getMode(size);
		int specSize = View.MeasureSpec.getSize(size);
		switch (specmode) {

		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case View.MeasureSpec.AT_MOST:
			result = specSize;
			break;
		case View.MeasureSpec.UNSPECIFIED:
			result = 0;
			break;

		}
		return result;
	}
	
}
