/*
 * Fetches campaigns and posts campaign events, moving each suspend call onto the IO dispatcher.
 * URLs come from HostHelper, and errors pass up to CampaignUseCase, which logs them.
 */
package com.lordalin.de.fonic.data.campaign

import com.lordalin.de.fonic.data.attractify.api.Action
import com.lordalin.de.fonic.data.helper.HostHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CampaignRepository(private val campaignApi: CampaignApi) {

    suspend fun getCampaigns(): List<Action> = withContext(Dispatchers.IO) {
        campaignApi.getCampaigns(HostHelper.campaignUrl)
    }

    suspend fun postEvent(campaignId: String, event: String) = withContext(Dispatchers.IO) {
        campaignApi.postEvent(HostHelper.getCampaignEventUrl(campaignId, event))
    }
}
