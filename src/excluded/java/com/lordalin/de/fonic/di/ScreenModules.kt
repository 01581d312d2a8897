package com.lordalin.de.fonic.di

import com.lordalin.de.fonic.ui.account.AccountPresenter
import com.lordalin.de.fonic.ui.account.AccountPresenterImpl
import com.lordalin.de.fonic.ui.account.weakpassword.WeakAccountPresenter
import com.lordalin.de.fonic.ui.account.weakpassword.WeakAccountPresenterImpl
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentPresenter
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentPresenterImpl
import com.lordalin.de.fonic.ui.campaign.CampaignViewModel
import com.lordalin.de.fonic.ui.emailverification.EmailVerificationViewModel
import com.lordalin.de.fonic.ui.home.HomePresenter
import com.lordalin.de.fonic.ui.home.HomePresenterImpl
import com.lordalin.de.fonic.ui.login.LoginPresenter
import com.lordalin.de.fonic.ui.login.LoginPresenterImpl
import com.lordalin.de.fonic.ui.main.MainPresenter
import com.lordalin.de.fonic.ui.main.MainPresenterImpl
import com.lordalin.de.fonic.ui.startup.StartupPresenter
import com.lordalin.de.fonic.ui.startup.StartupPresenterImpl
import com.lordalin.de.fonic.ui.syvevia.TariffDetailPresenter
import com.lordalin.de.fonic.ui.syvevia.TariffDetailPresenterImpl
import com.lordalin.de.fonic.ui.userdata.UserDataPresenter
import com.lordalin.de.fonic.ui.userdata.UserDataPresenterImpl
import com.lordalin.de.fonic.data.campaign.api.Campaign
import com.lordalin.de.fonic.data.campaign.CampaignUseCase
import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The screens' presenters and view models, moved here from Modules (Modules.2.kt) so that the data
 * layer's graph compiles before the screens do. With the screens in the build this module joins
 * Modules' allModules list again (or its lines go back into the modules they came from).
 */
val screenModule: Module = module(createdAtStart = false, override = false) {
        factory<WeakAccountPresenter> { WeakAccountPresenterImpl(get()) }
        factory<AccountPresenter> { AccountPresenterImpl(get(), get(), get()) }
        factory<UserDataPresenter> { UserDataPresenterImpl(get()) }
        factory<TariffDetailPresenter> { TariffDetailPresenterImpl(get(), get(), get()) }
        factory<MainPresenter> { MainPresenterImpl(get(), get(), get()) }
        factory<HomePresenter> { HomePresenterImpl(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        factory<LoginPresenter> { LoginPresenterImpl(get(), get(), get()) }
        factory<StartupPresenter> { StartupPresenterImpl(get(), get(), get(), get(), get(), get()) }
        factory<BookableContentPresenter> { BookableContentPresenterImpl(get(), get(), get(), get()) }
        // The caller must pass an EmailVerificationStatus as a parameter when requesting this view
        // model; without it resolution fails.
        viewModel { params ->
            val status: EmailVerificationStatus = params.get()
            EmailVerificationViewModel(
                get(), status, get()
            )
        }
        // The Campaign must be supplied as a parameter by the caller, while the use case comes
        // from the container.
        viewModel { params ->
            val campaignUseCase: CampaignUseCase = get()
            val campaign: Campaign = params.get()
            CampaignViewModel(
                campaign, campaignUseCase
            )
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
}
