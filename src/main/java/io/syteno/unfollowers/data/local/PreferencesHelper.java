/*
 * Reads and writes the default SharedPreferences of the given Context. It handles plain string and
 * int values under caller-chosen keys, plus one string set of promoted ids under PROMOTED_KEY.
 */
package io.syteno.unfollowers.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps the app's default SharedPreferences.
 */
public final class PreferencesHelper {

    private static final String PROMOTED_KEY = "io.syteno.unfollowers.promoted";

    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, and the new value is readable from the same
        // preferences at once.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Ids of the promoted apps already shown.
     */
    public Collection<String> getAllPromoted() {
        // Returns the set held by SharedPreferences, or a new empty set when none is stored, so
        // callers should only read it.
        return preferences.getStringSet(PROMOTED_KEY, new HashSet<String>());
    }

    /**
     * The set returned by getStringSet must not be changed, so a copy is stored.
     */
    public void putNewPromoted(String id) {
        Set<String> promoted = new HashSet<>(preferences.getStringSet(PROMOTED_KEY, new HashSet<String>()));
        // Adding an id that is already in the set leaves it unchanged, so each id is stored once.
        promoted.add(id);
        preferences.edit().putStringSet(PROMOTED_KEY, promoted).apply();
    }
}
