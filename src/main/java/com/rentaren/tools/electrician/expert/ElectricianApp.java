package com.rentaren.tools.electrician.expert;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import ads.AdServiceStandIn;
import app.AppContext;
import bus.AppEventBus;

public class ElectricianApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        Utils.init(this);
        AppEventBus.getDefault().register(new AdServiceStandIn());
    }
}
