package com.ixvavel.sixninexiu.activity;

public abstract class BaseActivity extends android.support.v4.app.FragmentActivity {
}
