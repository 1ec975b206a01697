/*
 * Lays out three RankInfoHeadItemView slots and fills them from a list of Rank objects. setData
 * gives list entries 0, 1 and 2 to the first, second and third slot and makes each filled slot
 * visible. Entries past the third are ignored, and the list made in onFinishInflate is replaced by
 * whatever setData receives.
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

public class RankInfoHeadView extends LinearLayout implements View.OnClickListener
{

    private RankInfoHeadItemView    rankItem1;
    private RankInfoHeadItemView    rankItem2;
    private RankInfoHeadItemView    rankItem3;

    private List<Rank> rankList;

    public RankInfoHeadView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // These item views must be in the inflated layout under these ids, since setData uses them
        // without null checks.
        rankItem1 = (RankInfoHeadItemView) findViewById(R.id.rankitem1);
        rankItem2 = (RankInfoHeadItemView) findViewById(R.id.rankitem2);
        rankItem3 = (RankInfoHeadItemView) findViewById(R.id.rankitem3);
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
            // With two ranks, only slots one and two are made visible and bound, and slot three
            // keeps its earlier visibility and data. A null list leaves every slot untouched.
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
