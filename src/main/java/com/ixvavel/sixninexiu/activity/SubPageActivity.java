package com.ixvavel.sixninexiu.activity;

public class SubPageActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
