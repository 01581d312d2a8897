package com.lordalin.de.fonic.data.campaign

import com.lordalin.de.fonic.data.attractify.api.Action
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface CampaignApi {
    @GET
    suspend fun getCampaigns(@Url url: String): List<Action>

    /**
     * Reports show, accept, decline or hide of a campaign.
     */
    @POST
    suspend fun postEvent(@Url url: String)
}
