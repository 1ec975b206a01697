package com.ixvavel.sixninexiu.view.photowings;

public class PhtotoWingsActivity extends com.ixvavel.sixninexiu.activity.BaseActivity {
}
