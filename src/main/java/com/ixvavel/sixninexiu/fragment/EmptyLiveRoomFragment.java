/*
 * Shows a fixed empty-room layout, inflated once and returned on every onCreateView call.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineshow.nineshowsdk.R;

public class EmptyLiveRoomFragment extends BaseFragment3 {
    private View emptyView ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and kept, so later calls reuse the same view.
        if (null == emptyView) {
            emptyView = inflater.inflate(R.layout.mb_liveroom_empty_layout, null);
        }

        return emptyView;
    }
}
