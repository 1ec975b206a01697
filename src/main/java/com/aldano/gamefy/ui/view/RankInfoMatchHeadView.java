/*
 * Lays out three RankInfoMatchHeadItemView slots for a match leaderboard so that places 1 to 3
 * always show, filled or empty. setData first turns every slot into a visible placeholder for its
 * place, then binds list entries 0, 1 and 2 over those placeholders. Entries past the third are
 * ignored.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Rank;

import java.util.ArrayList;
import java.util.List;

public class RankInfoMatchHeadView extends LinearLayout implements View.OnClickListener
{

    private RankInfoMatchHeadItemView rankItem1;
    private RankInfoMatchHeadItemView rankItem2;
    private RankInfoMatchHeadItemView rankItem3;

    private List<Rank> rankList;

    public RankInfoMatchHeadView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // These item views must be in the inflated layout under these ids, since setData uses them
        // without null checks.
        rankItem1 = (RankInfoMatchHeadItemView) findViewById(R.id.rankitem1);
        rankItem2 = (RankInfoMatchHeadItemView) findViewById(R.id.rankitem2);
        rankItem3 = (RankInfoMatchHeadItemView) findViewById(R.id.rankitem3);
        rankItem1.setOnClickListener(this);
        rankItem2.setOnClickListener(this);
        rankItem3.setOnClickListener(this);

        if(!isInEditMode())
        {
            if(rankList==null)
            {
                rankList = new ArrayList<>();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
    }

    public void setData(List<Rank> rankList)
    {
        this.rankList = rankList;
        if (this.rankList != null)
        {
            // Placeholders go in before the loop, so slots without data still show. With a
            // one-rank list, slot one shows that rank and slots two and three show placeholders.
            // An empty list shows three placeholders, and a null list leaves every slot unchanged.
            rankItem1.setVisibility(View.VISIBLE);
            rankItem1.setData(1);
            rankItem2.setVisibility(View.VISIBLE);
            rankItem2.setData(2);
            rankItem3.setVisibility(View.VISIBLE);
            rankItem3.setData(3);

            for (int i = 0; i < this.rankList.size(); i++)
            {
                Rank rank = this.rankList.get(i);
                if (i == 0)
                {
                    rankItem1.setVisibility(View.VISIBLE);
                    rankItem1.setData(rank);
                } else if (i == 1)
                {
                    rankItem2.setVisibility(View.VISIBLE);
                    rankItem2.setData(rank);
                } else if (i == 2)
                {
                    rankItem3.setVisibility(View.VISIBLE);
                    rankItem3.setData(rank);
                }

            }
        }
    }
}
