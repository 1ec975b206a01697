/*
 * Hosts two OrderMatchFragment pages in a tabbed ViewPager, the first built with TYPE_MATCH and
 * the second with TYPE_PLAYBACK. The edit and delete controls act only on the playback page at
 * index 1, so pressing them on the other page does nothing, and switching to index 0 hides them.
 * setEditMode and setDeleteEnabled are public, so the edit label, the delete control and the
 * delete button can be driven from outside this class. On page 1, back presses are first offered
 * to the playback fragment, which decides whether the activity may close.
 */
package com.aldano.game.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ui.adapter.MatchPagerAdapter;
import com.aldano.game.ui.fragment.OrderMatchFragment;
import com.aldano.game.ui.view.RippleView;
import com.aldano.library.widget.smarttab.SmartTabLayout;

public class MyOrderActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, RippleView.OnRippleCompleteListener {

    /**
     * Type codes passed to OrderMatchFragment.newInstance to choose what each page lists.
     */
    public static final int TYPE_MATCH = 1;			//赛事
    public static final int TYPE_PLAYBACK = 2;		//回放

    private final static String TAG = "MyOrderActivity";

    private RippleView rippleBack;					//返回
    private RippleView rippleEdit;					//编辑
    private RippleView rippleDelete;				//删除
    private TextView editText;						//编辑文本
    private SmartTabLayout tabLayout;				//选项卡布局
    private ViewPager viewPager;					//滑动分页
    private MatchPagerAdapter pagerAdapter;			//分页适配器
    private OrderMatchFragment matchFragment;		//赛事列表
    private OrderMatchFragment playbackFragment;	//回放列表
    /**
     * Starts disabled and changes only through setDeleteEnabled.
     */
    private Button deleteButton;					//删除按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        rippleEdit = (RippleView) findViewById(R.id.ripple_edit);
        rippleDelete = (RippleView) findViewById(R.id.ripple_delete);
        editText = (TextView) findViewById(R.id.tv_edit);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_order);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        //默认删除按钮不可点击
        deleteButton.setEnabled(false);

        rippleBack.setOnRippleCompleteListener(this);
        rippleEdit.setOnRippleCompleteListener(this);
        rippleDelete.setOnRippleCompleteListener(this);

        pagerAdapter = new MatchPagerAdapter(getSupportFragmentManager());
        matchFragment = OrderMatchFragment.newInstance(TYPE_MATCH);
        playbackFragment = OrderMatchFragment.newInstance(TYPE_PLAYBACK);
        pagerAdapter.addFragment(matchFragment,getString(R.string.my_order_tab_match));
        pagerAdapter.addFragment(playbackFragment,getString(R.string.my_order_tab_playback));
        // With two pages, a limit of 2 keeps both fragments alive, so matchFragment and
        // playbackFragment stay attached while the other tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Bound after the adapter is set so the tabs can take the two titles added above.
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRippleComplete(RippleView v) {
        int id = v.getId();
        switch (id){
            case R.id.ripple_back:		//返回
                onBackPressed();
                break;
            case R.id.ripple_edit:		//切换编辑模式
                // Index 1 is the playback page, and edit mode applies only there.
                if(viewPager.getCurrentItem()==1){
                    playbackFragment.toggleEditMode();
                }
                break;
            case R.id.ripple_delete:	//删除选中条目
                // Delete is forwarded under the same page check, so it only reaches the playback
                // fragment.
                if(viewPager.getCurrentItem()==1){
                    playbackFragment.deleteSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置编辑状态切换处理
     * @param state true:编辑状态   false:非编辑状态
     */
    public void setEditMode(boolean state){
        if(state){
            // In edit mode the label offers cancel and the delete control appears; leaving edit
            // mode restores the edit label and hides delete.
            editText.setText(getString(R.string.action_cancel));
            rippleDelete.setVisibility(View.VISIBLE);
        }else{
            editText.setText(getString(R.string.action_edit));
            rippleDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 删除按钮状态设置
     * @param visible : true   可点击
     *                  false  不可点击
     */
    public void setDeleteEnabled(boolean visible){
        if(visible){
            deleteButton.setEnabled(true);
        }else{
            deleteButton.setEnabled(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving for the match page hides both controls and calls the playback fragment's back
        // handling, with its result ignored.
        if(position == 0){
            rippleEdit.setVisibility(View.GONE);
            rippleDelete.setVisibility(View.GONE);
            if(playbackFragment != null){
                playbackFragment.handleBackPressed();
            }
        }else if(position == 1){
            // Only the edit control comes back here; the delete control returns through
            // setEditMode(true).
            rippleEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // On page 0 the activity closes without asking the fragment; on page 1 it closes only when
        // handleBackPressed returns true.
        if(viewPager.getCurrentItem()!=1 || playbackFragment.handleBackPressed()){
            super.onBackPressed();
        }
    }
}
