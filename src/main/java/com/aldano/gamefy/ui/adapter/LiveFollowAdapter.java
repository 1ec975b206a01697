/*
 * Shows users as rows with an avatar, a nickname and a follow toggle button. bindUser styles the
 * button from user.isFollow(), tags the button with the bound User and installs a click listener.
 * When no one is logged in, the listener opens LoginActivity; otherwise it calls followUser or
 * unfollowUser. Those send the request and, on status 200, change the shared User object's focus
 * status. They restyle the button only while its tag is still that same User, because the recycled
 * row may have been rebound during the request.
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

public class LiveFollowAdapter extends BaseRecyclerAdapter<User,LiveFollowAdapter.LiveFollowViewHolder> {
    private Context context;

    @Override
    public void onBindViewHolder(LiveFollowViewHolder hodler, int i, User user) {
        bindUser(hodler, i, user);
    }

    public LiveFollowAdapter(Context cont, List<User> data) {
        super(data);
        context = cont;
    }


    @Override
    public LiveFollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without a parent, so bindUser supplies the row's layout params
        // itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_follow, null);
        return new LiveFollowViewHolder(convertView);
    }

    public void bindUser(LiveFollowViewHolder holder, int position, final User user) {
        if(user != null){
            // New full-width, wrap-content params are set on every bind so each row fills the list
            // width.
            RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layout);

            // Only the row at the last position hides its divider. Every other position sets the
            // divider visible again, which a recycled row needs because it may arrive with the
            // divider hidden.
            if(position==getItemCount()-1){
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().loadRoundedImage(context, user.getHeadpic(), R.drawable.ic_def_avatar, holder.avatar);
            holder.nickView.setText(user.getNickname());

            // This styling must stay identical to the one applied by followUser and unfollowUser,
            // which restyle the button after a request succeeds while the row still shows that user.
            if (user.isFollow()) {
                holder.followButton.setText(context.getString(R.string.follow_ok));
                holder.followButton.setBackgroundResource(R.drawable.bg_tv_follow_yes);
                holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.tv_follow_yes_color));
            } else {
                holder.followButton.setText(context.getString(R.string.personal_follow_add));
                holder.followButton.setBackgroundResource(R.drawable.bg_tv_follow_no);
                holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            // The tag links the button to this User. The request callbacks compare it by reference
            // to tell whether the button still shows this user.
            holder.followButton.setTag(user);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap opens login, sends no request and leaves the follow state
                    // as it was.
                    if(!UserManager.ins().isLogin()){
                        LoginActivity.start(context);
                        return;
                    }

                    final Button button = (Button)v;
                    // isFollow() is read at tap time. After a successful request has changed the
                    // focus status, the next tap takes the other branch.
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
     * Sends a cancel-follow request from the logged-in uid for this user's uid. Status 200 sets
     * focus status 0 and applies the unfollowed styling. Any other status shows the returned
     * message as a toast and leaves the user and the button unchanged.
     */
    private void unfollowUser(final User user, final Button button) {
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String msg, int tag, boolean isCache) {
                if(statusCode==200){
                    user.setFocusStatus(0);
                    // If the recycled button now carries a different User, only the data changes,
                    // and this user's row shows the new state the next time it is bound.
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
     * Mirror of unfollowUser: it sends a follow request, and on status 200 it sets focus status 1
     * and applies the followed styling.
     */
    private void followUser(final User user, final Button button) {
        API_User.ins().followUser("http", UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String msg, int tag, boolean isCache) {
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
     * Holds the avatar, nickname, follow button and divider views of cell_live_follow, looked up
     * once through findView.
     */
    static class LiveFollowViewHolder extends BaseRecyclerViewHolder{
        RoundedImageView avatar;
        TextView nickView;
        View dividerView;
        Button followButton;
        public LiveFollowViewHolder(View itemView) {
            super(itemView);
            avatar = findView(R.id.iv_avatar);
            nickView = findView(R.id.tv_nick);
            followButton = findView(R.id.btn_follow);
            dividerView = findView(R.id.line_view);
        }
    }
}
