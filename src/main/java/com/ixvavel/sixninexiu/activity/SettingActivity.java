package com.ixvavel.sixninexiu.activity;

public class SettingActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
