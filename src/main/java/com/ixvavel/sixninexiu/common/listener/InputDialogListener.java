/*
 * Confirm passes the entered text; cancel passes nothing.
 */
package com.ixvavel.sixninexiu.common.listener;

/**
 * 输入对话框的确定与取消
 */
public interface InputDialogListener {
    void onConfirm(String text);

    void onCancel();
}
