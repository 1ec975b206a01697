/*
 * Shows three game lists as swipeable pages under a custom three-tab header with a back button.
 * initView wires the tabs, the back button and a ViewPager holding the play, collect and order
 * fragments in that order, so tabs 1, 2 and 3 map to pages 0, 1 and 2. Tapping a tab moves the
 * pager. The pager's scroll callback then writes currentPosition and restyles the header through
 * initTitlePosition, so the header follows the pager rather than the tap.
 */
package com.aldano.gamefy.ui.activity;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.fragment.MineCollectGameFragment;
import com.aldano.gamefy.ui.fragment.MineOrderGameFragment;
import com.aldano.gamefy.ui.fragment.MinePlayGameFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;

public class MineGameActivity extends BaseActivity implements View.OnClickListener {

    private static final  String TAG = MineGameActivity.class.getSimpleName();
    /**
     * Index of the highlighted tab, from 0 to 2. Both the tab clicks and the pager's scroll
     * callback write it, and initTitlePosition reads it.
     */
    private int currentPosition = 0;                            // 当前索引
    private RelativeLayout rlTab1, rlTab2,rlTab3;                         // Tab组件--切换控件
    private TextView txtTab1, txtTab2, txtTab3;                       // 文字标题
    /**
     * Indicator views under each tab; only the one for currentPosition is made visible.
     */
    private View imgTab1, imgTab2,imgTab3;

    private MineCollectGameFragment mineCollectGameFragment;
    private MinePlayGameFragment minePlayGameFragment;
    private MineOrderGameFragment mineOrderGameFragment;
    private FragmentTabAdapter fragmentPagerAdapter;
    public ViewPager fragmentViewPager;                             // Fragment容器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_game;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_tab_1:
                // Skips the call when the pager already shows this page. The header restyle comes
                // from the pager's scroll callback, not from this branch.
                if (fragmentViewPager.getCurrentItem() != 0){
                    currentPosition = 0;
                    fragmentViewPager.setCurrentItem(currentPosition);
                }
                break;
            case R.id.rl_tab_2:
                if (fragmentViewPager.getCurrentItem() != 1){
                    currentPosition = 1;
                    fragmentViewPager.setCurrentItem(currentPosition);
                }
                break;
            case R.id.rl_tab_3:
                if (fragmentViewPager.getCurrentItem() != 2){
                    currentPosition = 2;
                    fragmentViewPager.setCurrentItem(currentPosition);
                }
                break;
        }
    }

    /**
     * 根据tab位置状态设置更改位置
     */
    private void initTitlePosition() {
        // Restyles all three tabs from currentPosition alone. The selected tab gets the c0091f9
        // colour, a visible indicator, fake bold and 17dp text; the others get black_90, a hidden
        // indicator, normal weight and 16dp. For currentPosition 1, only txtTab2 and imgTab2 take
        // the selected style.
        txtTab1.setTextColor(getResources().getColor(currentPosition == 0 ? R.color.c0091f9 : R.color.black_90));
        txtTab2.setTextColor(getResources().getColor(currentPosition == 1 ? R.color.c0091f9 : R.color.black_90));
        txtTab3.setTextColor(getResources().getColor(currentPosition == 2 ? R.color.c0091f9 : R.color.black_90));
        imgTab1.setVisibility(currentPosition == 0 ? View.VISIBLE : View.GONE);
        imgTab2.setVisibility(currentPosition == 1 ? View.VISIBLE : View.GONE);
        imgTab3.setVisibility(currentPosition == 2 ? View.VISIBLE : View.GONE);
        txtTab1.getPaint().setFakeBoldText(currentPosition == 0 ? true : false);
        txtTab2.getPaint().setFakeBoldText(currentPosition == 1 ? true : false);
        txtTab3.getPaint().setFakeBoldText(currentPosition == 2 ? true : false);
        // Sizes are converted with DensityUtil.dpToPx and applied in COMPLEX_UNIT_PX, so 17 and 16
        // act as dp values on any screen density.
        txtTab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(currentPosition == 0 ? 17.0F : 16.0F, this));
        txtTab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(currentPosition == 1 ? 17.0F : 16.0F, this));
        txtTab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(currentPosition == 2 ? 17.0F : 16.0F, this));
    }

    @Override
    public void initView() {
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.getPaint().setFakeBoldText(true);
        rlTab1 = (RelativeLayout) findViewById(R.id.rl_tab_1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rl_tab_2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rl_tab_3);
        txtTab1 = (TextView) findViewById(R.id.txt_tag_1);
        txtTab2 = (TextView) findViewById(R.id.txt_tag_2);
        txtTab3 = (TextView) findViewById(R.id.txt_tag_3);
        imgTab1 = findViewById(R.id.img_tab_1);
        imgTab2 = findViewById(R.id.img_tab_2);
        imgTab3 = findViewById(R.id.img_tab_3);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        fragmentViewPager = (ViewPager) findViewById(R.id.viewpager);


        // Pages are added in the order play, collect, order, which fixes the page index each tab's
        // click branch targets.
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        fragmentPagerAdapter.addFragment(minePlayGameFragment = new MinePlayGameFragment(), minePlayGameFragment.getClass().getName());
        fragmentPagerAdapter.addFragment(mineCollectGameFragment = new MineCollectGameFragment(), mineCollectGameFragment.getClass().getName());
        fragmentPagerAdapter.addFragment(mineOrderGameFragment = new MineOrderGameFragment(), mineOrderGameFragment.getClass().getName());
        fragmentViewPager.setAdapter(fragmentPagerAdapter);
        // There are only three pages, so a limit of 3 keeps every fragment alive and swiping
        // between tabs does not rebuild them.
        fragmentViewPager.setOffscreenPageLimit(3);
        fragmentViewPager.setCurrentItem(0);
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page currently on screen. Swiping forward therefore
                // switches the highlight only once the next page is fully shown, while swiping
                // back switches it as soon as the previous page appears. It also overwrites the
                // value a tab click stored.
                currentPosition = position;
                initTitlePosition();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Paints the header for page 0 at start, since no scroll callback has fired yet.
        initTitlePosition();
    }

    @Override
    public void initData() {
    }
}
