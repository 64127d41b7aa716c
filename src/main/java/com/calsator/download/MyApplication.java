package com.calsator.download;

import android.app.Application;

public class MyApplication extends Application {

    private static Application application;

    @Override
    public void onCreate(){
        super.onCreate();
        application = this;
        AdManager2.getInstance();
        AdManager2.topApplicationInit(application, this);
    }

}
