/*
 * Thin wrapper over one private SharedPreferences file chosen by name; each read returns the given
 * default when the key is absent.
 */
package com.gallevia.apkextract.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private SharedPreferences mPreferences;

    public PreferencesUtils(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // commit writes synchronously on the calling thread and returns only when the store is
        // done, so a read right after sees the value.
        mPreferences.edit().putLong(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
