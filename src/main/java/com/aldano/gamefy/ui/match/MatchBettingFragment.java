/*
 * Supplies the view for a betting screen. The layout is inflated once and passed to initViews, and
 * that same root view is returned on every later onCreateView call.
 */
package com.aldano.gamefy.ui.match;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.MatchBettingAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

public class MatchBettingFragment extends BaseFragment {

    private EmptyLayout emptyLayout;

    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MatchBettingAdapter adapter;
    private ArrayList<String> items;
    private View rootView;

    public static MatchBettingFragment newInstance() {

        return new MatchBettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check keeps the first inflated tree, so later calls reuse it rather than
        // inflating again. Inflating with a null parent means no layout params are taken from a
        // container.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_matchbetting, null);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {

    }

}
