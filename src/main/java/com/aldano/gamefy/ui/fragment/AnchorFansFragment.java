/*
 * Inflates the fragment_anchorfans layout and shows it, with no further behavior.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseFragment;

public class AnchorFansFragment extends BaseFragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in rootView and returned again on later onCreateView calls
        // instead of inflating a new one.
        if(this.rootView == null){
            this.rootView = inflater.inflate(R.layout.fragment_anchorfans,null);
        }
        return this.rootView;
    }
}
