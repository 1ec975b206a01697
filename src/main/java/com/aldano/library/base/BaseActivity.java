package com.aldano.library.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.aldano.library.R;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.runtime.ActivityManager;
import com.aldano.library.util.SystemBarHelper;

/**
 * <p>所有Activity的基类</p>
 * onCreate 依次调用 onBeforeSetContentLayout、setContentView(getLayoutId())、initView、setStatusBar、initData。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseViewInterface {

    /** 加载对话框 **/
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.ins().addActivity(this);
        onBeforeSetContentLayout();
        // 布局 id 为 0 时不设置内容
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView();
        setStatusBar();
        initData();
    }

    /**
     * <p>setContentView 之前调用</p>
     */
    protected void onBeforeSetContentLayout() {
    }

    /**
     * @return 布局 id
     */
    protected abstract int getLayoutId();

    /**
     * <p>设置状态栏样式</p>
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(this, true);
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_light), 0);
            } else {
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_dark), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
        ActivityManager.ins().finishActivity(this);
    }

    /**
     * <p>显示Loading</p>
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * <p>显示Loading</p>
     *
     * @param listener 隐藏Loading时的回调
     */
    public void showLoading(DialogInterface.OnDismissListener listener) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setOnDismissListener(listener);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * <p>隐藏Loading</p>
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
