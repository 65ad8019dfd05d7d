package com.valvaria.allinapp;

import android.app.Application;

/**
 * Owns the app's one dataSender, whose thread runs for as long as the process does.
 */
public class AllinApp extends Application {
    private dataSender mDataSender;

    @Override
    public void onCreate() {
        super.onCreate();

        mDataSender = new dataSender();
        mDataSender.start();
    }

    @Override
    public void onTerminate() {
        mDataSender.stopToRun();
        super.onTerminate();
    }

    public dataSender getDataSender() {
        return mDataSender;
    }
}
