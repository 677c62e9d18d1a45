/*
 * Mutable record for one installed app: display name, package name, icon, system flag, size,
 * version string and target API level. WelcomeActivity's loader stores a list of these in
 * MyApplication. APIFragment groups them by targetVersion, and the granted and denied fragments
 * pass packageName on to AppInfoActivity. The no-argument constructor leaves every field at its
 * default (null, false or zero), while the seven-argument one sets them all.
 */
package com.gallevia.apkextract.data;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String appName;
    private String packageName;
    private Drawable icon;
    private boolean isSystemApp;

    public AppInfo() {

    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }


    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    private long appSize;

    public AppInfo(String appName, String packageName, Drawable icon, boolean isSystemApp, long appSize, String version, int targetVersion) {
        this.appName = appName;
        this.packageName = packageName;
        this.isSystemApp = isSystemApp;
        this.icon = icon;
        this.appSize = appSize;
        this.version = version;
        this.targetVersion = targetVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private String version;

    public int getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    /**
     * This is the key APIFragment counts by, so apps sharing a value collapse into one row there.
     */
    private int targetVersion;


}
