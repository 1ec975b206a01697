package com.ixvavel.sixninexiu.activity;

public class AdvertiseActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
