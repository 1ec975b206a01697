/*
 * Collects device, system, carrier, app, channel, screen, network and identifier values into
 * package-private fields when an instance is created. Each value is read once by a field
 * initializer. ScreenUtil.context must be set first, since several initializers call methods on it
 * directly. subchid is never assigned here, so it stays null.
 */
package com.aldano.game.server.entry;

import android.os.Build;

import com.aldano.game.ScreenUtil;
import com.aldano.game.utils.DeviceUtil;
import com.aldano.game.utils.PhoneInfoUtil;
import com.aldano.library.util.NetUtils;

/**
 * 说明: 接口必传头部信息
 */
public class Headers {
    String devicename = PhoneInfoUtil.getDeviceModel();//  设备名称（如：三星S6、HTC A9 等）
    String deviceos = Build.VERSION.RELEASE;//  操作系统版本
    String carriertype = PhoneInfoUtil.getProvidersNameCode(ScreenUtil.context);//  运营商（如：联通、电信、移动等）
    String deviceid = PhoneInfoUtil.getPhoneImei(ScreenUtil.context);//  设备码（用户唯一标识）
    String bundleid = "" + ScreenUtil.context.getPackageName();//  包名
    String versionname = "" + DeviceUtil.getVersionCode(ScreenUtil.context);//  客户端版本号
    String chid = DeviceUtil.getChannelName(ScreenUtil.context, "qqandroid");//  标识来源渠道
    String os = "1";//  系统标识
    /**
     * For example, a 1080 by 1920 screen gives "1080x1920".
     */
    String screenpx = ScreenUtil.getScreenWidth() + "x" + ScreenUtil.getScreenHeight();//  设备的分辨率（宽x高）
    String subchid;//  第三方应用的标识
    String nettype = NetUtils.getNetTypeName(ScreenUtil.context);//  网络连接方式（WiFi、4G、3G等）
    String mac = PhoneInfoUtil.getMacAddress(ScreenUtil.context);//  Mac地址
    String mid = PhoneInfoUtil.getAndroidId(ScreenUtil.context);//  设备唯一标识
}
