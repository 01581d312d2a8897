package com.lordalin.de.fonic.data.sunset

import com.lordalin.de.fonic.data.helper.HostHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SunsetUseCase(private val sunsetApi: SunsetApi) {

    /**
     * The migration notice, fetched when asked for (the migration screen asks once, synchronously);
     * errors reach the caller.
     */
    fun getMigrationCommunication(): MigrationBrandContent? = runBlocking {
        withContext(Dispatchers.IO) { sunsetApi.getStatus(HostHelper.sunsetUrl) }.migrationCommunication
    }
}
