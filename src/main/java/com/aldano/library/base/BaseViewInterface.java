package com.aldano.library.base;

/**
 * <p>界面初始化接口：先 initView 查找控件，再 initData 加载数据</p>
 */
public interface BaseViewInterface {

    void initView();

    void initData();
}
