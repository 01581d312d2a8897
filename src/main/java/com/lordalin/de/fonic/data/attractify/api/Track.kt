/*
 * Carries one tracked event: user id, event name, property map, and a context that create builds
 * from a view name.
 */
package com.lordalin.de.fonic.data.attractify.api

import java.util.HashMap

class Track(
    val userId: String,
    val event: String,
    val properties: HashMap<String, Any>,
    val context: AttractifyContext
) {
    companion object {
        fun create(userId: String, event: String, params: HashMap<String, Any>, view: String) =
            Track(userId, event, params, AttractifyContext.create(view))
    }
}
