package com.lordalin.de.fonic.data.syvevia.api

/**
 * The screens' name for the answer to cancelling an option.
 */
typealias DisableTariffOptionResponse = DisableTariffOptionRequest
