/*
 * Adapts users from a search result into RecyclerView cells that show an avatar, name,
 * description, follower count and a follow toggle. A click on the toggle follows or unfollows
 * based on the UserInfo's current focus status, and opens the login screen if no user is logged
 * in. A successful response updates the UserInfo and restyles the button in place, without
 * rebinding the cell.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.UserInfo;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

public class SearchUserAdapter extends BaseRecyclerAdapter{
    private Context context;

    public SearchUserAdapter(Context context, List<UserInfo> users) {
        super(users);
        this.context = context;
    }
    @Override
    public SearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_user, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindUserItem((SearchUserViewHolder) holder, position, (UserInfo) item);
    }

    public void bindUserItem( final SearchUserViewHolder holder, int position, final UserInfo item) {
        if (item != null) {
            ImageLoader.getInstance().loadImage(context, item.getHeadpic(), R.drawable.ic_def_avatar, holder.imgAvatar);
            holder.txtName.setText(item.getNickname());
            holder.txtDes.setText(item.getDes());
            // The count is formatted by StringUtil.formatNumber, then the literal label is added.
            holder.txtFollowNums.setText(StringUtil.formatNumber(context,item.getAttentionNum()) + "关注");
            // A focus status of 1 means the user is already followed. Any other value shows the
            // follow button.
            if (item.getFocusStatus() == 1){
                holder.txtFollow.setText(context.getString(R.string.follow_ok ));
                holder.txtFollow.setBackgroundResource(R.drawable.bg_btn_round_gray);
                holder.txtFollow.setTextColor(ContextCompat.getColor(context, R.color.def_purple_color));
                // This literal is set after the string resource, so it is the text the button
                // shows.
                holder.txtFollow.setText("已关注");
            }else{
                holder.txtFollow.setText(context.getString(R.string.personal_follow_add));
                holder.txtFollow.setBackgroundResource(R.drawable.bg_btn_round_purple);
                holder.txtFollow.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.txtFollow.setText("+关注");
            }
            holder.txtFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(context);
                    }else {
                        // The branch reads the status at click time. The API callbacks update it,
                        // so later clicks toggle the right way.
                        if (item.getFocusStatus() == 1) {//取消关注
                        unfollowUser(item,holder);
                    } else {//关注
                        followUser5(item,holder);
                    }
                    }
                }
            });
        }
    }

    /**
     * 取消关注
     *
     * @param item
     */
    private void unfollowUser(final UserInfo item,final SearchUserViewHolder holder) {
        // A null item makes no request. On success, the status is set to 0 and the button gets the
        // purple follow style. On failure, the server's message is shown and nothing changes.
        if (item != null) {
            API_User.ins().cancelFollow("http", UserManager.ins().getUid(), String.valueOf(item.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int dataSize, boolean isParseData) {
                    if (code == 200) {
                        item.setFocusStatus(0);
                        holder.txtFollow.setText(context.getString(R.string.personal_follow_add));
                        holder.txtFollow.setBackgroundResource(R.drawable.bg_btn_round_purple);
                        ToastUtils.showToast("取消关注");
                        holder.txtFollow.setTextColor(ContextCompat.getColor(context, R.color.white));
                        // The same event, 12328, is sent after a follow and after an unfollow.
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 关注用户
     *
     * @param item
     */
    private void followUser5(final UserInfo item,final SearchUserViewHolder holder) {
        // Mirrors unfollowUser. On success, the status is set to 1 and the button gets the gray
        // followed style. On failure, only the server's message is shown.
        if (item != null) {
            API_User.ins().followUser("http", UserManager.ins().getUid(), String.valueOf(item.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int dataSize, boolean isParseData) {
                    if (code == 200) {
                        item.setFocusStatus(1);
                        holder.txtFollow.setText(context.getString(R.string.follow_ok));
                        ToastUtils.showToast("关注成功");
                        holder.txtFollow.setBackgroundResource(R.drawable.bg_btn_round_gray);
                        holder.txtFollow.setTextColor(ContextCompat.getColor(context, R.color.def_purple_color));
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    public class SearchUserViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView imgAvatar;
        TextView txtName;
        TextView txtDes;
        TextView txtFollowNums;
        TextView txtFollow;

        public SearchUserViewHolder(View itemView) {
            super(itemView);
            imgAvatar = (RoundedImageView) itemView.findViewById(R.id.img_avatar);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtDes = (TextView) itemView.findViewById(R.id.txt_des);
            txtFollowNums= (TextView) itemView.findViewById(R.id.txt_follow_nums);
            txtFollow=(TextView) itemView.findViewById(R.id.txt_follow);
        }
    }
}
