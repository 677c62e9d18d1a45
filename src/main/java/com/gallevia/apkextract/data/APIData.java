/*
 * Immutable pair of a target API level and the number of installed apps that target it;
 * APIFragment builds one per level.
 */
package com.gallevia.apkextract.data;

public class APIData {

    public int getApiVersion() {
        return apiVersion;
    }

    public int getCount() {
        return count;
    }

    private int apiVersion;
    private int count;

    public APIData(int apiVersion, int count) {
        this.apiVersion = apiVersion;
        this.count = count;
    }

}
