/*
 * Context sent with actions requests; create fixes the platform and both version fields, so only
 * the view varies.
 */
package com.lordalin.de.fonic.data.attractify.api

data class AttractifyContext(val platform: String,
							 val version: String,
							 val view: String,
							 val appVersion: Int) {
	companion object {
		const val APP_VERSION = 1

		fun create(view: String): AttractifyContext {
			return AttractifyContext("android", "3.5.8", view, APP_VERSION)
		}
	}
}
