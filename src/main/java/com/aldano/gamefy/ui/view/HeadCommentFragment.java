/*
 * Inflates a header row with two tappable areas, each with a text label. Taps on either area go to
 * an optional listener as onPaixuClick or onShaixuanClick. Callers set the listener with
 * setSearchListener and can change the labels through the two text getters.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;

public class HeadCommentFragment extends LinearLayout  implements View.OnClickListener {
    private LinearLayout paixuLayout;
    private LinearLayout shaixuanLayout;
    private TextView paixuText;
    private TextView shaixuanText;

    /**
     * Stays null until setSearchListener is called, and taps before that are ignored.
     */
    private OnSortFilterListener searchListener;

    public void setSearchListener(OnSortFilterListener searchListener) {
        this.searchListener = searchListener;
    }

    public HeadCommentFragment(Context context) {
        this(context, null);
    }

    public HeadCommentFragment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the layout's children directly into this LinearLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_comment_fragment_head, this);

        paixuLayout= (LinearLayout) findViewById(R.id.ll_paixu);
        shaixuanLayout= (LinearLayout) findViewById(R.id.ll_shaixuan);
        paixuText= (TextView) findViewById(R.id.txt_paixu);
        shaixuanText= (TextView) findViewById(R.id.txt_shaixuan);
        paixuLayout.setOnClickListener(this);
        shaixuanLayout.setOnClickListener(this);

    }

    public TextView getTxt_paixu() {
        return paixuText;
    }

    public TextView getTxt_shaixuan() {
        return shaixuanText;
    }

    @Override
    public void onClick(View v) {
        // Only the two areas registered in the constructor send clicks here, and any other id
        // falls through with no effect.
        switch (v.getId()){
            case R.id.ll_paixu:
                if (searchListener!=null){
                    searchListener.onPaixuClick();
                }
                break;
            case R.id.ll_shaixuan:
                if (searchListener!=null){
                    searchListener.onShaixuanClick();
                }
                break;
        }
    }




    public interface OnSortFilterListener{
        void onPaixuClick();
        void onShaixuanClick();
    }
}
