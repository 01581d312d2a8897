/*
 * Request body for fetching actions: a user id, the wanted tags, and a context built from a view
 * name.
 */
package com.lordalin.de.fonic.data.attractify.api

data class Actions(val userId: String,
				   val tags: List<String>,
				   val context: AttractifyContext) {
	companion object {
		fun create(userId: String, tags: List<String>, view: String): Actions {
			return Actions(userId, tags, AttractifyContext.create(view))
		}
	}
}
