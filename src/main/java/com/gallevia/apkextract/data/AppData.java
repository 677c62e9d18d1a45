/*
 * Pair of strings, a tag and its value, forming one row of the lists in GeneralFragment and
 * CertificateFragment.
 */
package com.gallevia.apkextract.data;

public class AppData {

    private String tagString;
    private String tagValue;

    public AppData() {
    }

    public AppData(String tagString, String tagValue) {
        this.tagString = tagString;
        this.tagValue = tagValue;

    }

    public String getTagString() {
        return tagString;
    }

    public String getTagValue() {
        return tagValue;
    }
}
