/*
 * Hosts a share board for a caller that supplies only a title, description, image and URL. start
 * packs these into the intent, onCreate reads them back, and after a short delay showShareBoard
 * opens a CustomShareBoard built from them. The activity lives only as long as the board: it
 * finishes when the board is dismissed and reports a successful share to NsLive.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.PopupWindow;

import com.aldano.gamefy.R;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.util.SystemBarHelper;
import com.ixvavel.sdk.NsLive;
import com.umeng.socialize.UMShareAPI;

/**
 * Description:九秀启动分享的activity<br>
 */
public class NineShareActivity extends AppCompatActivity {

  private String share_title;
  private String share_desc;
  private String share_img;
  private String share_url;

  /**
   * An extra passed as null reads back as null in onCreate and reaches the share board unchanged.
   */
  public static void start(Context context, String _shareTitle, String _shareDesc,
      String _shareImg, String _shareUrl) {
    Intent intent = new Intent(context, NineShareActivity.class);
    intent.putExtra("share_title", _shareTitle);
    intent.putExtra("share_desc", _shareDesc);
    intent.putExtra("share_img", _shareImg);
    intent.putExtra("share_url", _shareUrl);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nine_share);
    setStatusBar();
    if (getIntent() != null) {
      share_title = getIntent().getStringExtra("share_title");
      share_desc = getIntent().getStringExtra("share_desc");
      share_img = getIntent().getStringExtra("share_img");
      share_url = getIntent().getStringExtra("share_url");
    }
    // Delays the board by 200 ms, so it opens after onCreate has returned instead of during it.
    WeakHandler handler = new WeakHandler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        showShareBoard();
      }
    }, 200);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards activity results to the Umeng share API, which needs them to complete shares that
    // hand off to another app.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  /**
   * 设置状态栏颜色
   */
  public void setStatusBar() {
    // Below KitKat the status bar is left untouched.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
    if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() ||
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      //MIUI6、Flyme4或android6.0以上设置透明状态栏
      SystemBarHelper.setStatusBarDarkMode(this, false);
      SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent),
          0);//设置状态栏颜色
    } else {
      SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_dark),
          0);//设置状态栏颜色
    }
  }

  private void showShareBoard() {
    final CustomShareBoard shareBoard =
        new CustomShareBoard(this, CustomShareBoard.ShareFrom.NINE, 0);
    shareBoard.setContentWithImages(share_title, share_desc, share_desc, share_img, share_img,
        share_url);
    shareBoard.showPopup();
    // 监听关闭，关闭当前页
    shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        NineShareActivity.this.finish();
      }
    });
    shareBoard.setShareSuccessListener(new CustomShareBoard.ShareSuccessListener() {
      @Override public void onShareSuccess() {
        NsLive.onShareSuccess();
      }
    });
  }
}
