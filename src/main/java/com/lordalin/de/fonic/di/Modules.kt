/*
 * Builds the app's Koin dependency graph: each private module binds Retrofit APIs, repositories,
 * use cases, presenters or view models, and getAllModules returns all of them plus frameModule.
 * Every API is a Retrofit service that createWebService builds on the single OkHttpClient. That
 * client carries the authorization interceptor and refresh authenticator and, depending on
 * EnvironmentSettings, a restricted TLS spec or longer timeouts. Singles are created lazily, once
 * per Koin container; factories give a new instance per request; view models follow their owner.
 * Arguments are resolved by type through get(), so a missing binding fails only when first
 * requested.
 */
package com.lordalin.de.fonic.di

import campaign.CampaignPresenter
import campaign.CampaignPresenterImpl
import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import com.lordalin.de.fonic.ui.account.weakpassword.WeakAccountPresenter
import com.lordalin.de.fonic.ui.account.weakpassword.WeakAccountPresenterImpl
import com.lordalin.de.fonic.ui.emailverification.EmailVerificationViewModel
import com.lordalin.de.fonic.ui.home.HomePresenter
import com.lordalin.de.fonic.ui.home.HomePresenterImpl
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.room.Room
import app.config.EnvironmentSettings
import com.lordalin.de.fonic.data.activation.api.ActivationApi
import com.lordalin.de.fonic.data.activation.domain.ActivationUseCase
import com.lordalin.de.fonic.data.attractify.api.AttractifyApi
import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.RefreshAuthenticator
import com.lordalin.de.fonic.data.auth.api.AuthApi
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.api.AuthorizationInterceptor
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.auth.domain.WebAccessTokenUseCase
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentApi
import com.lordalin.de.fonic.data.bookablecontent.domain.BookableContentUseCase
import com.lordalin.de.fonic.data.campaign.CampaignApi
import com.lordalin.de.fonic.data.campaign.CampaignRepository
import com.lordalin.de.fonic.data.campaign.CampaignUseCase
import com.lordalin.de.fonic.data.chat.domain.ChatApi
import com.lordalin.de.fonic.data.chat.domain.ChatUseCase
import com.lordalin.de.fonic.data.customerdata.CustomerDataApi
import com.lordalin.de.fonic.data.customerdata.CustomerDataRepository
import com.lordalin.de.fonic.data.customerdata.CustomerDataUseCase
import com.lordalin.de.fonic.data.database.Database
import com.lordalin.de.fonic.data.emailverification.EmailVerificationApi
import com.lordalin.de.fonic.data.emailverification.EmailVerificationRepository
import com.lordalin.de.fonic.data.error.RxErrorHandlingCallAdapterFactory
import com.lordalin.de.fonic.data.featureflag.FeatureFlagApi
import com.lordalin.de.fonic.data.featureflag.FeatureFlagRepository
import com.lordalin.de.fonic.data.featureflag.FeatureFlagUseCase
import com.lordalin.de.fonic.data.footnote.FootnoteApi
import com.lordalin.de.fonic.data.footnote.FootnoteRepository
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.helper.OkHttpClientBuilderHelper
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoApi
import com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase
import com.lordalin.de.fonic.data.postbox.PostboxFileRepository
import com.lordalin.de.fonic.data.postbox.PostboxPersistenceRepository
import com.lordalin.de.fonic.data.postbox.PostboxUsecase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.rating.RatingPersistenceRepository
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.spinwheel.SpinWheelApi
import com.lordalin.de.fonic.data.spinwheel.SpinWheelRepository
import com.lordalin.de.fonic.data.spinwheel.SpinWheelUseCase
import com.lordalin.de.fonic.data.subscription.data.SubscriptionApi
import com.lordalin.de.fonic.data.subscription.domain.SubscriptionUseCase
import com.lordalin.de.fonic.data.sunset.SunsetApi
import com.lordalin.de.fonic.data.sunset.SunsetUseCase
import com.lordalin.de.fonic.data.syvevia.api.SyveViaApi
import com.lordalin.de.fonic.data.syvevia.domain.SyveViaUseCase
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentPresenter
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentPresenterImpl
import com.lordalin.de.fonic.ui.syvevia.TariffDetailPresenter
import com.lordalin.de.fonic.ui.syvevia.TariffDetailPresenterImpl
import com.lordalin.de.fonic.data.tariffOptions.api.TariffOptionsApi
import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.topup.api.TopupApi
import com.lordalin.de.fonic.data.topup.domain.TopupUseCase
import com.lordalin.de.fonic.data.tracking.ActiveTariffTrackingUseCase
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.data.widget.WidgetApi
import com.lordalin.de.fonic.data.widget.WidgetRepository
import com.lordalin.de.fonic.data.widget.WidgetUseCase
import com.lordalin.de.fonic.ui.topup.TopupPresenter
import com.lordalin.de.fonic.ui.topup.TopupPresenterImpl
import com.lordalin.de.fonic.ui.account.AccountPresenter
import com.lordalin.de.fonic.ui.account.AccountPresenterImpl
import com.lordalin.de.fonic.ui.account.postbox.PostboxViewModel
import com.lordalin.de.fonic.ui.userdata.UserDataPresenter
import com.lordalin.de.fonic.ui.userdata.UserDataPresenterImpl
import com.lordalin.de.fonic.ui.help.HelpPresenter
import com.lordalin.de.fonic.ui.help.HelpPresenterImpl
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object Modules {

    /**
     * Used only when EnvironmentSettings.isOatVendor is set, and applied alike to the connect,
     * write and read timeouts.
     */
    private const val OAT_TIMEOUT_SEC = 60L

    /**
     * WebAccessTokenUseCase is lazy and shared; its two arguments are resolved by type from other
     * modules.
     */
    private val webAccessModule: Module = module(createdAtStart = false, override = false) {
        single { WebAccessTokenUseCase(get(), get()) }
    }

    private val accountModule: Module = module(createdAtStart = false, override = false) {
        // These are factories: every injection builds a new presenter, so no presenter instance is
        // shared between injections.
        factory<AccountPresenter> { AccountPresenterImpl(get(), get(), get()) }
        factory<UserDataPresenter> { UserDataPresenterImpl(get()) }
    }

    private val helpModule: Module = module(createdAtStart = false, override = false) {
        single<ChatApi> { createWebService(get()) }
        single { ChatUseCase(get(), get()) }
        // All eight arguments are resolved by type when the presenter is requested, so a missing
        // binding surfaces only when a HelpPresenter is first requested.
        factory<HelpPresenter> { HelpPresenterImpl(get(), get(), get(), get(), get(), get(), get(), get()) }
    }

    private val tariffDetailModule: Module = module(createdAtStart = false, override = false) {
        single<SyveViaApi> { createWebService(get()) }
        single { SyveViaUseCase(get()) }
        factory<TariffDetailPresenter> { TariffDetailPresenterImpl(get(), get(), get()) }
    }

    private val ratingModule: Module = module(createdAtStart = false, override = false) {
        single { RatingPersistenceRepository(get()) }
        single { RatingUseCase(get()) }
    }

    private val homeModule: Module = module(createdAtStart = false, override = false) {
        // Uses the default createWebService, so HomeInfoApi calls go through
        // RxErrorHandlingCallAdapterFactory, unlike the APIs created with false.
        single<HomeInfoApi> { createWebService(get()) }
        single { HomeInfoUseCase(get(), get(), get(), get(), get(), get()) }
        factory<HomePresenter> { HomePresenterImpl(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        factory<WeakAccountPresenter> { WeakAccountPresenterImpl(get()) }
    }

    private val footnoteModule: Module = module(createdAtStart = false, override = false) {
        single<FootnoteApi> { createWebService(get()) }
        single { FootnoteRepository(get()) }
    }

    private val sunsetModule: Module = module(createdAtStart = false, override = false) {
        // Passing false leaves out the Rx error handling adapter, so this service's methods can
        // only use Retrofit's built-in return types, as WidgetApi's suspend method does.
        single<SunsetApi> { createWebService(get(), false) }
        single { SunsetUseCase(get()) }
    }

    private val spinWheelModule: Module = module(createdAtStart = false, override = false) {
        // Order within a module does not matter, because each definition is resolved by type only
        // when it is requested.
        single { SpinWheelUseCase(get()) }
        single { SpinWheelRepository(get()) }
        single<SpinWheelApi> { createWebService(get()) }
    }

    private val loginModule: Module = module(createdAtStart = false, override = false) {
        single { AuthUseCase(get(), get(), get(), get()) }
        single<AuthApi> { createWebService(get()) }
    }

    private val bookableContentModule: Module = module(createdAtStart = false, override = false) {
        single<BookableContentApi> { createWebService(get()) }
        single { BookableContentUseCase(get(), get()) }
        factory<BookableContentPresenter> { BookableContentPresenterImpl(get(), get(), get(), get()) }
    }

    private val remoteDataSourceModule: Module = module(createdAtStart = false, override = false) {
        // One token holder for the whole container, created with three null arguments; every get()
        // of AuthTokenHolder receives this same instance.
        single { AuthTokenHolder(null, null, null) }
        // This single client sits behind every Retrofit service. Its arguments resolve to the
        // AuthorizationInterceptor and RefreshAuthenticator singletons below, matched by
        // createOkHttpClient's parameter types.
        single { createOkHttpClient(get(), get()) }
        single { AuthorizationInterceptor(get()) }
        single { RefreshAuthenticator() }
        // createWebService and WidgetRepository read getBaseUrl, baseUrlNew and homeInfoUrl on
        // HostHelper itself, not through this bound instance.
        single { HostHelper(EnvironmentSettings.isEspressoPresent) }
    }

    private val localDataSourceModule: Module = module(createdAtStart = false, override = false) {
        // androidContext() is the context Koin was started with; the preferences are the app's
        // default file.
        single { sharedPreferences(androidContext()) }
        single { SharedPreferencesHelper(get()) }
    }

    private val topupModule: Module = module(createdAtStart = false, override = false) {
        single<TopupApi> { createWebService(get()) }
        single { TopupUseCase(get()) }
        factory<TopupPresenter> { TopupPresenterImpl(get(), get(), get(), get(), get()) }
    }

    private val activationModule: Module = module(createdAtStart = false, override = false) {
        single<ActivationApi> { createWebService(get()) }
        single { ActivationUseCase(get()) }
    }

    private val sessionModule: Module = module(createdAtStart = false, override = false) {
        single { UserSessionManager(get()) }
        single { SubscriptionUseCase(get()) }
        single<SubscriptionApi> { createWebService(get()) }
        single<AttractifyApi> { createWebService(get()) }
        single<TariffOptionsApi> { createWebService(get()) }
        single { TariffOptionUseCase(get()) }
        single { AttractifyUseCase(get(), get()) }
        // Ten arguments are resolved by type, so adding or removing a constructor parameter needs
        // a matching get() here.
        single { BackendRepository(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        // androidApplication() needs Koin to have been started with an Application context;
        // otherwise this definition fails when it is resolved.
        single { SentryHelper(androidApplication(), get()) }
        single { ActiveTariffTrackingUseCase(get(), get()) }
    }

    /**
     * No createdAtStart argument is given; the default keeps these singletons lazy, like the other
     * modules.
     */
    private val postboxModule = module(override = false) {
        single { PostboxFileRepository(androidContext()) }
        // The DAO comes from the Database singleton, so the Room database is built no later than
        // the first use of this repository.
        single { PostboxPersistenceRepository(get<Database>().postboxDao()) }
        single { PostboxUsecase(get(), get(), get()) }
        // A viewModel definition gives one instance per view model owner, kept across
        // configuration changes, rather than one per container.
        viewModel { PostboxViewModel(get()) }
    }

    private val databaseModule = module(override = false) {
        single {
            // fallbackToDestructiveMigration drops and recreates the tables when no migration
            // covers a schema version change, so data in fonic-db is lost on such an upgrade.
            Room.databaseBuilder(androidContext(), Database::class.java, "fonic-db")
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }

    private val widgetModule: Module = module(createdAtStart = false, override = false) {
        // false because WidgetApi's suspend method returns Response directly, which Retrofit
        // handles without the Rx adapter.
        single<WidgetApi> { createWebService(get(), false) }
        single { WidgetRepository(get()) }
        // The arguments resolve to WidgetRepository above, SharedPreferencesHelper from
        // localDataSourceModule, and ActiveTariffTrackingUseCase from sessionModule.
        single { WidgetUseCase(get(), get(), get()) }
    }

    private val featureFlagModule: Module = module(createdAtStart = false, override = false) {
        single<FeatureFlagApi> { createWebService(get(), false) }
        single { FeatureFlagRepository(get()) }
        single { FeatureFlagUseCase(get(), get()) }
    }

    private val emailVerificationModule: Module = module(createdAtStart = false, override = false) {
        single<EmailVerificationApi> { createWebService(get(), false) }
        single { EmailVerificationRepository(get()) }
        viewModel { params ->
            val status: EmailVerificationStatus = params.get(0)
            EmailVerificationViewModel(
                get(), status, get()
            )
        }
    }

    private val customerDataModule: Module = module(createdAtStart = false, override = false) {
        single<CustomerDataApi> { createWebService(get(), false) }
        single { CustomerDataRepository(get()) }
        single { CustomerDataUseCase(get(), get()) }
    }

    private val campaignModule: Module = module(createdAtStart = false, override = false) {
        single<CampaignApi> { createWebService(get(), false) }
        single { CampaignRepository(get()) }
        single { CampaignUseCase(get()) }
        // The campaign API, repository and use case are shared singles, while each request gets a
        // new CampaignPresenter.
        factory<CampaignPresenter> { CampaignPresenterImpl(get()) }
    }

    /**
     * The multi-user sheets' presenters (switch, add, contacts, edit, confirm, logout) and the
     * session-renewal screen's.
     */
    private val multiUserModule: Module = module(createdAtStart = false, override = false) {
        // Types are written fully qualified instead of imported; every sheet presenter is a
        // factory, so each sheet gets its own instance.
        factory<com.lordalin.de.fonic.ui.account.multiuser.MultiUserPresenter> {
            com.lordalin.de.fonic.ui.account.multiuser.MultiUserPresenterImpl(get(), get(), get())
        }
        factory<com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountPresenter> {
            com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountPresenterImpl(get())
        }
        factory<com.lordalin.de.fonic.ui.account.multiuser.addressbook.ContactsPresenter> {
            com.lordalin.de.fonic.ui.account.multiuser.addressbook.ContactsPresenterImpl(get(), get())
        }
        factory<com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountPresenter> {
            com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountPresenterImpl(get(), get(), get())
        }
        factory<com.lordalin.de.fonic.ui.account.multiuser.editaccount.EditAccountPresenter> {
            com.lordalin.de.fonic.ui.account.multiuser.editaccount.EditAccountPresenterImpl(get(), get(), get())
        }
        factory<com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogPresenter> {
            com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogPresenterImpl(get(), get())
        }
        factory<app.renewal.RenewalPresenter> { app.renewal.RenewalPresenterImpl(get()) }
    }

    /**
     * frameModule is declared below this list, so it is added in getAllModules instead. That
     * function runs after all of the object's initializers finish, whereas listing it here would
     * read it before it is set.
     */
    private val allModules: List<Module> = listOf(
            accountModule,
            helpModule,
            tariffDetailModule,
            topupModule,
            sessionModule,
            localDataSourceModule,
            remoteDataSourceModule,
            loginModule,
            multiUserModule,
            bookableContentModule,
            homeModule,
            webAccessModule,
            activationModule,
            postboxModule,
            databaseModule,
            widgetModule,
            ratingModule,
            emailVerificationModule,
            customerDataModule,
            spinWheelModule,
            campaignModule,
            sunsetModule,
            footnoteModule,
            featureFlagModule
    )

    /**
     * Returns a new list on each call: the 24 modules above plus frameModule.
     */
    fun getAllModules() = allModules + frameModule

    /**
     * Builds the one OkHttpClient that all services share, applying environment-specific TLS and
     * timeout settings before adding the auth components.
     */
    private fun createOkHttpClient(
        authInterceptor: AuthorizationInterceptor,
        refreshAuthenticator: RefreshAuthenticator
    ): OkHttpClient {
        // Declared as var because the OAT branch replaces the builder with the one the helper
        // returns.
        var builder: OkHttpClient.Builder = OkHttpClient().newBuilder()

        // Production builds outside Espresso tests accept only a MODERN_TLS spec with the
        // EnvironmentSettings cipher suites. Replacing OkHttp's default spec list this way also
        // drops cleartext connections.
        if (EnvironmentSettings.isProduction && !EnvironmentSettings.isEspressoPresent) {
            val connectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .cipherSuites(*EnvironmentSettings.cipherSuites)
                    .build()

            builder.connectionSpecs(listOf(connectionSpec))
        }

        if (EnvironmentSettings.isOatVendor) {
            // The timeouts are set before the builder is handed to the OAT helper, whose returned
            // builder is used from then on.
            builder.connectTimeout(OAT_TIMEOUT_SEC, TimeUnit.SECONDS)
            builder.writeTimeout(OAT_TIMEOUT_SEC, TimeUnit.SECONDS)
            builder.readTimeout(OAT_TIMEOUT_SEC, TimeUnit.SECONDS)
            builder = OkHttpClientBuilderHelper.getOkHttpClientForOatEnvironment(builder)
        }

        // Added after the OAT branch so that they land on the final builder in every environment.
        builder.addInterceptor(authInterceptor)
        // OkHttp consults the authenticator when a response is 401, which lets
        // RefreshAuthenticator decide on a retried request.
        builder.authenticator(refreshAuthenticator)
        return builder.build()
    }

    // Builds a Retrofit service of type T; the Rx error handling call adapter is added unless disabled.
    private inline fun <reified T> createWebService(
        okHttpClient: OkHttpClient,
        useRxJava2CallAdapterFactory: Boolean = true
    ): T {
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.client(okHttpClient)
        // Retrofit rejects a base URL that does not end in a slash; APIs that pass an absolute URL
        // through @Url, such as WidgetApi, bypass this base.
        retrofitBuilder.baseUrl(HostHelper.getBaseUrl())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())

        if (useRxJava2CallAdapterFactory) {
            retrofitBuilder.addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
        }

        val retrofit = retrofitBuilder.build()
        // The reified T supplies the interface class. Each call builds a fresh Retrofit instance,
        // and all of them share the passed client.
        return retrofit.create(T::class.java)
    }

    private fun sharedPreferences(ctx: Context): SharedPreferences {
        // Returns the app's default preferences file from androidx.preference.
        return PreferenceManager.getDefaultSharedPreferences(ctx)
    }

    /**
     * The start-up, login and main screens' presenters (the start-up and login ones as app/di3
     * builds them) and the tracking helper those use.
     */
    private val frameModule: Module = module(createdAtStart = false, override = false) {
        single {
            // A single tracking helper, built from the FirebaseAnalytics instance for the Koin
            // context and one more dependency resolved by type.
            com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper(
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(androidContext()), get())
        }
        // The start-up, login and main screen presenters are factories, so each request builds a
        // new one.
        factory<app.startup.StartupPresenter> { app.startup.StartupPresenterImpl(get(), get(), get(), get(), get(), get()) }
        factory<app.login.LoginPresenter> { app.login.LoginPresenterImpl(get(), get(), get(), get()) }
        factory<com.lordalin.de.fonic.ui.main.MainPresenter> {
            com.lordalin.de.fonic.ui.main.MainPresenterImpl(get(), get(), get())
        }
    }
}
