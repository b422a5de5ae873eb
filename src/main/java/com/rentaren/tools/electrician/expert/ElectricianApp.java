/*
 * Application class that, on creation, initialises AppContext and the utility library with this
 * application, then registers an event subscriber on the default EventBus.
 */
package com.rentaren.tools.electrician.expert;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import ads.AdServiceStandIn;
import app.AppContext;
import org.greenrobot.eventbus.EventBus;

public class ElectricianApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        Utils.init(this);
        EventBus.getDefault().register(new AdServiceStandIn());
    }
}
