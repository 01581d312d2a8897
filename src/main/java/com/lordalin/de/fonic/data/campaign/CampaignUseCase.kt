package com.lordalin.de.fonic.data.campaign

import com.lordalin.de.fonic.data.attractify.api.Action
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * The campaign to show on the home screen (an Attractify [Action], which the overlay answers), and
 * the user's answer to it. Failures are logged: no campaign is shown, and a lost event changes
 * nothing for the user.
 */
class CampaignUseCase(private val campaignRepository: CampaignRepository) {

    suspend fun getCampaign(): Action? =
        try {
            campaignRepository.getCampaigns().firstOrNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "campaign")
            null
        }

    suspend fun setShow(campaignId: String) = postEvent(campaignId, "show")

    suspend fun setAccept(campaignId: String) = postEvent(campaignId, "accept")

    suspend fun setDecline(campaignId: String) = postEvent(campaignId, "decline")

    suspend fun setHide(campaignId: String) = postEvent(campaignId, "hide")

    private suspend fun postEvent(campaignId: String, event: String) {
        try {
            campaignRepository.postEvent(campaignId, event)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "campaign event %s", event)
        }
    }
}
