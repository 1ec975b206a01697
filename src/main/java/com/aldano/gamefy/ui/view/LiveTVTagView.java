/*
 * Shows up to four category icons in two rows of two, plus a "more" button, and opens a screen for
 * the tapped one. setCategoryData hides every row and picture, then reveals one slot per list
 * entry from index 0 to 3; entries past the fourth are not shown. liveMode, set on each data call,
 * chooses the destinations. In live mode an icon opens the live list and "more" opens the live
 * categories. Otherwise an icon opens a review list for a Programme built from the category, and
 * "more" opens the review categories.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.ui.activity.LiveCategoryActivity;
import com.aldano.gamefy.ui.activity.LiveListActivity;
import com.aldano.gamefy.ui.activity.ReviewCategoryActivity;
import com.aldano.gamefy.ui.activity.ReviewCategoryListActivity;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.List;

public class LiveTVTagView extends LinearLayout implements View.OnClickListener {

    private LinearLayout row1;
    private LinearLayout row2;

    private ImageView firstPic;
    private ImageView secondPic;
    private ImageView thirdPic;
    private ImageView fourthPic;

    private Button moreButton;

    private List<Category> categories;
    private boolean liveMode;

    public LiveTVTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        row1 = (LinearLayout) findViewById(R.id.ll_row_1);
        row2 = (LinearLayout) findViewById(R.id.ll_row_2);

        firstPic = (ImageView) findViewById(R.id.iv_pic1);
        secondPic = (ImageView) findViewById(R.id.iv_pic2);
        thirdPic = (ImageView) findViewById(R.id.iv_pic3);
        fourthPic = (ImageView) findViewById(R.id.iv_pic4);
        moreButton = (Button) findViewById(R.id.btn_more);

        // Listeners are set before the edit-mode check, so they are attached in the layout preview
        // too.
        firstPic.setOnClickListener(this);
        secondPic.setOnClickListener(this);
        thirdPic.setOnClickListener(this);
        fourthPic.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        if (!isInEditMode()) {
            // Both rows start hidden and the pictures invisible until data arrives.
            row1.setVisibility(GONE);
            row2.setVisibility(GONE);

            firstPic.setVisibility(INVISIBLE);
            secondPic.setVisibility(INVISIBLE);
            thirdPic.setVisibility(INVISIBLE);
            fourthPic.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic1: {
                openCategory(0);;
            }
            break;

            case R.id.iv_pic2: {
                openCategory(1);;
            }
            break;

            case R.id.iv_pic3: {
                openCategory(2);
            }
            break;

            case R.id.iv_pic4: {
                openCategory(3);
            }
            break;

            case R.id.btn_more: {
                // The destination of "more" follows the liveMode given in the last setCategoryData
                // call.
                if (liveMode) {
                    getContext().startActivity(new Intent(getContext(), LiveCategoryActivity.class));
                }
                else {
                    ReviewCategoryActivity.start(getContext());
                }
            }
            break;
        }
    }

    /**
     * A null list hides the whole view. Any other list first resets everything, then reveals slots
     * in order. For 3 categories, row 1 shows both pictures and row 2 shows only the third, while
     * the fourth stays INVISIBLE and so keeps its space in the row. An empty list leaves the view
     * visible with both rows gone.
     */
    public void setCategoryData(List<Category> list, boolean liveMode) {
        this.liveMode = liveMode;
        if (list == null) {
            this.setVisibility(GONE);
        }
        else {
            categories = list;
            this.setVisibility(VISIBLE);
            row1.setVisibility(GONE);
            row2.setVisibility(GONE);
            firstPic.setVisibility(INVISIBLE);
            secondPic.setVisibility(INVISIBLE);
            thirdPic.setVisibility(INVISIBLE);
            fourthPic.setVisibility(INVISIBLE);
            for (int i = 0; i < list.size(); i++) {
                Category category = list.get(i);
                if (i == 0) {
                    row1.setVisibility(VISIBLE);
                    firstPic.setVisibility(VISIBLE);
                    // The displayed picture comes from getIcon2, while openCategory copies getIcon
                    // into the Programme.
                    ImageLoader.getInstance().loadIcon(getContext(), category.getIcon2(), firstPic);
                }
                else if (i == 1) {
                    secondPic.setVisibility(VISIBLE);
                    ImageLoader.getInstance().loadIcon(getContext(), category.getIcon2(), secondPic);
                }
                else if (i == 2) {
                    row2.setVisibility(VISIBLE);
                    thirdPic.setVisibility(VISIBLE);
                    ImageLoader.getInstance().loadIcon(getContext(), category.getIcon2(), thirdPic);
                }
                else if (i == 3) {
                    fourthPic.setVisibility(VISIBLE);
                    ImageLoader.getInstance().loadIcon(getContext(), category.getIcon2(), fourthPic);
                }
            }
        }
    }

    /**
     * The index is the picture slot 0 to 3 and is read from the last list given to
     * setCategoryData. Outside live mode, the gid, name, icon, back image and description are
     * copied into a new Programme for the review list.
     */
    public void openCategory(int index) {
        Category category = categories.get(index);
        if (liveMode) {
            LiveListActivity.start(getContext(), category);
        }
        else {
            Programme programme = new Programme();
            programme.setId(category.getGid());
            programme.setName(category.getName());
            programme.setIcon(category.getIcon());
            programme.setBackimg(category.getBackimg());
            programme.setDes(category.getDes());

            ReviewCategoryListActivity.start(getContext(), programme);
        }

    }
}
