/*
 * Supplies one tab's title and its selected and unselected icon resource ids.
 */
package com.aldano.library.widget.tablayout.listener;

/**
 * <p>标签数据：标题与选中/未选中图标（0 表示无图标）</p>
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
