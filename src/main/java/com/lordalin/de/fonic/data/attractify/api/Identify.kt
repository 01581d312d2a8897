/*
 * Identify request body; create marks the user as non-anonymous, with type "user_id".
 */
package com.lordalin.de.fonic.data.attractify.api

data class Identify(val userId: String,
					val isAnonymous: Boolean,
					val type: String) {
	companion object {
		fun create(userId: String): Identify = Identify(userId, false, "user_id")
	}
}
