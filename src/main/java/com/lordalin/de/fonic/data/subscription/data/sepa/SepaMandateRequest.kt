package com.lordalin.de.fonic.data.subscription.data.sepa

/**
 * IBAN (accountId) and BIC (bankId) to check and build a mandate from.
 */
data class SepaMandateRequest(val accountId: String, val bankId: String)
