/*
 * Registers SharedPreferences and the SharedPreferencesHelper built on it as singles, so every
 * helper consumer uses the same preferences instance.
 */
package app.di3

import android.content.SharedPreferences

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

import org.koin.dsl.module

val preferencesModule = module {
    // Single instance
    single<SharedPreferences>(definition = SharedPreferencesDefinition)

    // Single instance
    single<SharedPreferencesHelper>(definition = SharedPreferencesHelperDefinition)
}
