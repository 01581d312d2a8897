package com.lordalin.de.fonic.di

import com.lordalin.de.fonic.ui.campaign.CampaignViewModel
import com.lordalin.de.fonic.ui.login.LoginPresenter
import com.lordalin.de.fonic.ui.login.LoginPresenterImpl
import com.lordalin.de.fonic.ui.main.MainPresenter
import com.lordalin.de.fonic.ui.main.MainPresenterImpl
import com.lordalin.de.fonic.ui.startup.StartupPresenter
import com.lordalin.de.fonic.ui.startup.StartupPresenterImpl
import com.lordalin.de.fonic.data.campaign.api.Campaign
import com.lordalin.de.fonic.data.campaign.CampaignUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The screens' presenters and view models, moved here from Modules (Modules.kt) so that the data
 * layer's graph compiles before the screens do. With the screens in the build this module joins
 * Modules' allModules list again (or its lines go back into the modules they came from).
 */
val screenModule: Module = module(createdAtStart = false, override = false) {
        factory<MainPresenter> { MainPresenterImpl(get(), get(), get()) }
        factory<LoginPresenter> { LoginPresenterImpl(get(), get(), get()) }
        factory<StartupPresenter> { StartupPresenterImpl(get(), get(), get(), get(), get(), get()) }
        // The Campaign must be supplied as a parameter by the caller, while the use case comes
        // from the container.
        viewModel { params ->
            val campaignUseCase: CampaignUseCase = get()
            val campaign: Campaign = params.get()
            CampaignViewModel(
                campaign, campaignUseCase
            )
        }
}

    private val renewSessionModule: Module = module(createdAtStart = false, override = false) {
    }

    private val weakPasswordModule: Module = module(createdAtStart = false, override = false) {
    }

    private val accountModule: Module = module(createdAtStart = false, override = false) {
        // Presenters are factories, so every injection gets a new instance; use cases and APIs are
        // singles shared app-wide.
    }

    private val mainModule: Module = module(createdAtStart = false, override = false) {
    }

    private val startupModule: Module = module(createdAtStart = false, override = false) {
    }
