package com.lordalin.de.fonic.data.error

/**
 * The backend's error body.
 */
data class ErrorResponse(val message: String?, val userMessage: String?, val errorCode: String?)
