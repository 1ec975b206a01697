package com.ixvavel.sixninexiu.common.util;

public class BaseReceiverDialog extends android.app.Dialog {
}
