/*
 * Exception that carries an optional cause to wrap a failure.
 */
package com.lordalin.de.fonic.data.auth

class AuthErrorException(cause: Throwable? = null)
    : Exception("something went wrong and user has to login again from login view", cause)
