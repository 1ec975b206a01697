package com.ixvavel.sixninexiu.activity;

public class FeedbackActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
