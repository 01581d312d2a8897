/*
 * Maps a stored theme choice (0 light, 1 dark, 2 follow system) to a label string resource and to
 * an AppCompat night mode. Any other value throws.
 */
package app.ui2

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import de.fonic.lidl.R

object ThemeMapper {
	
	// theme: 0 - light, 1 - dark, 2 - follow system
	fun themeToLabelRes(theme : Int) =
		when (theme) {
			0    -> R.string.theme_select_light
			1    -> R.string.theme_select_dark
			2    -> R.string.theme_select_system
			else -> throw Exception("from theme $theme to string doesnt work")
		}
	
	fun themeToNightMode(theme : Int) =
		when (theme) {
			0    -> AppCompatDelegate.MODE_NIGHT_NO
			1    -> AppCompatDelegate.MODE_NIGHT_YES
			2    -> autoNightModeForSdk()
			else -> throw Exception("from theme $theme to nightmode doesnt work")
		}
	
	/**
	 * Follow-system maps to battery-saver night mode up to API 28, and to the system dark setting
	 * from API 29 on.
	 */
	fun autoNightModeForSdk() = if (Build.VERSION.SDK_INT <= 28) AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY else AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
}
