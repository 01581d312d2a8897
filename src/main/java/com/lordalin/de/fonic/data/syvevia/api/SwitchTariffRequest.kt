package com.lordalin.de.fonic.data.syvevia.api

/**
 * Sent as the JSON body of switchTariff; holds only this flag.
 */
class SwitchTariffRequest(val enableComfortPayment: Boolean)
