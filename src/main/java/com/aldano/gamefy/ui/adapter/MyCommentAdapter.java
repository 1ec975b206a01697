/*
 * Binds MyComment.ListEntity items to rows of a RecyclerView list. onBindViewHolder casts each
 * item and holder and passes them to bindView. bindView fills the commenter's picture, name, the
 * comment text, the formatted time and the commented object's picture. The conType value picks one
 * of three fixed labels for what was commented on.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MyComment;
import com.aldano.gamefy.ui.imageselector.ImageSelectorHelper;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MyCommentAdapter extends BaseRecyclerAdapter {

	private Context context;

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object entity) {
		bindView((MyCommentViewHolder) holder, position, (MyComment.ListEntity) entity);
	}

	public MyCommentAdapter(Context context, List<MyComment.ListEntity> datas) {
		super(datas);
		this.context = context;
	}


	@Override
	public MyCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyCommentViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mycomment, null)
		);
	}

	public void bindView(MyCommentViewHolder viewHolder, int position, MyComment.ListEntity entity) {
		// A null entity is skipped, leaving whatever a recycled holder showed before.
		if (entity != null) {

			ImageLoader.getInstance().display(context, entity.getUidPic(), R.drawable.btn_head_portrait, viewHolder.icon);
			// conType 1 and 2 get their own labels; any other value, including 0 or a negative
			// one, falls to the third label.
			if(entity.getConType()==1){
				viewHolder.signText.setText("评论了您的视频");
			}else if(entity.getConType()==2){
				viewHolder.signText.setText("评论了您的评论");
			}else {
				viewHolder.signText.setText("评论了您的咨询");
			}
			// Prefixing an empty string turns a null name or content into the text "null" rather
			// than passing null to setText.
			viewHolder.nameText.setText("" + entity.getUidName());
			viewHolder.descText.setText(""+entity.getContent());
			viewHolder.timeText.setText(""+ImageSelectorHelper.TimeFormatter.formatTime(entity.getCtime()));
			ImageLoader.getInstance().display(context, entity.getObjPic(), R.drawable.ic_def_game, viewHolder.image);
		}
	}

	/**
	 * Holds the row's views, found once when the layout is inflated and reused on every rebind.
	 */
	class MyCommentViewHolder extends BaseRecyclerViewHolder {
		private final CircularImageView icon;
		private final TextView nameText,signText;
		private final TextView descText;
		private final TextView timeText;
		private final ImageView image;

		public MyCommentViewHolder(View view) {
			super(view);
			icon = (CircularImageView) view.findViewById(R.id.comment_icon);
			nameText = (TextView) view.findViewById(R.id.comment_name);
			signText = (TextView) view.findViewById(R.id.comment_name_sign);
			descText = (TextView) view.findViewById(R.id.comment_dec);
			timeText = (TextView) view.findViewById(R.id.comment_time);
			image = (ImageView) view.findViewById(R.id.comment_image);
		}
	}
}
