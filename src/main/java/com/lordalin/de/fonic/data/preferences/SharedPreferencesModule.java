/*
 * Providers for the app's default SharedPreferences. provideEditor returns a new Editor on each
 * call, and its changes take effect only after commit or apply.
 */
package com.lordalin.de.fonic.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesModule {

    public SharedPreferences providePreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences.Editor provideEditor(SharedPreferences preferences) {
        return preferences.edit();
    }
}
