package com.lordalin.de.fonic.data.customerdata

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Specifies the REST API endpoints for the customer data.
 */
interface CustomerDataApi {

    /**
     * Gets the customer data information.
     *
     * @param url The url to use as defined in [HostHelper].
     * @return The customer data DTO.
     */
    @GET
    suspend fun getCustomerData(@Url url: String): CustomerData
}
