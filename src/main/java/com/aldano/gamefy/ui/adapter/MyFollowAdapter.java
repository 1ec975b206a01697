/*
 * Lists followed users and lets each row toggle follow state from its button. bindView draws the
 * avatar, nickname and description, then styles the button from the entity's atFlag: 0 gets the
 * followed look and any other value gets the follow look. A click flips atFlag and the button at
 * once, then sends the matching cancel or follow request through API_UserCenter. The request
 * carries the current user's uid and the row's uid, and the shared followCallback only logs the
 * response.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.MyFollow;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

import org.json.JSONObject;

public class MyFollowAdapter extends BaseRecyclerAdapter {

	/**
	 * Passed as the first argument of both request calls made from the click handler.
	 */
	String tag = "MyNewFollowAdapter";

	private Context context;

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object entity) {
		bindView((MyFollowViewHolder) holder, position, (MyFollow.ListEntity) entity);
	}

	public MyFollowAdapter(Context context, List<MyFollow.ListEntity> datas) {
		super(datas);
		this.context = context;
	}

	@Override
	public MyFollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyFollowViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_myfollow, null)
		);
	}

	public void bindView(MyFollowViewHolder viewHolder, int position, MyFollow.ListEntity entity) {
		if (entity != null) {
			ImageLoader.getInstance().displayAvatar(context, entity.getHeadpic(), R.drawable.btn_head_portrait, viewHolder.icon,90);
			viewHolder.nameText.setText(entity.getNickname());
			viewHolder.descText.setText(""+entity.getDes());
			if(entity.getAtFlag() == 0){
				viewHolder.followButton.setBackgroundResource(R.drawable.shape_unfollow);
				viewHolder.followButton.setTextColor(Color.parseColor("#FF959595"));
				viewHolder.followButton.setText("已关注");
			}else {
				viewHolder.followButton.setBackgroundResource(R.drawable.shape_follow);
				viewHolder.followButton.setTextColor(Color.parseColor("#FF3697F9"));
				viewHolder.followButton.setText("关注");
			}
			// A new listener is set on every bind, so a recycled button always acts on the entity
			// bound last. The anonymous class captures entity and viewHolder, so those parameters
			// must stay effectively final.
			viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// atFlag is read when the click happens, not at bind time, so repeated clicks
					// alternate between cancel and follow requests.
					if(entity.getAtFlag() == 0){
						// The entity and the button change before the request is sent, so the row
						// shows the new state without waiting for the server.
						entity.setAtFlag(1);
						viewHolder.followButton.setBackgroundResource(R.drawable.shape_follow);
						viewHolder.followButton.setTextColor(Color.parseColor("#FF3697F9"));
						viewHolder.followButton.setText("关注");
						API_UserCenter.ins().userCancelFollow(tag, UserManager.ins().getUid(), entity.getUid(), followCallback);
					}else {
						entity.setAtFlag(0);
						viewHolder.followButton.setBackgroundResource(R.drawable.shape_unfollow);
						viewHolder.followButton.setTextColor(Color.parseColor("#FF959595"));
						viewHolder.followButton.setText("已关注");
						API_UserCenter.ins().followUser(tag ,UserManager.ins().getUid(),entity.getUid(),followCallback);
					}
				}
			});
		}
	}

	/**
	 * One callback instance serves both request types and all rows. It changes no entity or view,
	 * so the row keeps the state set on click whatever errno comes back.
	 */
	JsonResponseCallback followCallback = new JsonResponseCallback() {
		@Override
		public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int action, boolean isAppCache) {
			DLOG.e("关注log");
			DLOG.e(errno);
			DLOG.e(errmsg);
			if(errno == 200){
				DLOG.e(response.toString());
			}
			// Returns false on every path, whatever errno is.
			return false;
		}
	};

	/**
	 * Caches the row's views once per inflated layout; followButton is a TextView styled as a
	 * button.
	 */
	class MyFollowViewHolder extends BaseRecyclerViewHolder {
		private final CircularImageView icon;
		private final TextView nameText;
		private final TextView descText;
		private final TextView followButton;

		public MyFollowViewHolder(View view) {
			super(view);
			icon = (CircularImageView) view.findViewById(R.id.follow_icon);
			nameText = (TextView) view.findViewById(R.id.follow_name);
			descText = (TextView) view.findViewById(R.id.follow_dec);
			followButton = (TextView) view.findViewById(R.id.follow_guanzhu);
		}
	}
}
