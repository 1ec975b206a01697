/*
 * Shows the shop's coin catalogue as a vertical list of categories, each with its goods, inside a
 * pull-to-refresh frame with a loading, empty and error overlay. The view is built once and kept
 * in rootView so that a recreated view reuses it, which is why onDestroyView detaches it from its
 * old parent. The first load asks for cached data and then a network request, while
 * pull-to-refresh and the retry button use the default cache mode. Every reply goes through the
 * shared callback, which rebuilds coinList in place, so the adapter holding that same list only
 * needs a notify.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Shop;
import com.aldano.game.server.entry.ShopCoin;
import com.aldano.game.ui.adapter.ShopCoinAdapter;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCoinFragment extends BaseFragment implements PtrHandler{
    /**
     * Used as the request tag for every shop coin request made here.
     */
    private static final String TAG = "ShopCoinFragment";
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private List<ShopCoin> coinList;
    private ShopCoinAdapter adapter;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds and wires the view; later calls return the kept view and just
        // end any refresh animation left running.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shop_coin, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_shop_coin);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            refreshLayout.setPtrHandler(this);
            // The overlay wraps the refresh layout and starts in the loading state until the first
            // callback chooses content, empty or error.
            emptyLayout = new EmptyLayout(getActivity(),refreshLayout);
            emptyLayout.setTempViewShow(true);
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyLayout.showLoading();
                    // Retry repeats the request with the same default cache mode that
                    // pull-to-refresh uses.
                    API_Shop.ins().getShopCoinList(TAG, CacheMode.DEFAULT, callback);
                }
            });

            // The list is created once and handed to the adapter, so the callback must change this
            // list rather than replace it, or the adapter would keep showing the old one.
            if (coinList == null) {
                coinList = new ArrayList<>();
            }
            // An empty footer 10dp high adds spacing below the last row.
            LinearLayout footView = new LinearLayout(getActivity());
            footView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, PhoneUtil.dipToPixel(10, getContext())));
            recyclerView.addFootView(footView);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new ShopCoinAdapter(getActivity(), coinList);
            recyclerView.setAdapter(adapter);
            // With cache-first mode the callback can run twice: first with isCache true for stored
            // data, then for the network reply.
            API_Shop.ins().getShopCoinList(TAG, CacheMode.FIRST_CACHE_THEN_REQUEST, callback);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // The kept rootView still has the old container as its parent; removing it lets the next
        // onCreateView return it without an already-has-a-parent error.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only when the recycler view, not the passed content view, is scrolled
        // to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_Shop.ins().getShopCoinList(TAG, CacheMode.DEFAULT, callback);
    }

    JsonResponseCallback callback = new JsonResponseCallback(){
        @Override
        public boolean onJsonResponse(JSONObject reponse, int errCode, String message, int id, boolean isCache) {
            // Ends the refresh animation on every reply, whether it succeeded, failed or came from
            // the cache.
            refreshLayout.refreshComplete();
            // A successful reply replaces the whole list; for example, a reply with two
            // categories, the first holding three goods, leaves coinList with two ShopCoin items,
            // the first with a goods list of three.
            if(errCode == 200 && reponse != null) {
                if (coinList != null) {
                    coinList.clear();
                }
                JSONArray array = reponse.optJSONArray("category");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ShopCoin coin = new ShopCoin();
                        coin.setTitle(object.optString("name"));
                        JSONArray jsonArray = object.optJSONArray("goods");
                        // A category with no goods array keeps its title but never gets a goods
                        // list set.
                        if (jsonArray != null && jsonArray.length()> 0){
                            List<ShopCoin.Goods> list = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                list.add(new Gson().fromJson(jsonArray.optJSONObject(j).toString(), ShopCoin.Goods.class));
                            }
                            coin.setGoodList(list);
                        }
                        coinList.add(coin);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // A successful reply with no categories still clears the list, so the overlay
                // switches to empty.
                if (coinList != null && coinList.size() > 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else if (!isCache){
                emptyLayout.showEmptyOrError(errCode);
                ToastUtil.showToast(message);
            }
            return false;
        }
    };
}
