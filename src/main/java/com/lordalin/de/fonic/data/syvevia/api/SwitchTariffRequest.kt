package com.lordalin.de.fonic.data.syvevia.api

/**
 * Sent as the JSON body of switchTariff; the comfort-payment flag and the saved
 * contract summary's document id.
 */
class SwitchTariffRequest(val enableComfortPayment: Boolean, val documentId: String? = null)
