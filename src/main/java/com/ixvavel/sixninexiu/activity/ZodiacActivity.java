package com.ixvavel.sixninexiu.activity;

public class ZodiacActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
