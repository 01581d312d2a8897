/*
 * Error payload that Gson parses from a failed act response; any field may be null.
 */
package com.lordalin.de.fonic.data.attractify.api

data class ActErrorResponse(val errorCode: String?,
							val message: String?,
							val userMessage: String?)
