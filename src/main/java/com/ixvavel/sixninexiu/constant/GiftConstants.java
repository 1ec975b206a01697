/*
 * Holds gift-panel constants. The stock page and backpack indexes both take the stockTab value, so
 * changing stockTab moves all three.
 */
package com.ixvavel.sixninexiu.constant;

/**
 * 礼物面板的常量
 */
public class GiftConstants {

    /** 背包页的页签序号（普通礼物页签为 0-3） */
    public static final int stockTab = 4;
    public static final int STOCK_PAGE = stockTab;
    public static final int BACKPACK = stockTab;

    /** 对话框带取消按钮 */
    public static final int DIALOG_TYPE = 1;
    public static final String DEFAULT_TITLE = "提示";
}
