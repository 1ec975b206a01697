package com.ixvavel.sixninexiu.activity;

public class SignNewActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
