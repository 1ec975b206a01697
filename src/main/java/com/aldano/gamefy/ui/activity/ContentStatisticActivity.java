/*
 * Switches a content area between five statistics pages chosen from a row of title tabs: four
 * fixed tabs and a custom range picked on a calendar. currentIndex, from 0 to 4, is the single
 * piece of shared state. setIndex colors the matching title and calls replaceFragment, which
 * lazily creates one StatisticFragment per index and swaps it into fl_content. The custom tab only
 * reveals the calendar. Index 4 is set once a date range is chosen, which also hides the calendar
 * again.
 */
package com.aldano.gamefy.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.github.calendar.DatePickerController;
import com.aldano.gamefy.github.calendar.DayPickerView;
import com.aldano.gamefy.github.calendar.SimpleMonthAdapter;
import com.aldano.gamefy.ui.fragment.StatisticFragment;
import com.aldano.library.base.BaseActivity;

public class ContentStatisticActivity extends BaseActivity implements DatePickerController{

    private ImageView imgBack;

    private TextView txtTitleTomero;
    private TextView txtTitle7;
    private TextView txtTitle14;
    private TextView txtTitle30;
    private TextView txtTitleAuto;

    private DayPickerView pickerView;

    /**
     * One cached fragment per index, created on first visit and reused on later visits.
     */
    private StatisticFragment fragmentTomero;
    private StatisticFragment fragment7;
    private StatisticFragment fragment14;
    private StatisticFragment fragment30;
    private StatisticFragment fragmentAuto;
    
    /**
     * Starts at 0, so initData opens on the first tab.
     */
    private int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_statistic;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_title_tomora:
                // Tapping the tab that is already active does nothing, so the same page is not
                // swapped in again.
                if(currentIndex != 0) {
                    currentIndex = 0;
                    setIndex();
                }
                break;
            case R.id.txt_title_7:
                if(currentIndex != 1) {
                    currentIndex = 1;
                    setIndex();
                }
                break;
            case R.id.txt_title_14:
                if(currentIndex != 2) {
                    currentIndex = 2;
                    setIndex();
                }
                break;
            case R.id.txt_title_30:
                if(currentIndex != 3) {
                    currentIndex = 3;
                    setIndex();
                }
                break;
            case R.id.txt_title_auto:
                // This tab does not change currentIndex itself; the switch to index 4 waits for
                // onDateRangeSelected.
                pickerView.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void initView() {
        pickerView = findViewById(R.id.pick_view);
        pickerView.setController(this);

        imgBack = findViewById(R.id.img_back);
        txtTitleTomero = findViewById(R.id.txt_title_tomora);
        txtTitle7 = findViewById(R.id.txt_title_7);
        txtTitle14 = findViewById(R.id.txt_title_14);
        txtTitle30 = findViewById(R.id.txt_title_30);
        txtTitleAuto = findViewById(R.id.txt_title_auto);

        imgBack.setOnClickListener(this);
        txtTitleTomero.setOnClickListener(this);
        txtTitle7.setOnClickListener(this);
        txtTitle14.setOnClickListener(this);
        txtTitle30.setOnClickListener(this);
        txtTitleAuto.setOnClickListener(this);
    }
    private void setIndex(){
        // The active title uses color c0091f9 and the others use black; exactly one of the five
        // matches currentIndex.
        txtTitleTomero.setTextColor(currentIndex == 0 ? getResources().getColor(R.color.c0091f9):getResources().getColor(R.color.black));
        txtTitle7.setTextColor(currentIndex == 1 ? getResources().getColor(R.color.c0091f9):getResources().getColor(R.color.black));
        txtTitle14.setTextColor(currentIndex == 2 ? getResources().getColor(R.color.c0091f9):getResources().getColor(R.color.black));
        txtTitle30.setTextColor(currentIndex == 3 ? getResources().getColor(R.color.c0091f9):getResources().getColor(R.color.black));
        txtTitleAuto.setTextColor(currentIndex == 4 ? getResources().getColor(R.color.c0091f9):getResources().getColor(R.color.black));
        replaceFragment();
    }
    @Override
    public void initData() {
        // Colors the first tab and shows its page on entry.
        setIndex();
    }
    /** 动态替换Fragment */
    private void replaceFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if(currentIndex == 0){
            // Created only on first use; later switches to this tab reuse the same instance.
            if(fragmentTomero == null){
                fragmentTomero = new StatisticFragment();
            }
            transaction.replace(R.id.fl_content, fragmentTomero);
        } else if(currentIndex == 1){
            if(fragment7 == null){
                fragment7 = new StatisticFragment();
            }
            transaction.replace(R.id.fl_content, fragment7);
        } else if(currentIndex == 2){
            if(fragment14 == null){
                fragment14 = new StatisticFragment();
            }
            transaction.replace(R.id.fl_content, fragment14);
        } else if(currentIndex == 3){
            if(fragment30 == null){
                fragment30 = new StatisticFragment();
            }
            transaction.replace(R.id.fl_content, fragment30);
        }else if(currentIndex == 4){
            if(fragmentAuto == null){
                fragmentAuto = new StatisticFragment();
            }
            transaction.replace(R.id.fl_content, fragmentAuto);
        }
        // commitAllowingStateLoss lets the swap proceed even after the activity's state has been
        // saved, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 年历展示最小值
     */
    @Override
    public int getMinYear() {
        return 2010;
    }

    /**
     * 年历展示最大值
     */
    @Override
    public int getMaxYear() {
        return 2020;
    }

    /**
     * 日期选择
     * @param year year
     * @param month month
     * @param day day
     */
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        Log.e("Day Selected", day + " / " + month + " / " + year);
    }

    /**
     * 日期区间选择
     */
    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        // Unlike the fixed tabs, there is no reselect check here, so every chosen range swaps the
        // custom page in again.
        Log.e("Date range selected", selectedDays.getFirst().toString() + " --> " + selectedDays.getLast().toString());
        // The calendar is shown only while a range is being picked; choosing one closes it and
        // activates the custom tab.
        pickerView.setVisibility(View.GONE);
        currentIndex = 4;
        setIndex();
    }

}
