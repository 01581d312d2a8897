/*
 * Wraps a single email address as a request object.
 */
package com.lordalin.de.fonic.data.subscription.data

data class EmailAddressRequest(val email: String)
