package com.ixvavel.sixninexiu.view.photowings;

public class ShowMorePicActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
