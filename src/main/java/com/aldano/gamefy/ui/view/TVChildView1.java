/*
 * Shows a four-column grid of programme categories for one TV id. loadProgrammes stores the id and
 * starts the request, and programmeCallback rebuilds two lists in the same loop, programmes and
 * categories, so that index i means the same item in both. It then refreshes the adapter and
 * broadcasts the category list. A tap on a grid cell uses its position to find the programme and
 * opens the review list for it. The lists and adapter are created in onFinishInflate, and the
 * callback adds to those lists, so inflation has to come first.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.ui.activity.ReviewCategoryListActivity;
import com.aldano.gamefy.ui.adapter.CategoryAdapter;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVChildView1 extends LinearLayout implements View.OnClickListener{
    private String tvId="";
    private WrapRecyclerView recyclerView;
    private CategoryAdapter adapter;
    private List<Programme> programmes;
    private List<Category> categories;
    private String[] categoryNames={"休闲街区","游戏大厅","每日游报","风云赛场","电竞少女","大神职点","新游尝鲜坊","玩物尚志"};

    public TVChildView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView= (WrapRecyclerView)findViewById(R.id.rv_category);
        // The lists are created only if they are still null. The adapter then keeps this same list
        // instance, and the callback clears and refills that instance in place, which is why
        // notifyDataSetChanged is enough to show new data.
        if (categories==null){
            categories=new ArrayList<>();
        }
        if (programmes==null){
            programmes=new ArrayList<>();
        }
        // Four columns, filled row by row as the grid scrolls vertically.
        GridLayoutManager manager=new GridLayoutManager(getContext(),4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter=new CategoryAdapter(getContext(),categories);
        adapter.setShowSpecialItems(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long itemId) {
                // The position indexes programmes directly because the callback adds the programme
                // and its category at the same index.
                Programme programme=programmes.get(position);
                if (programme!=null){
                    ReviewCategoryListActivity.start(getContext(),programme);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * 分类列表加载回调
     */
     JsonResponseCallback programmeCallback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String desc, int special, boolean fromCache) {
            // Only errCode 200 with a non-null body replaces the data. Any other response leaves
            // the current grid as it is and shows no message.
            if (errCode==200){
                if (response!=null){
                    if (categories!=null){
                        categories.clear();
                    }
                    if (programmes!=null){
                        programmes.clear();
                    }
                    // A missing or empty "list" still clears both lists, so the grid becomes empty
                    // and the event below carries an empty list.
                    JSONArray array=response.optJSONArray("list");
                    if (array!=null && array.length()>0){
                        for (int i=0;i<array.length();i++){
                            JSONObject element=array.optJSONObject(i);
                            Programme programme=new Gson().fromJson(element.toString(),Programme.class);
                            programmes.add(programme);
                            // Each category is a copy of the fields of its programme, with gid
                            // taken from the programme id.
                            Category category=new Category();
                            category.setName(programme.getName());
                            category.setIcon(programme.getIcon());
                            category.setIcon2(programme.getIcon2());
                            category.setGid(programme.getId());
                            category.setBackimg(programme.getBackimg());
                            category.setDes(programme.getDes());
                            categories.add(category);
                        }
                    }
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    // Sends the refreshed category list through EventManager under id 8197, with
                    // both int arguments 0. This happens after every successful response, even
                    // when the list is empty.
                    EventManager.ins().sendEvent(8197,0,0,categories);
                }
            }

            return false;
        }
    };

    /**
     * The response arrives later in programmeCallback, which fills the grid.
     */
    public void loadProgrammes(String tvId){
        this.tvId=tvId;
        API_TV.ins().getTVProgramme(this.tvId,programmeCallback);
    }

    /**
     * Appends one category per entry in categoryNames, using the array index as gid: the first
     * name gets gid 0, the last gets gid 7.
     */
    private void addDefaultCategories(){
        for (int i=0;i<categoryNames.length;i++){
            Category category=new Category();
            category.setGid(i);
            category.setName(categoryNames[i]);
            categories.add(category);
        }
    }
}
