/*
 * Turns PackageManager data into the app's list models. getInstalledApps reads every installed
 * package with its requested permissions and builds one AppInfo each through toAppInfo. While it
 * does, it posts each label and a running count to two TextViews, and at the end it stores the raw
 * PackageInfo list in MyApplication. PermissionAppCounter and Util.getPermissionCountList read
 * that stored list, so they rely on a load having run first. getAppPermission instead queries one
 * package afresh, and it shares toPermissionData with the counting code.
 */
package com.gallevia.apkextract.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.widget.TextView;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.data.PermissionData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {

    /**
     * Reads every installed package once, showing progress in appNameText and info on the UI
     * thread, and hands the package list on to MyApplication.
     */
    public static List<AppInfo> getInstalledApps(Context context, Activity activity, final TextView appNameText, final TextView info) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        List<AppInfo> appList = new ArrayList<>();
        final int total = packages.size();
        for (int i = 0; i < total; i++) {
            final AppInfo appInfo = toAppInfo(pm, packages.get(i));
            // A final 1-based copy for the Runnable, since i keeps changing; for example, the
            // third of 120 packages shows 3 / 120.
            final int done = i + 1;
            appList.add(appInfo);
            // Each update is posted to the UI thread, so the TextViews may still be catching up
            // after the list has been returned.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appNameText.setText(appInfo.getAppName());
                    info.setText(done + " / " + total);
                }
            });
        }
        // Stored only after the loop, so readers get the whole list at once, with the
        // GET_PERMISSIONS data that the permission counting needs.
        MyApplication.setInstalledPackages(packages);
        return appList;
    }

    /**
     * One entry per requested permission; the type is 1 when granted, 0 otherwise.
     */
    public static List<PermissionData> getAppPermission(Context context, String packageName) {
        List<PermissionData> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    // requestedPermissionsFlags runs parallel to requestedPermissions, so index i
                    // holds the grant bit of permission i.
                    boolean granted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                    list.add(toPermissionData(pm, permissions[i], granted ? 1 : 0));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty list.
            e.printStackTrace();
        }
        return list;
    }

    static AppInfo toAppInfo(PackageManager pm, PackageInfo packageInfo) {
        ApplicationInfo app = packageInfo.applicationInfo;
        // The size is the base APK's byte length, which is 0 when File cannot read the path; the
        // system flag comes from FLAG_SYSTEM.
        return new AppInfo(app.loadLabel(pm).toString(), packageInfo.packageName, app.loadIcon(pm),
                (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0, new File(app.sourceDir).length(),
                packageInfo.versionName, app.targetSdkVersion);
    }

    static PermissionData toPermissionData(PackageManager pm, String name, int type) {
        String label = null;
        String description = null;
        try {
            PermissionInfo info = pm.getPermissionInfo(name, 0);
            label = info.loadLabel(pm).toString();
            // A permission may have no description; null is kept rather than turned into text.
            CharSequence des = info.loadDescription(pm);
            description = des == null ? null : des.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown to the system: label and description stay null.
        }
        return new PermissionData(name, type, label, description);
    }
}
