/*
 * Writes one string into a named private SharedPreferences file and applies it asynchronously.
 */
package com.manager.moudles.keep.othermethod;

import android.content.Context;

public class PreferenceHelper {

    public static void savePreference(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
