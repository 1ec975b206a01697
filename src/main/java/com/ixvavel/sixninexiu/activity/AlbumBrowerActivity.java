package com.ixvavel.sixninexiu.activity;

public class AlbumBrowerActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
