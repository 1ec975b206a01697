/*
 * Builds the score shop page once per fragment instance: the first onCreateView inflates the
 * layout, starts the head view's lottery load and requests the shop list, and later calls return
 * the cached rootView. The answer reaches callback, which turns each category of the JSON into a
 * ShopCoin with its goods and refreshes the adapter built on coinList. refreshScore and onPause
 * pass on to the head view, and both do nothing before the view is made.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.ShopCoin;
import com.aldano.game.ui.adapter.ShopCoinAdapter;
import com.aldano.game.ui.view.ShopScoreHeadView;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The score shop: the lucky wheel with the user's score on top, then the goods bought with score,
 * by category.
 */
public class ShopScoreFragment extends BaseFragment {

    private static final String TAG = "ShopScoreFragment";

    private View rootView;
    private ShopScoreHeadView headView;
    /**
     * Shared with the adapter; rebuilt whole on every successful answer.
     */
    private final List<ShopCoin> coinList = new ArrayList<>();
    private ShopCoinAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shop_score, container, false);
            headView = (ShopScoreHeadView) rootView.findViewById(R.id.shop_score_head);
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ShopCoinAdapter(getActivity(), coinList);
            recyclerView.setAdapter(adapter);
            headView.loadLotteryList();
            // The callback field is set when the fragment is constructed, so it already exists
            // here.
            API_Shop.ins().getShopScoreList(TAG, CacheMode.DEFAULT, callback);
        }
        return rootView;
    }

    /**
     * Reads the user's score again, e.g. after an exchange.
     */
    public void refreshScore() {
        if (headView != null) {
            headView.refreshCredits();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView != null) {
            headView.pause();
        }
    }

    private final JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String message, int id, boolean isCache) {
            // A failed answer keeps the categories already shown.
            if (code != 200 || response == null) {
                return false;
            }
            coinList.clear();
            JSONArray array = response.optJSONArray("category");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ShopCoin coin = new ShopCoin();
                    // A category's name becomes the section title; a category with no goods array
                    // is still added, with no goods list set.
                    coin.setTitle(object.optString("name"));
                    JSONArray goods = object.optJSONArray("goods");
                    if (goods != null) {
                        List<ShopCoin.Goods> list = new ArrayList<>();
                        for (int j = 0; j < goods.length(); j++) {
                            // Each good is parsed on its own from its JSON text into
                            // ShopCoin.Goods.
                            list.add(new Gson().fromJson(goods.optJSONObject(j).toString(), ShopCoin.Goods.class));
                        }
                        coin.setGoodList(list);
                    }
                    coinList.add(coin);
                }
            }
            adapter.notifyDataSetChanged();
            return false;
        }
    };
}
