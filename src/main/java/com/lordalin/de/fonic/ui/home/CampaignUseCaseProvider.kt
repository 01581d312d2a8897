/*
 * Implements Function0 so it can serve as a factory or lazy initializer; each invoke asks the Koin
 * instance reachable from the given ComponentCallbacks for a CampaignUseCase.
 */
package com.lordalin.de.fonic.ui.home

import android.content.ComponentCallbacks

import com.lordalin.de.fonic.data.campaign.CampaignUseCase

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [CampaignUseCase] from the Koin root scope.
 */
class CampaignUseCaseProvider constructor(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?
) : Function0<CampaignUseCase> {

    override fun invoke(): CampaignUseCase {
        // The qualifier and parameters factory are forwarded unchanged on every call, so whether a
        // new or shared instance comes back depends on how CampaignUseCase is declared in Koin.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            CampaignUseCase::class, qualifier,
            parameters
        )
    }

}
