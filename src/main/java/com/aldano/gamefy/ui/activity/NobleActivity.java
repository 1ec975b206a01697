/*
 * Lets the user browse the noble tiers and start buying one. initData requests the tier list. The
 * callback parses it into nobleList and titleList, fills the price and reward labels from the
 * first tier, and builds one NobleFragment page per tier, so a pager position is also an index
 * into nobleList. Swiping updates the labels from the selected tier. The open button hands the
 * list, the current page index and the anchor to OpenNobleActivity, or sends a logged-out user to
 * LoginActivity instead.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Noble;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.server.entry.Noble;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.NobleFragment;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.shape.RoundTextView;
import com.aldano.library.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 开通包裹页卡页<br>
 */
public class NobleActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  private static final String TAG = NobleActivity.class.getSimpleName();

  private ViewPager vp_noble;
  private ImageButton ib_back;
  private SlidingTabLayout tab_layout;
  private RoundTextView btn_open_noble;
  private TextView tv_price;
  private TextView tv_obtain;

  /**
   * These are parallel lists filled together by the callback: entry i of titleList is the tab
   * title for entry i of nobleList.
   */
  private List<Noble> nobleList;
  private List<Fragment> fragmentList;
  private List<String> titleList;

  private TabPagerAdapter pagerAdapter;
  private Anchor anchor;

  @Override protected int getLayoutId() {
    return R.layout.activity_noble;
  }

  public static void start(Context context, Anchor anchor) {
    Intent intent = new Intent(context, NobleActivity.class);
    intent.putExtra("user_obj", anchor);
    context.startActivity(intent);
  }

  @Override public void initView() {
    ib_back = (ImageButton) findViewById(R.id.ib_back);
    tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
    vp_noble = (ViewPager) findViewById(R.id.vp_noble);
    tv_price = (TextView) findViewById(R.id.tv_price);
    tv_obtain = (TextView) findViewById(R.id.tv_obtain);
    btn_open_noble = (RoundTextView) findViewById(R.id.btn_open_noble);
    ib_back.setOnClickListener(this);
    btn_open_noble.setOnClickListener(this);
  }

  @Override public void initData() {
    // The anchor is passed on to OpenNobleActivity as is; it is null when the caller put no
    // user_obj extra.
    anchor = (Anchor) getIntent().getSerializableExtra("user_obj");
    if (nobleList == null) {
      nobleList = new ArrayList<>();
    }
    if (titleList == null) {
      titleList = new ArrayList<>();
    }
    // The request is tagged with TAG so onDestroy can cancel it if the screen closes before the
    // response arrives.
    API_Noble.ins().getNobleList(TAG, nobleCallback);
  }

  JsonResponseCallback nobleCallback = new JsonResponseCallback() {
    @Override public boolean onJsonResponse(JSONObject response, int errorCode, String errorMsg,
        int msgCode, boolean isCacheData) {
      if (errorCode == 200 && response != null) {
        JSONArray jsonArray = response.optJSONArray("noblelist");
        // A missing or empty "noblelist" leaves both lists and the pager as they were: empty and
        // unset at first, when the open button does nothing because of its size check.
        if (jsonArray != null && jsonArray.length() > 0) {
          // Clearing first makes a repeated response replace the tiers instead of appending to
          // them.
          if (nobleList != null) {
            nobleList.clear();
          }
          if (titleList != null) {
            titleList.clear();
          }
          for (int i = 0; i < jsonArray.length(); i++) {
            Noble noble = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Noble.class);
            // The pager opens on page 0, so tier 0 supplies the initial labels; onPageSelected
            // takes over on later page changes.
            if (i == 0) {
              // 价格和收益设置为第一个子项
              tv_price.setText(noble.getFirst_price() / 100 + GamefyApp.getResString(R.string.sdk_recharge_unit));
              tv_obtain.setText(
                  noble.getDiamond_reward() + GamefyApp.getResString(R.string.diamonds) + "，" + noble.getExp_reward() + GamefyApp.getResString(R.string.experience));
            }
            nobleList.add(noble);
            titleList.add(noble.getNoble_name());
          }
          initViewPager();
        }
      }
      return false;
    }
  };

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ib_back:
        onBackPressed();
        break;
      case R.id.btn_open_noble:
        // Login is checked before the list, so a logged-out user is sent to log in even while the
        // tiers are still loading.
        if (!UserManager.ins().isLogin()) {
          LoginActivity.start(this);
          return;
        }
        if (nobleList != null && nobleList.size() > 0) {
          // getCurrentItem becomes the tier index that OpenNobleActivity preselects.
          OpenNobleActivity.start(this, nobleList, vp_noble.getCurrentItem(), anchor);
        }
        break;
      default:
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    HttpUtils.ins().cancelTag(TAG);
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // position is a valid index here because initViewPager creates exactly one page per nobleList
    // entry, in list order.
    Noble noble = nobleList.get(position);
    tv_price.setText(noble.getFirst_price() / 100 + GamefyApp.getResString(R.string.sdk_recharge_unit));
    tv_obtain.setText(
        noble.getDiamond_reward() + GamefyApp.getResString(R.string.diamonds) + "，" + noble.getExp_reward() + GamefyApp.getResString(R.string.experience));
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  private void initViewPager() {
    fragmentList = new ArrayList<>();
    for (int i = 0; i < nobleList.size(); i++) {
      Noble noble = nobleList.get(i);
      // Each fragment receives its tier and that tier's index in nobleList.
      NobleFragment pagerFragment = NobleFragment.newInstance(noble, i);
      fragmentList.add(pagerFragment);
    }
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList,
        titleList.toArray(new String[0]));
    vp_noble.setAdapter(pagerAdapter);
    vp_noble.addOnPageChangeListener(this);
    tab_layout.setViewPager(vp_noble);
    vp_noble.setCurrentItem(0);
  }
}
