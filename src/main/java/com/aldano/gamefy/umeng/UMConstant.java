/*
 * Event IDs for UMAnalytics; each constant's name() is sent unchanged.
 */
package com.aldano.gamefy.umeng;

public enum UMConstant {
    phone_regist,login
}
