/*
 * Shows up to eight category names as buttons laid out in four rows, plus a "more" button, and
 * opens a category screen when one is tapped. setCategories stores the list and the live flag,
 * then shows only the rows and buttons that have a category. onClick maps each numbered button to
 * a list index and passes it to openCategory. The live flag decides where both the numbered
 * buttons and the more button lead: live screens, or review screens.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.ui.activity.LiveCategoryActivity;
import com.aldano.gamefy.ui.activity.LiveListActivity;
import com.aldano.gamefy.ui.activity.ReviewCategoryActivity;
import com.aldano.gamefy.ui.activity.ReviewCategoryListActivity;

import java.util.List;

public class LiveTagView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by the last setCategories call, even a call with a null list, and read on every click to
     * choose live or review destinations.
     */
    private boolean live;
    private Button btnMore, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8;
    private LinearLayout llRow1, llRow2, llRow3, llRow4;
    /**
     * Stays null until setCategories gets a non-null list; a later null call keeps the old list.
     */
    private List<Category> categories;

    public LiveTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        llRow1 = (LinearLayout) findViewById(R.id.ll_row_1);
        llRow2 = (LinearLayout) findViewById(R.id.ll_row_2);
        llRow3 = (LinearLayout) findViewById(R.id.ll_row_3);
        llRow4 = (LinearLayout) findViewById(R.id.ll_row_4);

        btn1 = (Button) findViewById(R.id.btn_1);
        btn2 = (Button) findViewById(R.id.btn_2);
        btn3 = (Button) findViewById(R.id.btn_3);
        btn4 = (Button) findViewById(R.id.btn_4);
        btn5 = (Button) findViewById(R.id.btn_5);
        btn6 = (Button) findViewById(R.id.btn_6);
        btn7 = (Button) findViewById(R.id.btn_7);
        btn8 = (Button) findViewById(R.id.btn_8);
        btnMore = (Button) findViewById(R.id.btn_more);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btnMore.setOnClickListener(this);


        // In the layout editor preview this block is skipped, so every row and button stays
        // visible there.
        if(!isInEditMode()){
            llRow1.setVisibility(GONE);
            llRow2.setVisibility(GONE);
            llRow3.setVisibility(GONE);
            llRow4.setVisibility(GONE);

            // INVISIBLE keeps each button's space in its row, so the buttons that remain keep
            // their positions; btn8 is hidden because row 4 is GONE.
            btn1.setVisibility(INVISIBLE);
            btn2.setVisibility(INVISIBLE);
            btn3.setVisibility(INVISIBLE);
            btn4.setVisibility(INVISIBLE);
            btn5.setVisibility(INVISIBLE);
            btn6.setVisibility(INVISIBLE);
            btn7.setVisibility(INVISIBLE);

        }

    }

    @Override
    public void onClick(View v) {
        // The index is the button number minus one. Only buttons that setCategories made VISIBLE
        // can be tapped, so the index is always inside the list.
        switch (v.getId()) {

            case R.id.btn_2:
                openCategory(1);
                break;

            case R.id.btn_1:
                openCategory(0);
                break;

            case R.id.btn_3:
                openCategory(2);
                break;

            case R.id.btn_4:
                openCategory(3);
                break;

            case R.id.btn_5:
                openCategory(4);
                break;

            case R.id.btn_6:
                openCategory(5);
                break;

            case R.id.btn_7:
                openCategory(6);
                break;

            case R.id.btn_8:
                openCategory(7);
                break;

            // Opens the full category screen for the current mode, so no list index is needed.
            case R.id.btn_more:

                if(live){
                    getContext().startActivity(new Intent(getContext(), LiveCategoryActivity.class));
                }else{
                    ReviewCategoryActivity.start(getContext());
                }
                break;
        }

    }

    /**
     * Call this after inflation, because it uses the rows and buttons found in onFinishInflate.
     */
    public void setCategories(List<Category> categories, boolean live) {

        this.live = live;

        // A null list hides the whole view, but the live flag has already been updated.
        if (categories == null) {
            setVisibility(GONE);
        } else {

            this.categories = categories;
            setVisibility(VISIBLE);

            // Resets every slot first, so a list shorter than the previous one leaves no stale
            // buttons showing.
            llRow1.setVisibility(GONE);
            llRow2.setVisibility(GONE);
            llRow3.setVisibility(GONE);
            llRow4.setVisibility(GONE);
            btn1.setVisibility(INVISIBLE);
            btn2.setVisibility(INVISIBLE);
            btn3.setVisibility(INVISIBLE);
            btn4.setVisibility(INVISIBLE);
            btn5.setVisibility(INVISIBLE);
            btn6.setVisibility(INVISIBLE);
            btn7.setVisibility(INVISIBLE);

            // Each row is shown when its first slot is filled. Example: four categories show rows
            // 1 and 2 with btn1 to btn4, while btn5 stays invisible and leaves its slot empty.
            // Categories past index 7 are ignored, and an empty list leaves the view visible with
            // no rows.
            for (int i = 0; i < categories.size(); i++) {

                Category category = categories.get(i);
                if (i == 0) {
                    llRow1.setVisibility(VISIBLE);
                    btn1.setVisibility(VISIBLE);
                    btn1.setText(category.getName());
                } else if (i == 1) {
                    btn2.setVisibility(VISIBLE);
                    btn2.setText(category.getName());
                } else if (i == 2) {
                    llRow2.setVisibility(VISIBLE);
                    btn3.setVisibility(VISIBLE);
                    btn3.setText(category.getName());
                } else if (i == 3) {
                    btn4.setVisibility(VISIBLE);
                    btn4.setText(category.getName());
                } else if (i == 4) {
                    btn5.setVisibility(VISIBLE);
                    btn5.setText(category.getName());
                } else if (i == 5) {
                    llRow3.setVisibility(VISIBLE);
                    btn6.setVisibility(VISIBLE);
                    btn6.setText(category.getName());
                } else if (i == 6) {
                    btn7.setVisibility(VISIBLE);
                    btn7.setText(category.getName());
                } else if (i == 7) {
                    llRow4.setVisibility(VISIBLE);
                    btn8.setVisibility(VISIBLE);
                    btn8.setText(category.getName());
                }
            }

        }
    }

    /**
     * Public, so a caller can open a slot directly, but the index must be within the list given to
     * setCategories.
     */
    public void openCategory(int index) {
        Category category = categories.get(index);
        if(live){
            LiveListActivity.start(getContext(), category);
        }else{
            // Review screens take a Programme, so the category's fields are copied over, with gid
            // used as the programme id.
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
