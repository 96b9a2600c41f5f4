/*
 * Reads and writes strings in one private preferences file named "shared_data", fetched from the
 * given context on every call. Writes use apply(), so they reach disk in the background but are
 * seen by the next getData at once. removeAllData empties every key in that file.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage over one SharedPreferences file. Missing keys read as "", never null.
 */
public class SharedUtils {

    private static final String NAME = "shared_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getData(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveData(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void removeAllData(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
