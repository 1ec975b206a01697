package com.aldano.game.future.utils;

import android.text.TextUtils;

import com.aldano.game.server.entry.SelectADInfo;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.library.util.GsonUtils;

/**
 * Ads for the detail pages. They come from the "ad_select" response that the start screen stores;
 * nothing is requested here.
 */
public class ADUtils {

    public interface GetParticularsADCallBack {
        void getAD(SelectADInfo.ADItem item);
    }

    /**
     * Hands the first stored ad item to the callback. With no stored response, a code other than
     * 200, an unreadable response or no item, the callback is not called.
     */
    public static void getParticularsSelectAD(GetParticularsADCallBack callBack) {
        String json = PreferenceHelper.ins().getStringShareData("ad_select", "");
        if (TextUtils.isEmpty(json) || callBack == null) {
            return;
        }
        SelectADInfo info;
        try {
            info = GsonUtils.json2Bean(json, SelectADInfo.class);
        } catch (Exception e) {
            return;
        }
        if (info == null || info.getCode() != 200 || info.getData() == null || info.getData().isEmpty()) {
            return;
        }
        SelectADInfo.ADItem item = info.getData().get(0);
        if (item != null && !TextUtils.isEmpty(item.getPic())) {
            callBack.getAD(item);
        }
    }
}
