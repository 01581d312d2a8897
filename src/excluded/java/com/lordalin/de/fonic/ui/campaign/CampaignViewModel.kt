/*
 * Holds one campaign for display and forwards the user's choices on it to the use case. The
 * campaign is exposed as a flow that emits it once. A "show" is recorded as soon as the view model
 * is created. Accept, decline and hide each run in viewModelScope, so they are cancelled when the
 * view model is cleared.
 */
package com.lordalin.de.fonic.ui.campaign

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordalin.de.fonic.data.campaign.Campaign
import com.lordalin.de.fonic.data.campaign.CampaignUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class CampaignViewModel(private val campaign: Campaign, private val useCase: CampaignUseCase) :
    ViewModel() {

    /**
     * This is a cold flow: each collector gets the same campaign once and then the flow completes,
     * so later changes are never pushed.
     */
    private val _viewState: Flow<Campaign> = flow { emit(campaign) }
    val viewState: Flow<Campaign> = _viewState

    init {
        // Recorded once per view model instance, at creation rather than when the view actually
        // appears.
        setShow()
    }

    private fun getCampaignId() = campaign.campaignId

    private fun setShow() {
        // Fire-and-forget: no result or error comes back to the caller.
        viewModelScope.launch {
            useCase.setShow(getCampaignId())
        }
    }

    /**
     * Each action launches its own coroutine, so a later action can start before an earlier
     * suspending call has finished.
     */
    fun setAccept() {
        viewModelScope.launch {
            useCase.setAccept(getCampaignId())
        }
    }

    fun setDecline() {
        viewModelScope.launch {
            useCase.setDecline(getCampaignId())
        }
    }

    fun setHide() {
        viewModelScope.launch {
            useCase.setHide(getCampaignId())
        }
    }
}
