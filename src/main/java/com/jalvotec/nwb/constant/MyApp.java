package com.jalvotec.nwb.constant;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.amap.api.location.AMapLocation;
import com.liulishuo.filedownloader.FileDownloader;
import com.obvotra.glib.utils.FileUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application: sets up the libraries that need it and keeps the open screens.
 */
public class MyApp extends Application {

    private static MyApp application;
    private static final ActivityManage activityManage = new ActivityManage();
    /**
     * The last good location fix.
     */
    public static AMapLocation appLocations;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        FileUtils.init(this);
        FileDownloader.setup(this);
    }

    public static MyApp getApplication() {
        return application;
    }

    public static ActivityManage getActivityManage() {
        return activityManage;
    }

    /**
     * A login is stored when the token saved at login is there; logging out removes it.
     */
    public static boolean isLogin(Context context) {
        return !SharedUtils.getData(context, "token").equals("");
    }

    public void exitApp() {
        activityManage.finishAll();
        Process.killProcess(Process.myPid());
    }
}
