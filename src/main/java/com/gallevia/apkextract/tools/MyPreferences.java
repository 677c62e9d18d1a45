package com.gallevia.apkextract.tools;

import android.content.Context;

public class MyPreferences extends PreferencesUtils {
    public MyPreferences(Context context, String name) {
        super(context, name);
    }
}
