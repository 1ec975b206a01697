/*
 * Two-step location picker. It lists provinces from CityDbHelper, then shows the chosen province's
 * cities in the same ListView, and returns both names as the result. For the four municipalities
 * it lists districts instead of cities. Back from the city list returns to the provinces; back
 * from the provinces leaves the screen. The database helper opened in onCreate is closed in
 * onDestroy.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.CityAdapter;
import com.ixvavel.sixninexiu.db.CityDbHelper;

import java.util.ArrayList;

public class PositionActivity extends BaseActivity {

    private ListView listView;
    private ArrayList<String> mProvices;
    private ArrayList<String> mCitys;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private String mSelectProvice;
    private String mSelectCity;

    private CityDbHelper sqliteHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("选择所在地");
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.list);

        sqliteHandler = new CityDbHelper(PositionActivity.this);

        mProvices = sqliteHandler.getProvinces();

        provinceAdapter = new CityAdapter(this, mProvices);
        initList();
    }

    @Override
    public void onBackPressed() {
        // A selected province means the city list is showing, so back restores the province list
        // instead of finishing.
        if (mSelectProvice != null) {
            mSelectProvice = null;
            initList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sqliteHandler.close(); // 释放内存开关
    }

    @Override
    protected String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_position);

    }

    private void initList() {
        // Resets both the adapter and the click listener, because picking a province replaced them
        // with city ones.
        listView.setAdapter(provinceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mSelectProvice = mProvices.get(position);
                // These four municipalities are listed by district; every other province is listed
                // by city.
                if (mSelectProvice.equals("北京")
                        || mSelectProvice.equals("上海")
                        || mSelectProvice.equals("天津")
                        || mSelectProvice.equals("重庆")) {
                    mCitys = sqliteHandler.getDistricts(mProvices.get(position));
                } else {
                    mCitys = sqliteHandler.getCities(mProvices.get(position));
                }
                cityAdapter = new CityAdapter(PositionActivity.this,
                        mCitys);
                listView.setAdapter(cityAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        mSelectCity = mCitys.get(position);
                        Intent intent = new Intent();
                        // The result carries the extras "provice" and "city" with RESULT_OK.
                        intent.putExtra("provice", mSelectProvice);
                        intent.putExtra("city", mSelectCity);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }
        });
    }
}
