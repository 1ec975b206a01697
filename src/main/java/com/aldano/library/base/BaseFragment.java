package com.aldano.library.base;

import android.support.v4.app.Fragment;

/**
 * <p>所有Fragment的基类</p>
 */
public class BaseFragment extends Fragment {

    /**
     * <p>返回键处理</p>
     *
     * @return true 表示已处理，宿主不再处理
     */
    public boolean onBackPressed() {
        return false;
    }
}
