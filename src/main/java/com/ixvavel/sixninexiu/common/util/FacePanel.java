/*
 * Builds a paged grid of face icons for a chat input and creates it lazily. The first show swaps a
 * ViewStub for the pager. Tapping an icon inserts the matching face name at the input's cursor.
 * refresh fills the pages from the icon array and the name array, pairing them by index, and does
 * nothing until show has created the pager.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入的表情面板：每页 20 个表情，点一个把表情名插入输入框
 */
public class FacePanel {

    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final EditText input;
    private final ViewStub stub;
    private ViewPager pager;

    public FacePanel(RoomViewHost host, Context context, EditText input, ViewStub stub) {
        this.context = context;
        this.input = input;
        this.stub = stub;
    }

    /**
     * Runs once: later calls return early because pager is set, so the stub is swapped out only
     * one time.
     */
    private void ensureViews() {
        if (pager != null) {
            return;
        }
        pager = new ViewPager(context);
        ViewGroup parent = (ViewGroup) stub.getParent();
        int index = parent.indexOfChild(stub);
        parent.removeViewInLayout(stub);
        // Converts 200 dp to pixels, so at density 2.0 the panel is 400 px tall.
        int height = (int) (200 * context.getResources().getDisplayMetrics().density);
        parent.addView(pager, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        refresh();
    }

    /** 重建表情页 */
    public void refresh() {
        if (pager == null) {
            return;
        }
        final String[] names = EmojiHelper.getInstance().getLiveFaceNames();
        final Integer[] icons = ApiUrls.allLiveFaceIcons;
        List<View> pages = new ArrayList<View>();
        // Splits the icons into pages of PAGE_SIZE; with 45 icons the pages start at 0, 20 and 40
        // and hold 20, 20 and 5 icons.
        for (int start = 0; start < icons.length; start += PAGE_SIZE) {
            final int from = start;
            final int count = Math.min(PAGE_SIZE, icons.length - start);
            GridView grid = new GridView(context);
            grid.setNumColumns(7);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return count;
                }

                @Override
                public Object getItem(int position) {
                    return icons[from + position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled ImageView when the grid offers one.
                    ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                    image.setImageResource(icons[from + position]);
                    return image;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Adding from turns the page-local position into the global index, so position
                    // 3 on the second page is index 23.
                    int index = from + position;
                    // Icons beyond the end of the names array insert nothing.
                    if (index < names.length) {
                        input.getText().insert(input.getSelectionStart(), names[index]);
                    }
                }
            });
            pages.add(grid);
        }
        pager.setAdapter(new FacePagerAdapter(pages));
    }

    public void show() {
        // Hides the soft keyboard before the panel is shown.
        CommonUtil2.hideKeyboard(context);
        ensureViews();
        pager.setVisibility(View.VISIBLE);
    }

    /** 收起，原先显示着时返回 true */
    public boolean hide() {
        if (isShowing()) {
            pager.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return pager != null && pager.getVisibility() == View.VISIBLE;
    }
}
