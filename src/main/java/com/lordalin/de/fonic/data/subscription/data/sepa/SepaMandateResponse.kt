package com.lordalin.de.fonic.data.subscription.data.sepa

import java.io.Serializable

/**
 * Bank data: IBAN as accountId, BIC as bankId.
 */
data class SepaMandateResponse(
    val accountOwner: String? = null,
    val accountId: String?,
    val bankId: String?,
    val bankName: String? = null,
    val mandateReference: String? = null
) : Serializable
