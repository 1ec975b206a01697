/*
 * Inflates the same layout as ExchangeCoinFragment once, caches it across view recreations and
 * hands it back unchanged, without finding any views or attaching listeners to them. Its onClick
 * is an empty switch, and no view inflated here is given this fragment as a click listener.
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

public class PayJinbiEmptyFragment extends BaseFragment implements View.OnClickListener {
    String tag = "PayJinbiFragment";
    private View rootView;

    public static PayJinbiEmptyFragment newInstance() {
        return new PayJinbiEmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_payjinbi, null);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
