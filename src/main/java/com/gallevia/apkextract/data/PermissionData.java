/*
 * Immutable description of one permission: its name, an integer type, a tag and a detail string.
 * All four are fixed in the constructor and exposed only through getters, so a different
 * description needs a new instance.
 */
package com.gallevia.apkextract.data;

public class PermissionData {

    private String permission;
    private int permissionType;
    private String permissionTag;
    private String permissionDetail;


    public String getPermissionTag() {
        return permissionTag;
    }

    public int getPermissionType() {
        return permissionType;
    }


    public String getPermission() {
        return permission;
    }


    public String getPermissionDetail() {
        return permissionDetail;
    }

    public PermissionData(String permission, int permissionType, String permissionTag, String permissionDetail) {
        this.permission = permission;
        this.permissionType = permissionType;
        this.permissionTag = permissionTag;
        this.permissionDetail = permissionDetail;
    }
}
