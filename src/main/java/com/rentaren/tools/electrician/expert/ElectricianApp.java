package com.rentaren.tools.electrician.expert;

import android.app.Application;

import app.AppContext;

public class ElectricianApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
