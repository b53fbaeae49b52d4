/*
 * Keeps each favourite as a boolean in the private "favorites" preferences file, keyed by the
 * ringtone's file name.
 */
package com.lorbero.doctorwhoringtone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved favourites, one boolean per ringtone file name.
 */
public class PrefsStore {
    private SharedPreferences preferences;

    public PrefsStore(Context context) {
        this.preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    public void saveBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that was never saved reads as false, so every ringtone starts out as no favourite.
        return this.preferences.getBoolean(key, false);
    }
}
