package com.ixvavel.sixninexiu.activity;

public class AnchorVideoInfoActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
