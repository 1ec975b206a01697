/*
 * Shows up to five round avatar images from a list of URLs, filling the slots in order. setData
 * hides every slot first, so calling it again with a shorter list hides the leftover slots.
 */
package com.aldano.game.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldano.game.R;
import com.aldano.gamefy.utils.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PraiseAvatarView extends RelativeLayout{


	/**
	 * Bound in onFinishInflate; setData needs inflation to have happened.
	 */
	private RoundedImageView avatar1,avatar2,avatar3,avatar4,avatar5;

	public PraiseAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatar1 = (RoundedImageView) findViewById(R.id.iv_avatar1);
		avatar2 = (RoundedImageView) findViewById(R.id.iv_avatar2);
		avatar3 = (RoundedImageView) findViewById(R.id.iv_avatar3);
		avatar4 = (RoundedImageView) findViewById(R.id.iv_avatar4);
		avatar5 = (RoundedImageView) findViewById(R.id.iv_avatar5);
	}

	public void setData(List<String> avatars) {
		avatar1.setVisibility(View.GONE);
		avatar2.setVisibility(View.GONE);
		avatar3.setVisibility(View.GONE);
		avatar4.setVisibility(View.GONE);
		avatar5.setVisibility(View.GONE);
		// A null or empty list leaves every slot hidden.
		if (avatars == null || avatars.size() <= 0) {
			return;
		}
		// Clamps to the five slots: 8 URLs show 5, and 3 URLs show 3.
		int showCount = 5;
		if (avatars.size() > showCount) {
			showCount = 5;
		} else {
			showCount = avatars.size();
		}

		// Slots beyond the list size stay hidden.
		for (int i = 0; i < showCount; i++) {
			// Each shown slot is loaded through ImageLoader with ic_def_avatar_small passed as the
			// default image.
			String avatar = avatars.get(i);
			if (i == 0) {
				avatar1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(avatar,
						R.drawable.ic_def_avatar_small, avatar1);
			} else if (i == 1) {
				avatar2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(avatar,
						R.drawable.ic_def_avatar_small, avatar2);
			} else if (i == 2) {
				avatar3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(avatar,
						R.drawable.ic_def_avatar_small, avatar3);
			} else if (i == 3) {
				avatar4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(avatar,
						R.drawable.ic_def_avatar_small, avatar4);
			} else if (i == 4) {
				avatar5.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(avatar,
						R.drawable.ic_def_avatar_small, avatar5);
			}
		}
	}

}
