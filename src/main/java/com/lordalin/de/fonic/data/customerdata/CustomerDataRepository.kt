package com.lordalin.de.fonic.data.customerdata

import com.lordalin.de.fonic.data.helper.HostHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the customer data API calls.
 */
class CustomerDataRepository(private val customerDataApi: CustomerDataApi) {

    /**
     * Gets the customer data.
     */
    suspend fun getCustomerData(): CustomerData {
        // Runs on the IO dispatcher, so callers may start this from the main thread.
        return withContext(Dispatchers.IO) {
            customerDataApi.getCustomerData(HostHelper.customerDataUrl)
        }
    }
}
