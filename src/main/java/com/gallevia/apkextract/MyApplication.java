/*
 * Holds process-wide state in static fields: the running Application, a preferences helper over
 * the "data" store, the loaded app list, installed packages and an app count, each with static
 * getters and setters. onCreate sets the instance and the helper first, records the first-launch
 * time once, then sets up and starts the ad SDK only when Utils.canOpenAD returns true for those
 * preferences. The static lists stay null until some caller sets them, and they are gone once the
 * process ends.
 */
package com.gallevia.apkextract;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.tools.PreferencesUtils;
import com.gallevia.apkextract.tools.Utils;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.List;

public class MyApplication extends Application {
    private static int mAPPCount;
    public static MyApplication instances;
    public static List<AppInfo> appList;
    private static PreferencesUtils sharedPreferencesHelper;
    public static List<PackageInfo> installedPackages;
    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        // Must be assigned before saveFirstTime and Utils.canOpenAD, since both read this helper.
        sharedPreferencesHelper = new PreferencesUtils(this, "data");
        saveFirstTime();
        if (Utils.canOpenAD(sharedPreferencesHelper)) {
            Log.e("gucdxj", "init");
            // 仅初始化 SDK，延迟启动
            GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
            // 启动 SDK
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                }
            });
            Log.e("gucdxj", "init");
        }
    }

    public static List<PackageInfo> getInstalledPackages() {
        return installedPackages;
    }
    public static void setInstalledPackages(List<PackageInfo> installedPackages) {
        MyApplication.installedPackages = installedPackages;
    }
    private void saveFirstTime(){
        // 1L is returned when "time" is absent, so the value is written only once, on the first
        // launch. It is stored in seconds: for example, 123,456,789 ms becomes 123,456.
        if(sharedPreferencesHelper.getLong("time",1L)==1L) {
            long time=System.currentTimeMillis()/1000L;
            sharedPreferencesHelper.putLong("time",time);
        }
    }
    /**
     * Returns null until onCreate has run.
     */
    public static PreferencesUtils getPreferences(){
        return sharedPreferencesHelper;
    }
    public static List<AppInfo> getAppList() {
        return appList;
    }
    public static void setAppList(List<AppInfo> list) {
        appList = list;
    }
    public static int getAPPCount() {
        return mAPPCount;
    }
    public static void setAPPCount(int mAPPCount) {
        MyApplication.mAPPCount = mAPPCount;
    }
    public static MyApplication getInstances() {
        return instances;
    }
}
