/*
 * Opens the fixed customer-service page in AdvertiseActivity's web view, ignoring any "url" extra.
 */
package com.ixvavel.sixninexiu.activity;

/**
 * 客服中心网页
 */
public class ServiceCenterActivity extends AdvertiseActivity {

    private static final String SERVICE_URL = "http://www.liveapp.example/help/service";

    @Override
    protected String getUrl() {
        return SERVICE_URL;
    }
}
