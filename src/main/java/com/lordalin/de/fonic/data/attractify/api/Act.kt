/*
 * Act is the request body that reports how a user reacted to an action (show, hide, accept or
 * decline). The create function always puts a "token" entry into its properties.
 */
package com.lordalin.de.fonic.data.attractify.api

data class Act(val actionId: String,
			   val userId: String,
			   val event: String,
			   val properties: HashMap<String, String>) {
	companion object {
		const val showEvent = "show"
		const val hideEvent = "hide"
		const val acceptEvent = "accept"
		const val declineEvent = "decline"

		fun create(actionId: String, userId: String, event: String, token: String): Act {
			// An empty token still produces a "token" entry, holding an empty string.
			if (token.isNotEmpty()) {
				val properties = hashMapOf("token" to token)
				return Act(actionId, userId, event, properties)
			} else {
				val properties = hashMapOf("token" to "")
				return Act(actionId, userId, event, properties)
			}

		}
	}
}
