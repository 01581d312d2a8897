package com.lordalin.de.fonic.data.customerdata

/**
 * Specifies the top level data class of the customer data JSON.
 */
data class CustomerData(
    val personalData: PersonalData
)
