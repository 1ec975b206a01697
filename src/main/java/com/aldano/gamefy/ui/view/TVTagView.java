/*
 * Shows a wall of comment tags for one TV id, ending in an empty tag that acts as the add button.
 * loadComments fetches the comments, and loadCommentsCallback rebuilds the tag list from each
 * item's content and appends the empty tag again. Tapping the last tag sends a user who is not
 * logged in to login, and otherwise opens an InputPopup. onSubmit posts the comment under the
 * stored tvId and user id, and a successful response closes the popup and shows a pending-review
 * toast.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.popup.InputPopup;
import com.aldano.gamefy.ui.widget.tagview.TagClickListener;
import com.aldano.gamefy.ui.widget.tagview.TagContainerLayout;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVTagView extends LinearLayout implements InputPopup.InputListener{
    private String tvId;
    private TagContainerLayout tagLayout;
    private InputPopup commentPopup;
    private List<String> tags;
    private String commentText;

    public TVTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // tvId stays at this initial value until loadComments is called, and onSubmit sends
        // whatever value it holds.
        tvId="";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagLayout = (TagContainerLayout)findViewById(R.id.tag_layout);
        if (tags==null){
            tags=new ArrayList<>();
        }
        // Adds the trailing placeholder tag before any data arrives, so the add entry can be
        // tapped straight away.
        tags.add("");
        tagLayout.setTags(tags);
        tagLayout.setOnTagClickListener(new TagClickListener.SimpleTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Only the last tag reacts, because every code path that fills tags ends with the
                // placeholder.
                if (position==tags.size()-1){
                    if (!UserManager.ins().isLogin()){
                        LoginActivity.start(getContext());
                    }else{
                        commentPopup=new InputPopup(getContext());
                        commentPopup.setListener(TVTagView.this);
                        // Casts the context to Activity to reach its decor view, so this view must
                        // be inflated with an Activity context.
                        commentPopup.show(((Activity)getContext()).getWindow().getDecorView());
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
    }

    public void loadComments(String tvId){
        this.tvId=tvId;
        API_TV.ins().getWallComment(this.tvId,loadCommentsCallback);
    }

    /**
     * 添加留言
     * @param comment
     */
    @Override
    public void onSubmit(String comment) {
        this.commentText=comment;
        API_TV.ins().addWallComment(tvId, UserManager.ins().getUid(),comment,addCommentCallback);
    }

    /**
     * 添加留言回调
     */
    JsonResponseCallback addCommentCallback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int special, boolean fromCache) {
            if (errCode==200){
                // Closes the popup that onTagClick created. On failure the server's desc is shown
                // and the popup stays open.
                commentPopup.clearAndDismiss();
                // The new comment is not added to tags here. The wall changes only on a later
                // loadComments.
                ToastUtils.showToast("留言成功，等待审核！");
            }else{
                ToastUtils.showToast(desc);
            }
            return false;
        }
    };

    JsonResponseCallback loadCommentsCallback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int special, boolean fromCache) {
            // On failure the tags stay as they are and desc is shown.
            if (errCode==200 && response!=null){
                JSONArray array=response.optJSONArray("list");
                if (tags!=null){
                    tags.clear();
                }
                // Both branches end with one trailing "": for example, two items give
                // ["a","b",""], and an empty list gives [""].
                if (array!=null && array.length()>0){
                    for (int i=0;i<array.length();i++){
                        JSONObject element=array.optJSONObject(i);
                        // optString yields an empty string when "content" is missing, which
                        // produces an empty tag.
                        tags.add(element.optString("content"));
                    }
                    tags.add("");
                    tagLayout.setTags(tags);
                }else{
                    tags.add("");
                    tagLayout.setTags(tags);
                }
            }else{
                ToastUtils.showToast(desc);
            }
            return false;
        }
    };

}
