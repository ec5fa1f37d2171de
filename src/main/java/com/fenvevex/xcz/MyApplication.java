/*
 * Application class that runs the base startup first and then sets the app logo drawable as the
 * app icon.
 */
package com.fenvevex.xcz;

import cloud.melvono.api.app.BaseApplication;
import cloud.bramezo.xcz.R;

/**
 * Application
 */
public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        this.setAppIcon(R.drawable.app_logo);
    }
}
