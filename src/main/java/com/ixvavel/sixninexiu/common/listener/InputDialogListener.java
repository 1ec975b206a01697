package com.ixvavel.sixninexiu.common.listener;

public interface InputDialogListener {
}
