package com.ixvavel.sixninexiu.common.util;

public class CommonUtil2 {
    public interface ConfirmCallback {
    }
}
