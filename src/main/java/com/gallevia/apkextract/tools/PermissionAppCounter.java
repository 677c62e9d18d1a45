/*
 * Scans the PackageInfo list that AppInfoProvider.getInstalledApps stored in MyApplication for
 * packages that request one permission, keeping those whose grant state matches the wanted side.
 * All four public methods share getApps. The count methods build the full AppInfo list, labels and
 * icons included, and return only its size.
 */
package com.gallevia.apkextract.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the packages that the load handed to MyApplication by whether they were granted a
 * requested permission.
 */
public class PermissionAppCounter {

    public static List<AppInfo> getGrantedApps(Context context, String permission) {
        return getApps(context, permission, true);
    }

    public static List<AppInfo> getDeniedApps(Context context, String permission) {
        return getApps(context, permission, false);
    }

    public static int getGrantedAppsCount(Context context, String permission) {
        return getApps(context, permission, true).size();
    }

    public static int getDeniedAppsCount(Context context, String permission) {
        return getApps(context, permission, false).size();
    }

    private static List<AppInfo> getApps(Context context, String permission, boolean granted) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> list = new ArrayList<>();
        // Reads the stored list, not the system, so the result reflects the last load.
        for (PackageInfo packageInfo : MyApplication.getInstalledPackages()) {
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions == null) {
                continue;
            }
            for (int i = 0; i < permissions.length; i++) {
                // Exact name match, for example android.permission.CAMERA.
                if (permissions[i].equals(permission)) {
                    if (((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) == granted) {
                        list.add(AppInfoProvider.toAppInfo(pm, packageInfo));
                    }
                    // Stops at the first match, so each package is added at most once and only
                    // that entry's grant bit decides.
                    break;
                }
            }
        }
        return list;
    }
}
