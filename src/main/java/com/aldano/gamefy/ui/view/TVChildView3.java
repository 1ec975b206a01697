/*
 * Groups the tag wall and the vote grid for one TV id. bindTvId loads both and needs inflation to
 * have run first. loadVotes reloads only the votes and does nothing if the vote view is missing.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;

public class TVChildView3 extends LinearLayout{
    private String tvId="";
    private TVTagView tagView;
    private TVVoteView voteView;

    public TVChildView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagView=(TVTagView)findViewById(R.id.tag_view);
        voteView=(TVVoteView)findViewById(R.id.vote_view);
    }
    public void bindTvId(String tvId){
        this.tvId=tvId;
        tagView.loadComments(tvId);
        voteView.loadVotes(tvId);
    }

    public void loadVotes(String tvId){
        if (voteView!=null) {
            voteView.loadVotes(tvId);
        }
    }
}
