/*
 * Base fragment that a host can ask to handle the back key, with a loading dialog created on first
 * use for the current activity and dismissed when the fragment's view is destroyed.
 * loadSearchResult does nothing unless a subclass overrides it.
 */
package com.aldano.library.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aldano.library.dialog.LoadingDialog;

/**
 * <p>所有Fragment的基类</p>
 */
public class BaseFragment extends Fragment {

    /** 加载对话框 **/
    private LoadingDialog loadingDialog;

    /**
     * <p>返回键处理</p>
     *
     * @return true 表示已处理，宿主不再处理
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * <p>已添加、未隐藏、已创建 View 且 View 可见</p>
     */
    public boolean isVisible(Context context) {
        // getView is checked for null before its visibility is read.
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    /**
     * <p>搜索结果页按关键字加载，由搜索结果 Fragment 实现</p>
     *
     * @param key  关键字
     * @param type 搜索类型
     */
    public void loadSearchResult(String key, int type) {
    }

    /**
     * <p>显示加载对话框</p>
     */
    public void showLoadingDialog() {
        // With no attached activity there is no window for the dialog, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // Clears any earlier text, so a message from a previous call is hidden.
        loadingDialog.setContent(null);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoadingDialog(int messageId) {
        if (getActivity() == null) {
            return;
        }
        showLoadingDialog();
        // The text is set after showing, on the dialog that showLoadingDialog created.
        loadingDialog.setContent(getString(messageId));
    }

    /**
     * <p>隐藏加载对话框</p>
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity, so it is dismissed here to keep it from outliving
        // the fragment's view.
        hideLoadingDialog();
        super.onDestroyView();
    }
}
