package com.aldano.library.base;

import android.app.Application;

/**
 * <p>库的 Application 基类</p>
 */
public class LSApplication extends Application {

    private static LSApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static LSApplication getInstance() {
        return instance;
    }
}
