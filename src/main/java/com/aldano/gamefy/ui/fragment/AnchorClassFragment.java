/*
 * Lets a streamer pick a live game type and then a category under it, and submits the chosen
 * category's gid through API_Live.putLiveType. onCreateView builds the view once and requests the
 * types. gameTypeCallback fills the left list, checks its first entry and chains a columns request
 * for that type. categoryCallback fills the right list and takes its first entry as the default
 * selection. Clicks on either list update the shared selection fields, and updateSelectedText
 * joins them into the header line.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.GameType;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The selection lives in three fields (game name, category name, gid) written by both click
 * listeners and both callbacks, and shown only through updateSelectedText.
 */
public class AnchorClassFragment extends BaseFragment {

    private View rootView;
    private TextView selectedText;
    private ImageView arrowImage;
    private LinearLayout contentLayout;
    private WrapRecyclerView categoryRecycler;
    private WrapRecyclerView gameRecycler;
    private EmptyLayout emptyLayout;

    private com.aldano.gamefy.ui.adapter.GameTypeAdapter categoryAdapter;
    private com.aldano.gamefy.ui.adapter.LiveGameCategoryAdapter gameAdapter;
    private List<GameType> gameTypes;
    private List<Category> categories;

    /**
     * Type and column loads both use this tag, so cancelTag(TAG) drops any pending one of either;
     * the put request uses TAG + "=" so it is cancelled on its own.
     */
    String TAG = "AnchorClassFragment";

    private String selectedGameName = "";
    private String selectedCategoryName = "";
    /**
     * Stays 0 until a column list with at least one entry arrives or a category row is clicked.
     */
    private int selectedGid = 0;

    /**
     * Row height in pixels for the arrow offset, set in onCreateView from 38dp through
     * PhoneUtil.dip2px.
     */
    private int itemHeight = 0;

    public static AnchorClassFragment newInstance(String roomId){
        AnchorClassFragment fragment = new AnchorClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once; a later onCreateView returns the cached rootView, and its
        // lists, adapters and listeners are kept.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_anchorclass, null);
            arrowImage = (ImageView)rootView.findViewById(R.id.iv_arrow);
            contentLayout = (LinearLayout)rootView.findViewById(R.id.ll_content);
            selectedText = (TextView)rootView.findViewById(R.id.tv_selected);
            categoryRecycler = (WrapRecyclerView)rootView.findViewById(R.id.rv_category);
            gameRecycler = (WrapRecyclerView)rootView.findViewById(R.id.rv_game);

            // The loading, empty and error states cover contentLayout, so the whole two-list area
            // is hidden until the types arrive.
            emptyLayout = new EmptyLayout(getActivity(), contentLayout);
            itemHeight = PhoneUtil.dip2px(getActivity(), 38);

            ((SimpleItemAnimator) categoryRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            ((SimpleItemAnimator) gameRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            emptyLayout.showLoading();
            emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry after an error restarts from the type list, which then chains the
                    // column request again.
                    emptyLayout.showLoading();
                    API_Live.ins().getLiveCategoryTypes(TAG, 1, gameTypeCallback);
                }
            });
            // Both callbacks clear and refill these same list objects rather than replacing them,
            // and the adapters built below are given these references.
            if (gameTypes == null){
                gameTypes = new ArrayList<>();
            }
            if (categories == null){
                categories = new ArrayList<>();
            }
            LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity());
            categoryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            categoryRecycler.setLayoutManager(categoryLayoutManager);
            categoryRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .color(getResources().getColor(R.color.live_game_type_line_color))
                    .size(1)
                    .build());
            categoryAdapter = new com.aldano.gamefy.ui.adapter.GameTypeAdapter(getActivity(), gameTypes);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long itemId) {
                    // A row that is already checked is ignored, so tapping the current type sends
                    // no new request.
                    GameType gameType = gameTypes.get(position);
                    if (!gameType.isChecked()){
                        selectedGameName = gameType.getName();
                        gameType.setChecked(true);
                        categoryAdapter.selectPosition(position);
                        // Change animations are turned off on both recyclers, so this rebinds the
                        // row without a crossfade.
                        categoryAdapter.notifyItemChanged(position);
                        updateSelectedText();
                        // Moves the arrow down one row height per position; for example position 2
                        // gives an offset of 2 × 38dp = 76dp.
                        arrowImage.setTranslationY(itemHeight * position);
                        // Drops any pending type or column load, so a slower response for an
                        // earlier type cannot refill the category list after this one.
                        HttpUtils.ins().cancelTag(TAG);
                        API_Live.ins().getLiveColumns(TAG, gameType.getId(), categoryCallback);
                    }
                }
            });
            LinearLayoutManager gameLayoutManager = new LinearLayoutManager(getActivity());
            gameLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            gameRecycler.setLayoutManager(gameLayoutManager);
            gameRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .color(getResources().getColor(R.color.live_game_line_color))
                    .size(1)
                    .build());
            gameAdapter = new com.aldano.gamefy.ui.adapter.LiveGameCategoryAdapter(getActivity(), categories);
            gameRecycler.setAdapter(gameAdapter);
            gameAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long itemId) {
                    // Same pattern as the type list: a checked row is ignored, otherwise the
                    // selection fields change and the header is redrawn.
                    Category category = categories.get(position);
                    if (!category.isChecked()){
                        selectedGid = category.getGid();
                        selectedCategoryName = category.getName();
                        category.setChecked(true);
                        gameAdapter.setCheckedPosition(position);
                        gameAdapter.notifyItemChanged(position);
                        updateSelectedText();
                        // Cancels a still-pending put from an earlier tap, so only the latest gid
                        // is submitted.
                        HttpUtils.ins().cancelTag(TAG + "=");
                        API_Live.ins().putLiveType(TAG + "=", selectedGid, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject responseObj, int errid, String msg, int what, boolean isCachedData) {
                                // The result of the put is not used; returning false is the only
                                // handling.
                                return false;
                            }
                        });
                    }
                }
            });

            // The first load happens only when the view is first built, because of the rootView
            // guard.
            API_Live.ins().getLiveCategoryTypes(TAG, 1, gameTypeCallback);
        }

        return rootView;
    }

    JsonResponseCallback gameTypeCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject responseObj, int errid, String msg, int what, boolean isCachedData) {
            // Only a 200 result with a body replaces the types; anything else is handed to
            // showEmptyOrError and the old list stays.
            if (errid == 200 && responseObj != null){
                if (gameTypes != null){
                    gameTypes.clear();
                }
                JSONArray array = responseObj.optJSONArray("titles");
                if (array != null && array.length() > 0){
                    for (int i = 0; i < array.length(); i++){
                        GameType gameType = new Gson().fromJson(array.optJSONObject(i).toString(), GameType.class);
                        // The first type starts checked, which matches the column request made for
                        // gameTypes.get(0) below.
                        if (i == 0){
                            gameType.setChecked(true);
                        }
                        gameTypes.add(gameType);
                    }
                }
                if (categoryAdapter != null){
                    categoryAdapter.notifyDataSetChanged();
                }
                // The header is not updated here; categoryCallback calls updateSelectedText once
                // the columns for this first type arrive.
                if (gameTypes.size() > 0){
                    selectedGameName = gameTypes.get(0).getName();
                    API_Live.ins().getLiveColumns(TAG, gameTypes.get(0).getId(), categoryCallback);
                }
                // An empty titles array shows the empty state and makes no column request.
                if (gameTypes.size() > 0){
                    emptyLayout.showContent();
                }else{
                    emptyLayout.showEmpty();
                }
            }else{
                emptyLayout.showEmptyOrError(errid);
            }
            return false;
        }
    };

    JsonResponseCallback categoryCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject responseObj, int errid, String msg, int what, boolean isCachedData) {
            // On failure the server message is toasted and the current category list and selection
            // are kept.
            if (responseObj != null && errid == 200){
                if (categories != null){
                    categories.clear();
                }
                JSONArray array = responseObj.optJSONArray("list");
                if (array != null && array.length() > 0){
                    for (int i = 0; i < array.length(); i++){
                        // Each category is built from its raw JSONObject, unlike game types, which
                        // are parsed with Gson.
                        Category category = new Category(array.optJSONObject(i));
                        categories.add(category);
                    }
                }
                if (gameAdapter != null){
                    // Clears the adapter's checked position before redraw, so a highlight from the
                    // previous type's list is not carried over.
                    gameAdapter.resetSelection();
                    gameAdapter.notifyDataSetChanged();
                }

                if (categories.size() > 0){
                    arrowImage.setVisibility(View.VISIBLE);
                    // The first category becomes the default gid and name, but it is not marked
                    // checked and no put request is sent for it.
                    selectedGid = categories.get(0).getGid();
                    selectedCategoryName = categories.get(0).getName();
                }else{
                    // With no categories the header shows only the game name.
                    selectedCategoryName = "";
                }
                updateSelectedText();
            }else{
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };

    private void updateSelectedText(){
        // For example, game "A" with category "B" gives "A-B"; an empty category gives just "A".
        // The result is placed into the live_game_category_selected string.
        String gameCategoryStr = TextUtils.isEmpty(selectedCategoryName) ?  selectedGameName : selectedGameName + "-" + selectedCategoryName ;
        selectedText.setText(getString(R.string.live_game_category_selected, gameCategoryStr));
    }
}
