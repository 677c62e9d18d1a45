package com.gallevia.apkextract.tools;

public class Utils {
    public static final int AD_DELAY_DAYS = 7;

    /** True once AD_DELAY_DAYS have passed since the first launch time (seconds) that MyApplication stored. */
    public static boolean canOpenAD(PreferencesUtils preferences) {
        long time = preferences.getLong("time", 1L);
        return time != 1L && System.currentTimeMillis() / 1000L - time >= AD_DELAY_DAYS * 86400L;
    }
}
