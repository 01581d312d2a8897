package com.lordalin.de.fonic.data.subscription.data.sepa

import java.io.Serializable

/**
 * What the SEPA mandate preview shows.
 */
data class SepaMandatePreviewResponse(
    val creditorId: String?,
    val fullName: String?,
    val street: String?,
    val city: String?,
    val emailAddress: String?,
    var calmeRix: SepaMandateResponse?
) : Serializable
