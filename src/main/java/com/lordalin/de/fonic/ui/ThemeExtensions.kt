/*
 * Maps the stored theme ids 0, 1 and 2 to a dark mode flag, a settings label and an
 * AppCompatDelegate night mode. For any other id, fromThemeIdToText and fromThemeToNightMode
 * throw, while getIsDarkModeEnabled defers to the system-wide setting.
 */
package com.lordalin.de.fonic.ui

import android.content.Context
import android.os.Build

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate

import de.fonic.lidl.R
import com.lordalin.de.fonic.isDarkModeSystemWideEnabled

object ThemeExtensions {
    object Theme {
        const val LIGHT = 0
        const val DARK = 1
        /**
         * Id 2 defers to the device: getIsDarkModeEnabled uses the system-wide dark setting, and
         * fromThemeToNightMode uses getDefaultNightMode.
         */
        const val BATTERY_SAVER_OR_SYSTEM_DEFAULT = 2
    }

    /**
     * Returns false for LIGHT and true for DARK, whatever the system setting is.
     */
    fun getIsDarkModeEnabled(context: Context, themeIntId: Int): Boolean {
        return when (themeIntId) {
            Theme.LIGHT -> false
            Theme.DARK -> true
            else -> {
                // Unknown ids also land here instead of throwing, unlike the other two mappings.
                context.isDarkModeSystemWideEnabled()
            }
        }
    }
    @StringRes
    fun fromThemeIdToText(themeId: Int): Int {
        return when (themeId) {
            Theme.LIGHT -> {
                R.string.settings_mydetails_randd_screen_pb_light_mode
            }
            Theme.DARK -> {
                R.string.settings_mydetails_randd_screen_pb_dark_mode
            }
            Theme.BATTERY_SAVER_OR_SYSTEM_DEFAULT -> {
                R.string.settings_mydetails_randd_screen_pb_dark_mode_auto
            }
            else -> throw Exception("from theme $themeId to string doesnt work")
        }
    }

    /**
     * Maps a theme to a night mode.
     * Light mode uses AppCompatDelegate.MODE_NIGHT_NO, dark mode uses AppCompatDelegate.MODE_NIGHT_YES,
     * battery saver or system default uses [getDefaultNightMode].
     */
    fun Int.fromThemeToNightMode():Int {
        return when (this) {
            Theme.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            Theme.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            Theme.BATTERY_SAVER_OR_SYSTEM_DEFAULT -> getDefaultNightMode()
            else -> {
                throw Exception("from theme $this to nightmode doesnt work")
            }
        }
    }

    // AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY up to API 28, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM above
    fun getDefaultNightMode(): Int {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
        } else {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }
}
