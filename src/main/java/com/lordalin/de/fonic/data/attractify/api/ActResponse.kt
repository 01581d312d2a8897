package com.lordalin.de.fonic.data.attractify.api

import com.google.gson.Gson

data class ActResponse(val statusCode: Int,
				  val body: String?) {

	/**
	 * @return true if request was successful. false otherwise
	 */
	fun isSuccessful(): Boolean = !hasError()

	/**
	 * @return true if response represents an error. false otherwise
	 */
	fun hasError(): Boolean = statusCode >= 400

	/**
	 * Reads userMessage from the body parsed as ActErrorResponse JSON; null when that field is
	 * absent.
	 */
	fun getUserErrorMessage(): String? = Gson().fromJson(body, ActErrorResponse::class.java)?.userMessage
}
