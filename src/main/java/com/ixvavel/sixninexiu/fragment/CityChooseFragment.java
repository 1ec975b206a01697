/*
 * Lets the user pick a city in two steps on a single ListView. The province list is shown first,
 * and a tap swaps in that province's cities along with a new click listener. Picking a city stores
 * it in the application-wide city fields and finishes the host activity. The database helper lasts
 * for the fragment's life and is closed in onDestroy.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvavel.sixninexiu.adapter.CityAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.db.CityDbHelper;

import java.util.ArrayList;

/**
 * 选择同城的城市：先选省份，再选城市，选中后记为 NineShowApplication.cityName 并关闭
 */
public class CityChooseFragment extends BaseFragment3 {

    private CityDbHelper dbHelper;
    private ListView listView;
    /**
     * Set by the province tap and read by showCities as the query key.
     */
    private String province;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbHelper = new CityDbHelper(getActivity());
        listView = new ListView(getActivity());
        showProvinces();
        return listView;
    }

    private void showProvinces() {
        final ArrayList<String> provinces = dbHelper.getProvinces();
        // Each step replaces both the adapter and the listener, so positions always index the list
        // currently shown.
        listView.setAdapter(new CityAdapter(getActivity(), provinces));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinces.get(position);
                showCities();
            }
        });
    }

    private void showCities() {
        final ArrayList<String> cities = dbHelper.getCities(province);
        listView.setAdapter(new CityAdapter(getActivity(), cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = cities.get(position);
                // True only when the pick differs from the stored city. For example, stored "A"
                // and picked "A" leaves it false. The comparison runs before cityName is
                // overwritten.
                NineShowApplication.cityChanged = !city.equals(NineShowApplication.cityName);
                NineShowApplication.cityName = city;
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }
}
