/*
 * Lets a logged-in user pick a noble tier and pay for it in diamonds. start passes the tier list,
 * the preselected index and the anchor as extras. initData shows the user's avatar, name and
 * balance, checks the preselected tier and lists the tiers in a three-column grid. Tapping a tile
 * moves the checked flag and the pay label. openNoble buys the checked tier; on success it stores
 * the new balance and noble code in the logged-in user, sends event 36888 and closes the screen.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.server.entry.Noble;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.NobleAdapter;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.shape.RoundTextView;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 开通包裹页<br>
 */
public class OpenNobleActivity extends BaseActivity
    implements BaseRecyclerAdapter.OnItemClickListener {

  private static final String TAG = OpenNobleActivity.class.getSimpleName();

  private ImageButton ib_back;
  private WrapRecyclerView rv_noble;
  private RoundTextView btn_pay;
  private TextView tv_anchor;
  private TextView tv_nickname;
  private TextView tv_balance;
  private RoundedImageView iv_avatar;

  private List<Noble> nobleList;
  private NobleAdapter payAdapter;
  /**
   * The tier openNoble buys. onItemClick unchecks it before checking the newly tapped one.
   */
  private Noble curNoble;
  private Anchor anchor;
  private int position; // 用户选中的default索引

  public static void start(Context context, List<Noble> nobleList, int position, Anchor anchor) {
    Intent intent = new Intent(context, OpenNobleActivity.class);
    // The list is cast to Serializable, so both the list object and every Noble in it must be
    // serializable.
    intent.putExtra("noble_list", (Serializable) nobleList);
    intent.putExtra("position", position);
    intent.putExtra("user_obj", anchor);
    context.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_open_noble;
  }

  @Override public void initView() {
    ib_back = (ImageButton) findViewById(R.id.ib_back);
    tv_anchor = (TextView) findViewById(R.id.tv_anchor);
    tv_nickname = (TextView) findViewById(R.id.tv_nickname);
    tv_balance = (TextView) findViewById(R.id.tv_balance);
    iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
    rv_noble = (WrapRecyclerView) findViewById(R.id.rv_noble);
    btn_pay = (RoundTextView) findViewById(R.id.btn_pay);
    ib_back.setOnClickListener(this);
    btn_pay.setOnClickListener(this);
  }

  @Override public void initData() {
    nobleList = (List<Noble>) getIntent().getSerializableExtra("noble_list");
    position = getIntent().getIntExtra("position", 0);
    anchor = (Anchor) getIntent().getSerializableExtra("user_obj");
    // With no list extra the grid stays empty and curNoble stays null, so the pay button does
    // nothing.
    if (nobleList != null) {
      ImageLoader.getInstance()
          .displayImage(this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, iv_avatar);
      tv_nickname.setText(UserManager.ins().getName());
      tv_balance.setText("当前钻石：" + UserManager.ins().getCoins() + "钻石");
      if (anchor != null) {
        tv_anchor.setText("收益主播：" + anchor.getNickName() + "(" + anchor.getRoomid() + ")");
      }
      // The preselected tier is taken before the list is reversed, so it keeps its check; after
      // the reverse, indexes refer to the reversed order. With four tiers and position 1, that
      // tier moves to index 2. position must lie within the list.
      curNoble = nobleList.get(position);
      curNoble.setChecked(true);
      // first_price divided by 10 is shown as the diamond cost, so a first_price of 6000 shows
      // 600.
      btn_pay.setText(curNoble.getFirst_price() / 10 + "钻石 立即支付");
      Collections.reverse(nobleList);
      GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
      rv_noble.setLayoutManager(gridLayoutManager);
      ((SimpleItemAnimator) rv_noble.getItemAnimator()).setSupportsChangeAnimations(false);
      payAdapter = new NobleAdapter(this, nobleList);
      payAdapter.setOnItemClickListener(this);
      rv_noble.setAdapter(payAdapter);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ib_back:
        onBackPressed();
        break;
      case R.id.btn_pay:
        openNoble();
        break;
      default:
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    HttpUtils.ins().cancelTag(TAG);
  }

  @Override public void onItemClick(View view, int position, long itemId) {
    curNoble.setChecked(false);
    // position comes from the adapter, which holds the reversed list, so it indexes nobleList in
    // display order.
    curNoble = nobleList.get(position);
    curNoble.setChecked(true);
    // The whole list is refreshed because two tiles change: the one unchecked and the one checked.
    payAdapter.notifyDataSetChanged();
    btn_pay.setText(curNoble.getFirst_price() / 10 + "钻石 立即支付");
  }

  private void openNoble() {
    if (curNoble != null) {
      API_User.ins().openNoble(TAG, UserManager.ins().getUid(), curNoble.getNoble_code(),
          String.valueOf(anchor.getRoomid()), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errorCode, String errorMsg, int msgCode, boolean isCacheData) {
              if (errorCode == 200 && response != null) {
                // withdrawals_coins, or 0 if it is absent, becomes both the shown balance and the
                // user's enabled coins. The saved user record is updated before the event is sent.
                long coins = response.optLong("withdrawals_coins", 0);
                tv_balance.setText("当前钻石：" + coins + "钻石");
                UserManager.ins().loginUser.setEnableCoins(coins);
                UserManager.ins().loginUser.setNoble(curNoble.getNoble_code());
                UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                EventManager.ins().sendEvent(36888, 0, 0, null);
                ToastUtils.showToast("开通成功");
                finish();
              } else {
                // Error 2001 also opens PayActionActivity; every failure shows the server's error
                // message.
                if (errorCode == 2001) {
                  startActivity(new Intent(OpenNobleActivity.this, PayActionActivity.class));
                }
                ToastUtils.showToast(errorMsg);
              }
              return false;
            }
          });
    }
  }
}
