/*
 * Shows the user's viewing history in a two-page ViewPager. It uses server-backed fragments when
 * UserManager reports a login and local-cache fragments otherwise, chosen once in initData. A row
 * of three tabs (video, live, info) is restyled by setVideoTab, setLiveTab and setInfoTab to mark
 * the current page. The clear button opens an in-layout confirm panel. On yes, a logged-in user's
 * history is cleared through API_UserCenter.clearHis and the server fragments reload in the
 * callback, while a guest's UserHistoryCache is cleared and the local fragments reload at once.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.ui.fragment.HistoryInfoFragment;
import com.aldano.gamefy.ui.fragment.HistoryInfoFragment2;
import com.aldano.gamefy.ui.fragment.HistoryVideoFragment;
import com.aldano.gamefy.ui.fragment.HistoryVideoFragment2;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryActivity extends BaseActivity{

    /**
     * Tag that clearHis requests are sent with, and that onDestroy cancels.
     */
    String TAG=HistoryActivity.class.getSimpleName();

    private ViewPager vp_history;
    private RelativeLayout history_video_rel;
    private RelativeLayout history_live_rel;
    private RelativeLayout history_info_rel;
    private ImageView history_video_im;
    private TextView history_video_tx;
    private View history_video_line;
    private ImageView history_live_im;
    private TextView history_live_tx;
    private View history_live_line;
    private ImageView history_info_im;
    private TextView history_info_tx;
    private View history_info_line;
    private ImageButton history_back;
    private String[] tabTitles;
    private List<Fragment> fragmentList;
    private HistoryVideoFragment videoFragment;   //个人中心历史记录(视频)
    private HistoryVideoFragment2 videoLocalFragment; //未登录以前的历史记录(本地,视频)
    private HistoryInfoFragment infoFragment;     //个人中心历史记录(资讯 直播)
    private HistoryInfoFragment2 infoLocalFragment;     //未登录以前的历史记录(本地,资讯 直播)
    private TabPagerAdapter pagerAdapter;
    private TextView history_clear;
    private RelativeLayout delete_all;//清空历史记录
    private TextView delete_all_no;
    private TextView delete_all_yes;

    /**
     * Static helper that starts this screen from any Context with no extras.
     */
    public static void startActivity(Context context)
    {
        Intent intent=new Intent(context,HistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initData() {
        tabTitles = getResources().getStringArray(R.array.history_title);

        // All four fragments are created whatever the login state, but only one pair is put into
        // the pager.
        infoLocalFragment = new HistoryInfoFragment2();
        videoLocalFragment = new HistoryVideoFragment2();
        videoFragment = new HistoryVideoFragment();
        infoFragment = new HistoryInfoFragment();


        fragmentList = new ArrayList<>();
        // Login state is read once here; both lists put the video fragment at index 0 and the info
        // fragment at index 1.
        if (!UserManager.ins().isLogin()) {
            fragmentList.add(videoLocalFragment);
            fragmentList.add(infoLocalFragment);
        } else {
            fragmentList.add(videoFragment);
            fragmentList.add(infoFragment);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        // A limit of 2 keeps the off-screen page's fragment alive as well, so swiping between the
        // two pages does not rebuild either one.
        vp_history.setOffscreenPageLimit(2);
        vp_history.setAdapter(pagerAdapter);
        vp_history.setCurrentItem(0);

        vp_history.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 holds the info-type fragment, so it takes the info tab styling.
                if(position==0) {
                    setVideoTab();
                }else if(position==1){
                    setInfoTab();
                }else if(position==2){
                    setInfoTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the tab-0 styling at start, matching setCurrentItem(0) above.
        setVideoTab();
    }

    @Override
    public void initView() {
        // delete_all is the confirm panel; it is shown by history_clear and hidden by
        // delete_all_no, by a guest clear, or by a successful server clear.
        delete_all = (RelativeLayout) findViewById(R.id.delete_all);
        delete_all_no = (TextView) findViewById(R.id.delete_all_no);
        delete_all_yes = (TextView) findViewById(R.id.delete_all_yes);
        delete_all.setOnClickListener(this);
        delete_all_no.setOnClickListener(this);
        delete_all_yes.setOnClickListener(this);

        vp_history = (ViewPager) findViewById(R.id.vp_history);
        history_clear = (TextView) findViewById(R.id.history_clear);
        history_back = (ImageButton) findViewById(R.id.history_back);
        history_clear.setOnClickListener(this);
        history_back.setOnClickListener(this);
        initTab();
    }

    private void initTab() {

        history_video_rel = (RelativeLayout) findViewById(R.id.history_video_rel);
        history_live_rel = (RelativeLayout) findViewById(R.id.history_live_rel);
        history_info_rel = (RelativeLayout) findViewById(R.id.history_info_rel);
        history_video_im = (ImageView) findViewById(R.id.history_video_im);
        history_video_tx = (TextView) findViewById(R.id.history_video_tx);
        history_video_line = findViewById(R.id.history_video_line);
        history_live_im = (ImageView) findViewById(R.id.history_live_im);
        history_live_tx = (TextView) findViewById(R.id.history_live_tx);
        history_live_line = findViewById(R.id.history_live_line);
        history_info_im = (ImageView) findViewById(R.id.history_info_im);
        history_info_tx = (TextView) findViewById(R.id.history_info_tx);
        history_info_line = findViewById(R.id.history_info_line);
        history_video_rel.setOnClickListener(this);
        history_live_rel.setOnClickListener(this);
        history_info_rel.setOnClickListener(this);
    }

    /**
     * Each tab setter restyles all three tabs: the chosen one gets its special icon, its own
     * colour and a visible underline, and the other two get normal icons, the shared grey colour
     * and hidden underlines.
     */
    private void setVideoTab() {
        history_video_im.setBackgroundResource(R.drawable.icon_video_special);
        history_video_tx.setTextColor(Color.parseColor("#FF3697F9"));
        history_video_line.setVisibility(View.VISIBLE);
        history_live_im.setBackgroundResource(R.drawable.icon_livebroadcast_normal);
        history_live_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_live_line.setVisibility(View.GONE);
        history_info_im.setBackgroundResource(R.drawable.icon_news_normal);
        history_info_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_info_line.setVisibility(View.GONE);
    }
    /**
     * Reached only from a click on the live tab row; swiping never selects this styling.
     */
    private void setLiveTab(){
        history_video_im.setBackgroundResource(R.drawable.icon_video_normal);
        history_video_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_video_line.setVisibility(View.GONE);
        history_live_im.setBackgroundResource(R.drawable.icon_livebroadcast_special);
        history_live_tx.setTextColor(Color.parseColor("#FFFF7E00"));
        history_live_line.setVisibility(View.VISIBLE);
        history_info_im.setBackgroundResource(R.drawable.icon_news_normal);
        history_info_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_info_line.setVisibility(View.GONE);
    }
    private void setInfoTab(){
        history_video_im.setBackgroundResource(R.drawable.icon_video_normal);
        history_video_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_video_line.setVisibility(View.GONE);
        history_live_im.setBackgroundResource(R.drawable.icon_livebroadcast_normal);
        history_live_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_live_line.setVisibility(View.GONE);
        history_info_im.setBackgroundResource(R.drawable.icon_news_special);
        history_info_tx.setTextColor(Color.parseColor("#FFEA4343"));
        history_info_line.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.history_back:
                finish();
                break;
            case R.id.history_video_rel:
                setVideoTab();
                vp_history.setCurrentItem(0);
                break;
            // The live and info tabs both move the pager to page 1, the info fragment, because
            // fragmentList holds only two pages.
            case R.id.history_live_rel:
                setLiveTab();
                vp_history.setCurrentItem(1);
                break;
            case R.id.history_clear:
                delete_all.setVisibility(View.VISIBLE);
                break;
            case R.id.history_info_rel:
                setInfoTab();
                vp_history.setCurrentItem(1);
                break;
            case R.id.delete_all_no:
                delete_all.setVisibility(View.GONE);
                break;
            case R.id.delete_all_yes:
                // Logged in, the panel stays open until callback sees success; as a guest, the
                // local cache is cleared, both local fragments reload at once and the panel
                // closes.
                if (UserManager.ins().isLogin()) {
                    API_UserCenter.ins().clearHis(TAG, UserManager.ins().getUid(), callback);
                } else{
                    UserHistoryCache.clearHistory();
                    if (videoLocalFragment != null) {
                        videoLocalFragment.reloadHistory();
                    }
                    if (infoLocalFragment!= null) {
                        infoLocalFragment.reloadHistory();
                    }
                    delete_all.setVisibility(View.GONE);
                }
                break;
        }
    }
    // 清空历史记录
    JsonResponseCallback callback = new JsonResponseCallback() {
        // Only errCode 200 counts as success: it hides the panel, reloads both server fragments
        // and shows a toast. Any other code only logs the code and leaves the panel open.
        @Override
        public boolean onJsonResponse(JSONObject object, int errCode, String errMsg, int inpara, boolean cache) {
            DLOG.e("errCode="+errCode);
            if (errCode == 200) {
                delete_all.setVisibility(View.GONE);
                // The video fragment reloads from its first page, while the info fragment reloads
                // its history.
                if (videoFragment != null)
                videoFragment.loadFirstPage();
                if (infoFragment != null)
                infoFragment.reloadHistory();
                ToastUtils.showYuyueToast(HistoryActivity.this,"已清空历史记录");
            }
            return false;
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        history_back=null;

        // Cancels work filed under TAG, the tag clearHis requests are sent with.
        HttpUtils.ins().cancelTag(TAG);

    }

}
