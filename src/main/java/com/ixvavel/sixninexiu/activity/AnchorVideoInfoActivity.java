package com.ixvavel.sixninexiu.activity;

/**
 * 主播视频详情页，承载 AnchorVideoInfoFragment
 */
public class AnchorVideoInfoActivity extends SubPageActivity {
}
