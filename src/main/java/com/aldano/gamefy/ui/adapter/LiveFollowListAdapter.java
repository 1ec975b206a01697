/*
 * Lists users with an avatar, a nickname and a follow toggle, inflating cell_live_follow for each
 * row. bindUser styles the button from the User's follow flag and stores that User as the button's
 * tag. Its click listener either routes a logged-out user to LoginActivity or calls followUser or
 * unfollowUser, depending on the flag at tap time. The request callbacks change the User object
 * held in the adapter's list, and they touch the button only if its tag still refers to that User.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

public class LiveFollowListAdapter extends BaseRecyclerAdapter<User,LiveFollowListAdapter.LiveFollowListViewHolder> {
    private Context context;

    @Override
    public void onBindViewHolder(LiveFollowListViewHolder hodler, int i, User user) {
        bindUser(hodler, i, user);
    }

    public LiveFollowListAdapter(Context cont, List<User> data) {
        super(data);
        context = cont;
    }


    @Override
    public LiveFollowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the XML root's layout params are not applied, so each bind sets
        // them.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_follow, null);
        return new LiveFollowListViewHolder(convertView);
    }

    public void bindUser(LiveFollowListViewHolder holder, int position, final User user) {
        if(user != null){
            // Row params are replaced on every bind so the row fills the list width and wraps its
            // content height.
            RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layout);

            // The divider is hidden for the last position and shown for every other position, so a
            // recycled row never keeps a hidden divider in the middle of the list.
            if(position==getItemCount()-1){
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().loadRoundedImage(context, user.getHeadpic(), R.drawable.ic_def_avatar, holder.avatar);
            holder.nickView.setText(user.getNickname());

            // These texts, backgrounds and colors match what followUser and unfollowUser apply
            // after a successful request. Changing one side alone would make a bound row and a
            // just-toggled row look different.
            if (user.isFollow()) {
                holder.followButton.setText(context.getString(R.string.follow_ok));
                holder.followButton.setBackgroundResource(R.drawable.bg_tv_follow_yes);
                holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.tv_follow_yes_color));
            } else {
                holder.followButton.setText(context.getString(R.string.personal_follow_add));
                holder.followButton.setBackgroundResource(R.drawable.bg_tv_follow_no);
                holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            // Stores the bound User on the button so that an asynchronous callback can check by
            // reference that the row was not rebound meanwhile.
            holder.followButton.setTag(user);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a login the tap only starts LoginActivity and returns, so no request
                    // is sent.
                    if(!UserManager.ins().isLogin()){
                        LoginActivity.start(context);
                        return;
                    }

                    final Button button = (Button)v;
                    // The direction is chosen from the current follow flag. A successful request
                    // flips that flag, so repeated taps alternate between follow and unfollow.
                    if(user.isFollow()){
                        unfollowUser(user, button);
                    } else {
                        followUser(user, button);
                    }
                }
            });
        }
    }
    /**
     * Requests unfollow for the logged-in uid. The user object and button change only on status
     * 200, the button only if it still shows that user.
     */
    private void unfollowUser(final User user, final Button button) {
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String msg, int tag, boolean isCache) {
                if(statusCode==200){
                    user.setFocusStatus(0);
                    // A reference check: when a recycled button now shows another User, only this
                    // User's data is updated.
                    if(button.getTag()==user){
                        button.setText(context.getString(R.string.personal_follow_add));
                        button.setBackgroundResource(R.drawable.bg_tv_follow_no);
                        button.setTextColor(ContextCompat.getColor(context,R.color.white));
                    }
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * Counterpart of unfollowUser. Status 200 sets focus status 1 and styles the button as
     * followed if the button still shows that user.
     */
    private void followUser(final User user, final Button button) {
        API_User.ins().followUser("http", UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String msg, int tag, boolean isCache) {
                // Any status other than 200 only toasts the message. The User keeps its focus
                // status and the button keeps its current styling.
                if(statusCode==200){
                    user.setFocusStatus(1);
                    if(button.getTag()==user){
                        button.setText(context.getString(R.string.follow_ok));
                        button.setBackgroundResource(R.drawable.bg_tv_follow_yes);
                        button.setTextColor(ContextCompat.getColor(context,R.color.tv_follow_yes_color));
                    }
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    /**
     * Caches the avatar, nickname, follow button and divider views of cell_live_follow for reuse
     * across binds.
     */
    static class LiveFollowListViewHolder extends BaseRecyclerViewHolder{
        RoundedImageView avatar;
        TextView nickView;
        View dividerView;
        Button followButton;
        public LiveFollowListViewHolder(View itemView) {
            super(itemView);
            avatar = findView(R.id.iv_avatar);
            nickView = findView(R.id.tv_nick);
            followButton = findView(R.id.btn_follow);
            dividerView = findView(R.id.line_view);
        }
    }
}
