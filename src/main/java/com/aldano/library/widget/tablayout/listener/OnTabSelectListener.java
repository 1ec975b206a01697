package com.aldano.library.widget.tablayout.listener;

/**
 * <p>标签点击</p>
 */
public interface OnTabSelectListener {

    /** 选中新的标签 */
    void onTabSelect(int position);

    /** 再次点击已选中的标签 */
    void onTabReselect(int position);
}
