package com.ixvavel.sixninexiu.activity;

public class ServiceCenterActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
