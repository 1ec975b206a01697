/*
 * Application base for the library; onCreate only calls the framework's own.
 */
package com.aldano.library.base;

import android.app.Application;

/**
 * <p>库的 Application 基类</p>
 */
public class LSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
