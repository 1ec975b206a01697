/*
 * Shows the first page of the user's recharges in a ListView. Each time the view is created it
 * makes a new adapter and requests page 0 of PAGE_SIZE records; the answer is parsed with Gson
 * into RechargeListResult and its list is handed to the adapter.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Center;
import com.aldano.game.server.entry.RechargeListResult;
import com.aldano.game.ui.adapter.RechargeListAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.StringResponseCallback;

/**
 * The user's recharges.
 */
public class RechargeBillFragment extends BaseFragment {

    private static final String TAG = "RechargeBillFragment";
    private static final int PAGE_SIZE = 20;

    private RechargeListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_bill);
        adapter = new RechargeListAdapter(getActivity());
        listView.setAdapter(adapter);
        API_Center.ins().getRechargeList(TAG, 0, PAGE_SIZE, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int code, String msg, int page, boolean fromCache) {
                // A failed request, an empty body or a detached fragment leaves the list as it is.
                if (code == 200 && data != null && getActivity() != null) {
                    RechargeListResult result = new Gson().fromJson(data, RechargeListResult.class);
                    // Any missing level of data.list also leaves the adapter untouched.
                    if (result != null && result.getData() != null && result.getData().getList() != null) {
                        adapter.setItems(result.getData().getList());
                    }
                }
                return false;
            }
        });
        return rootView;
    }
}
