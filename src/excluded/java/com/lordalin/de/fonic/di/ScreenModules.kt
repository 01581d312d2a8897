package com.lordalin.de.fonic.di

import com.lordalin.de.fonic.ui.account.multiuser.MultiUserPresenter
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserPresenterImpl
import com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountPresenter
import com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountPresenterImpl
import com.lordalin.de.fonic.ui.account.multiuser.addressbook.ContactsPresenter
import com.lordalin.de.fonic.ui.account.multiuser.addressbook.ContactsPresenterImpl
import com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountPresenter
import com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountPresenterImpl
import com.lordalin.de.fonic.ui.account.multiuser.editaccount.EditAccountPresenter
import com.lordalin.de.fonic.ui.account.multiuser.editaccount.EditAccountPresenterImpl
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogPresenter
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogPresenterImpl
import com.lordalin.de.fonic.ui.account.weakpassword.WeakAccountPresenter
import com.lordalin.de.fonic.ui.account.weakpassword.WeakAccountPresenterImpl
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentPresenter
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentPresenterImpl
import com.lordalin.de.fonic.ui.campaign.CampaignViewModel
import com.lordalin.de.fonic.ui.emailverification.EmailVerificationViewModel
import com.lordalin.de.fonic.ui.error.renewsession.RenewSessionPresenter
import com.lordalin.de.fonic.ui.error.renewsession.RenewSessionPresenterImpl
import com.lordalin.de.fonic.ui.help.HelpPresenter
import com.lordalin.de.fonic.ui.help.HelpPresenterImpl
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
import com.lordalin.de.fonic.ui.topup.TopupPresenter
import com.lordalin.de.fonic.ui.topup.TopupPresenterImpl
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
        factory<RenewSessionPresenter> { RenewSessionPresenterImpl(get()) }
        factory<WeakAccountPresenter> { WeakAccountPresenterImpl(get()) }
        factory<HelpPresenter> { HelpPresenterImpl(get(), get(), get(), get(), get(), get(), get(), get()) }
        factory<AddAccountPresenter> { AddAccountPresenterImpl(get()) }
        factory<ContactsPresenter> { ContactsPresenterImpl(get(), get()) }
        factory<ConfirmAccountPresenter> { ConfirmAccountPresenterImpl(get(), get(), get()) }
        factory<EditAccountPresenter> { EditAccountPresenterImpl(get(), get(), get()) }
        factory<LogoutDialogPresenter> { LogoutDialogPresenterImpl(get(), get()) }
        factory<MultiUserPresenter> { MultiUserPresenterImpl(get(), get(), get()) }
        factory<TariffDetailPresenter> { TariffDetailPresenterImpl(get(), get(), get()) }
        factory<MainPresenter> { MainPresenterImpl(get(), get(), get()) }
        factory<HomePresenter> { HomePresenterImpl(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        factory<LoginPresenter> { LoginPresenterImpl(get(), get(), get()) }
        factory<StartupPresenter> { StartupPresenterImpl(get(), get(), get(), get(), get(), get()) }
        factory<BookableContentPresenter> { BookableContentPresenterImpl(get(), get(), get(), get()) }
        factory<TopupPresenter> { TopupPresenterImpl(get(), get(), get(), get(), get()) }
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
