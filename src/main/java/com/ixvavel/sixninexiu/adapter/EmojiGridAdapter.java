/*
 * Supplies one page of an emoji grid: up to 20 faces from either the basic or the advanced face
 * table, followed by a delete cell. The constructor records, for each face, its index into
 * ApiUrls.allLiveFaceIcons and its text token. getItem returns the token, and getView draws the
 * icon.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.common.util.ApiUrls;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter {
    private ArrayList<Integer> faceIds;
    private ArrayList<String> faceTexts;
    public Context context;

    public EmojiGridAdapter(Context context, int page, boolean advanced) {
        this.context = context;
        faceIds = new ArrayList();
        faceTexts = new ArrayList();
        int end = ApiUrls.liveFaceIcons1To88.length;
        if (advanced) {
            end = ApiUrls.liveFaceIcons89To135.length;
        }

        // A page covers indices page*20 through (page+1)*20 - 1, cut at the table length; page 1
        // yields i = 20..39 and texts [#imgface21#] to [#imgface40#], while a page past the end
        // yields no faces.
        for (int i = page * 20; i < (page + 1) * 20 && i < end; i++) {
            // When advanced, ids are offset into allLiveFaceIcons by the length of the first
            // table. For i = 0 the text is [#imgface1#] normally and [#imgface89#] when advanced.
            faceIds.add((advanced ? ApiUrls.liveFaceIcons1To88.length : 0) + i);
            faceTexts.add("[#imgface" + ((advanced ? 88 : 0) + i + 1) + "#]");
        }
    }

    public int getCount() {
        // The extra cell is the delete key, placed last even on a partly filled page.
        return faceIds.size() + 1;
    }

    public Object getItem(int position) {
        return position == faceIds.size() ? "" : faceTexts.get(position);
    }

    public long getItemId(int position) {
        // The delete cell and position -1 both map to 0; every other position returns the face's
        // index into allLiveFaceIcons.
        return position == faceIds.size() ? 0 : position == -1 ? 0 : faceIds.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Cells are built in code as 30dp squares, and FIT_XY stretches each icon to fill its
            // cell.
            int Height = CommonUtil2.dip2px(context, 30.0F);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(Height, Height);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView = (ImageView) convertView;
        }
        if (position == faceIds.size()) {
            imageView.setImageResource(R.drawable.live_face_del);
        } else {
            imageView.setImageResource(ApiUrls.allLiveFaceIcons[faceIds.get(position)]);
        }
        return imageView;
    }
}
