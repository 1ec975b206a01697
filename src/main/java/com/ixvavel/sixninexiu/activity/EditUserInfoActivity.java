package com.ixvavel.sixninexiu.activity;

public class EditUserInfoActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
