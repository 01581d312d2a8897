package com.lordalin.de.fonic.data.customerdata

/**
 * Specifies the data class for the [CustomerData] containing personal customer data.
 */
data class PersonalData(
    val email: String?
)
