/*
 * Lets the user pick a game type on the left and then a game of that type on the right, and hands
 * the choice back to the caller. The type list comes from API_Live.getLiveCategoryTypes with 1,
 * and each selected type triggers getLiveColumns for its games. The current choice lives in gtype,
 * gid, gameTypeName and gameName. These fields start from the intent extras, are updated by the
 * two click listeners and both response callbacks, and are returned through setResult in
 * onBackPressed. An arrow view is shifted down by one row height per type position to point at the
 * selected type, and tv_selected shows the combined type and game label.
 */
package com.aldano.gamefy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.GameType;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.GameTypeAdapter;
import com.aldano.gamefy.ui.adapter.LiveGameCategoryAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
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
 * 游戏分类选择
 */
public class LiveGameCategoryActivity extends BaseActivity{

    private static final String TAG = "LiveGameCategoryActivity";

    /**
     * Opens the picker for a result with request code 100. A gtype or gid above 0 preselects that
     * entry when the lists arrive; otherwise the first entry of each list is chosen.
     */
    public static void start(Activity activity, int gtype, int gid){
        Intent intent = new Intent(activity,LiveGameCategoryActivity.class);
        intent.putExtra("gtype",gtype);
        intent.putExtra("gid",gid);
        activity.startActivityForResult(intent,100);
    }

    private ImageButton ib_back;
    private LinearLayout ll_content;
    private ImageView iv_arrow;
    private TextView tv_selected;
    private WrapRecyclerView rv_category;
    private WrapRecyclerView rv_game;
    private List<GameType> gameTypeList;
    private List<Category> categoryList;
    private GameTypeAdapter typeAdapter;
    private LiveGameCategoryAdapter categoryAdapter;
    private EmptyLayout emptyLayout;
    /**
     * One type row height in pixels, used to place the arrow. Selecting position 3 translates the
     * arrow by 3 × itemHeight, which lines up only while each type row is 38dp tall.
     */
    private int itemHeight = 0;
    /**
     * The name fields feed both the tv_selected label and the result extras, while gid and gtype
     * hold the selected ids. All four stay at their defaults until a list reply or a click sets
     * them.
     */
    private String gameTypeName = "";
    private String gameName = "";
    private int gid = 0;
    private int gtype = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_game_category;
    }

    @Override
    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        rv_category = (WrapRecyclerView) findViewById(R.id.rv_category);
        rv_game = (WrapRecyclerView) findViewById(R.id.rv_game);

        emptyLayout = new EmptyLayout(this,ll_content);
        // Converts 38dp to pixels once, so the arrow offset follows screen density.
        itemHeight = PhoneUtil.dip2px(this,38);

        ((SimpleItemAnimator)rv_category.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)rv_game.getItemAnimator()).setSupportsChangeAnimations(false);
        ib_back.setOnClickListener(this);

        // Loading stays visible until refreshCallback chooses content, empty or error; the game
        // list request has no loading state of its own.
        emptyLayout.showLoading();
        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Retry repeats the type request with the same callback, so the preselection rules
                // run again with the current gtype.
                API_Live.ins().getLiveCategoryTypes(TAG,1,refreshCallback);
            }
        });
    }

    @Override
    public void initData() {
        // Read before the lists load, because refreshCallback and gameCallback compare against
        // these values to preselect entries.
        gtype = getIntent().getIntExtra("gtype",0);
        gid = getIntent().getIntExtra("gid",0);
        if(gameTypeList == null){
            gameTypeList = new ArrayList<>();
        }
        if(categoryList == null){
            categoryList = new ArrayList<>();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_category.setLayoutManager(layoutManager);
        rv_category.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.live_game_type_line_color)).size(1).build());
        typeAdapter = new GameTypeAdapter(this,gameTypeList);
        rv_category.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long itemId) {
                // A click on the type already checked does nothing. Otherwise gid resets to 0 so
                // the coming game list selects its first entry, and gtype changes before loadGames
                // so that request's reply passes the staleness check.
                GameType type = gameTypeList.get(position);
                if(!type.isChecked()){
                    gid = 0;
                    gtype = type.getId();
                    gameTypeName = type.getName();
                    type.setChecked(true);
                    typeAdapter.selectPosition(position);
                    typeAdapter.notifyItemChanged(position);
                    refreshSelected();

                    // Moves the arrow to the clicked row, using the same formula as the initial
                    // selection in refreshCallback.
                    iv_arrow.setTranslationY(itemHeight*position);
                    loadGames(type.getId());
                }
            }
        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(OrientationHelper.VERTICAL);
        rv_game.setLayoutManager(layoutManager1);
        rv_game.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.live_game_line_color)).size(1).build());
        categoryAdapter = new LiveGameCategoryAdapter(LiveGameCategoryActivity.this,categoryList);
        rv_game.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long itemId) {
                // A click on the game already checked does nothing; a new choice updates gid and
                // gameName and then the label.
                Category c = categoryList.get(position);
                if(!c.isChecked()){
                    gid = c.getGid();
                    gameName = c.getName();
                    c.setChecked(true);
                    categoryAdapter.setCheckedPosition(position);
                    categoryAdapter.notifyItemChanged(position);
                    refreshSelected();
                }
            }
        });

        // The second argument is 1 here, while the live category tabs screen passes 0 to the same
        // call.
        API_Live.ins().getLiveCategoryTypes(TAG,1,refreshCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Every way out, including ib_back, which calls this method, returns RESULT_OK with the
     * current selection. The extras are type_name, game_name, gid and gtype. setResult runs before
     * super so the result is set before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("type_name",gameTypeName);
        i.putExtra("game_name",gameName);
        i.putExtra("gid",gid);
        i.putExtra("gtype",gtype);
        setResult(Activity.RESULT_OK, i);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the type and game requests still pending under this TAG.
        HttpUtils.ins().cancelTag(TAG);
    }

    /**
     * Rebuilds the type list from "titles" and decides which type starts selected. For example,
     * with gtype 5 and ids [2,5,9], index 1 is checked and the arrow moves by one itemHeight. With
     * gtype 0, id 2 is checked and becomes gtype. With gtype 5 and no match, nothing is checked
     * and position stays 0.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String message, int cacheTime, boolean isCache) {
            if(code == 200 && response != null){
                if(gameTypeList != null)gameTypeList.clear();
                JSONArray titles = response.optJSONArray("titles");
                int position = 0;
                if(titles != null && titles.length() > 0){
                    for(int i=0;i<titles.length();i++){
                        GameType type = new Gson().fromJson(titles.optJSONObject(i).toString(),GameType.class);
                        if(gtype > 0){
                            if(type.getId() == gtype){
                                type.setChecked(true);
                                gameTypeName = type.getName();
                                position = i;
                            }
                        } else if(i == 0){
                            type.setChecked(true);
                            gameTypeName = type.getName();
                            gtype = type.getId();
                            position = i;
                        }
                        gameTypeList.add(type);
                    }

                    typeAdapter.selectPosition(position);
                    iv_arrow.setTranslationY(itemHeight*position);
                }
                // Redraws the type list even when it came back empty, so old rows disappear.
                if(typeAdapter != null) typeAdapter.notifyDataSetChanged();
                // Games load only for a non-empty type list, and then for gtype as resolved by the
                // loop above.
                if(gameTypeList.size() > 0){
                    loadGames(gtype);
                }
                if(gameTypeList.size() > 0){
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                // A failed type request shows the empty or error view for the code, whose retry
                // button is set in initView.
                emptyLayout.showEmptyOrError(code);
            }
            return false;
        }
    };

    /**
     * Fills the game list for the current type, reached only through loadGames. It mirrors
     * refreshCallback: a gid above 0 checks the matching game, otherwise the first game is checked
     * and its gid adopted.
     */
    JsonResponseCallback gameCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int code, String message, int cacheTime, boolean isCache) {
            if(response != null && code == 200){
                if(categoryList != null)categoryList.clear();
                JSONArray list = response.optJSONArray("list");
                int position = 0;
                if(list != null && list.length() > 0) {
                    for(int i=0;i<list.length();i++){
                        Category c = new Category(list.optJSONObject(i));
                        if(gid > 0){
                            if(gid == c.getGid()) {
                                c.setChecked(true);
                                gid = c.getGid();
                                gameName = c.getName();
                                position = i;
                            }
                        } else if(i == 0){
                            c.setChecked(true);
                            gid = c.getGid();
                            gameName = c.getName();
                            position = i;
                        }
                        categoryList.add(c);
                    }
                    // Uses the same position rule as the type list: if gid matches no game,
                    // position 0 is marked.
                    categoryAdapter.setCheckedPosition(position);
                }
                if(categoryAdapter != null) {
                    // Hands the adapter the refilled categoryList before redrawing the rows.
                    categoryAdapter.setmDataList(categoryList);
                    categoryAdapter.notifyDataSetChanged();
                }
                // With games present the arrow is shown. With none, gameName is cleared so the
                // label falls back to the type name alone.
                if(categoryList.size() > 0){
                    iv_arrow.setVisibility(View.VISIBLE);
                } else {
                    gameName = "";
                }
                refreshSelected();
            } else {
                // On failure only a toast appears, and the game list and selection keep their
                // previous values.
                ToastUtils.showToast(message);
            }
            return false;
        }
    };

    /**
     * The typeId is captured for each request, and replies for a type that is no longer gtype are
     * dropped. For example, if type 2 is clicked and then type 7, a late reply for 2 is ignored
     * and cannot overwrite the games of type 7.
     */
    private void loadGames(final int typeId) {
        API_Live.ins().getLiveColumns(TAG,typeId,new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String message, int cacheTime, boolean isCache) {
                if(typeId != gtype) return false;
                return gameCallback.onJsonResponse(response,code,message,cacheTime,isCache);
            }
        });
    }

    /**
     * Builds the label from the two names. gameTypeName "RPG" with an empty gameName gives "RPG",
     * and with gameName "X" it gives "RPG-X", which is then placed into the
     * live_game_category_selected string.
     */
    private void refreshSelected() {
        String name;
        if(TextUtils.isEmpty(gameName)){
            name = gameTypeName;
        } else {
            name = gameTypeName + "-" + gameName;
        }
        tv_selected.setText(getString(R.string.live_game_category_selected,name));
    }


}
