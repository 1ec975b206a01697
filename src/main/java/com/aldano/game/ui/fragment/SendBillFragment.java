/*
 * Shows the first page of the gifts the user has sent in a ListView. Each time the view is created
 * it builds a new adapter and requests page 0 of PAGE_SIZE records for the logged-in user's id;
 * the answer is parsed with Gson into GiftListResult and its list is given to the adapter.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.entry.GiftListResult;
import com.aldano.game.ui.adapter.GiftSendListAdapter;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Gift;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.StringResponseCallback;

/**
 * Gifts the user has sent.
 */
public class SendBillFragment extends BaseFragment {

    private static final String TAG = "SendBillFragment";
    private static final int PAGE_SIZE = 20;

    private GiftSendListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_bill);
        adapter = new GiftSendListAdapter(getActivity());
        listView.setAdapter(adapter);
        API_Gift.ins().getGiveGiftRecord(TAG, UserManager.ins().getUid(), 0, PAGE_SIZE, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int code, String msg, int page, boolean fromCache) {
                // A failed request, a null body or a detached fragment leaves the list as it is.
                if (code == 200 && data != null && getActivity() != null) {
                    GiftListResult result = new Gson().fromJson(data, GiftListResult.class);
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
