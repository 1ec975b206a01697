/*
 * Shows a four-column vote grid of programmes for one TV id. loadVotes sends the same
 * getTVProgramme request that the category grid uses and handles the answer in voteCallback. The
 * callback reads the participant and vote totals, rebuilds the programme list, and gives every
 * programme the overall vote total. It then refreshes the adapter and writes both totals into the
 * count text.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.ui.adapter.TvVoteAdapter;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVVoteView extends LinearLayout {
    private String tvId="";
    private WrapRecyclerView voteList;
    private TvVoteAdapter voteAdapter;
    private List<Programme> programmes;
    private int totalParticipants=0;
    private int totalVotes=0;
    private TextView voteCountText;

    public TVVoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        voteList=(WrapRecyclerView)findViewById(R.id.rv_vote);
        voteCountText=(TextView)findViewById(R.id.tv_vote_count);
        // In the layout editor none of this is set up, so programmes and voteAdapter stay null.
        if (!isInEditMode()){
            if (programmes==null){
                programmes=new ArrayList<>();
            }
            GridLayoutManager manager=new GridLayoutManager(getContext(),4);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            voteList.setLayoutManager(manager);
            // Scrolling is left to the parent container, so the grid does not scroll on its own.
            voteList.setNestedScrollingEnabled(false);
            voteAdapter=new TvVoteAdapter(getContext(),programmes);
            voteList.setAdapter(voteAdapter);
        }

    }

    public void loadVotes(String tvId){
        this.tvId=tvId;
        API_TV.ins().getTVProgramme(this.tvId,voteCallback);
    }
    /**
     * 投票回调
     */
    JsonResponseCallback voteCallback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int special, boolean fromCache) {
            // A code other than 200 keeps the old list and totals and shows no message.
            if (errCode==200){
                if (response!=null){
                    if (programmes!=null){
                        programmes.clear();
                    }
                    // Missing keys fall back to 0. The key names are read exactly as they are
                    // written here.
                    totalParticipants=response.optInt("totalParticipan",0);
                    totalVotes=response.optInt("totalVote",0);
                    JSONArray array=response.optJSONArray("list");
                    if (array!=null && array.length()>0){
                        for (int i=0;i<array.length();i++){
                            JSONObject element=array.optJSONObject(i);
                            Programme programme=new Gson().fromJson(element.toString(),Programme.class);
                            // Every programme gets the same overall total: if totalVote is 50,
                            // each voteTotal is 50.
                            programme.setVoteTotal(totalVotes);
                            programmes.add(programme);
                        }
                    }
                    if (voteAdapter!=null){
                        voteAdapter.notifyDataSetChanged();
                    }
                    // Fills the resource string with participants first and votes second, for
                    // example 12 and 50. This also runs when the list is empty.
                    voteCountText.setText(getResources().getString(R.string.tv_vote_count,totalParticipants,totalVotes));
                }
            }

            return false;
        }
    };
}
