/*
 * Declares Koin modules that keep session, subscription, tracking and crash reporting services as
 * singletons and build feature screens on top of them. Each feature module turns the shared
 * OkHttpClient and the HostHelper base URL into a Retrofit service and keeps its use case as a
 * singleton over BackendRepository. Presenters are factories, so each screen gets a new one.
 * Definitions resolve by type at first use, so cross-module references work in any load order.
 */
package app.di3

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordalin.de.fonic.data.auth.api.AuthApi
import com.lordalin.de.fonic.data.auth.domain.WebAccessTokenUseCase
import com.lordalin.de.fonic.data.error.RxErrorHandlingCallAdapterFactory
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.subscription.data.SubscriptionApi
import com.lordalin.de.fonic.data.subscription.domain.SubscriptionUseCase
import com.lordalin.de.fonic.data.tariffOptions.api.TariffOptionsApi
import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.syvevia.api.SyveViaApi
import com.lordalin.de.fonic.data.syvevia.domain.SyveViaUseCase
import com.lordalin.de.fonic.data.topup.api.TopupApi
import com.lordalin.de.fonic.data.topup.domain.TopupUseCase
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.UserSessionManager
import converter.ApiConverterFactory
import crashreporting.CrashReporter
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import app.settings.SessionWeakPasswordPrompt
import app.settings.WeakPasswordPrompt
import app.startup.StartupPresenter
import app.startup.StartupPresenterImpl
import app.syvevia.presentation.SyveViaContract
import app.syvevia.presentation.SyveViaPresenter
import app.topup.TopupPresenter
import app.topup.TopupPresenterImpl

/**
 * Koin modules for the app's core services and its feature screens.
 */
object AppModules {

    val coreModule = module {
        // Each single is built on its first get and then shared; the Factory calls receive this
        // scope to resolve their own dependencies.
        single<UserSessionManager> { UserSessionManagerFactory(this) }
        single<SubscriptionUseCase> { SubscriptionUseCaseFactory(this) }
        single<SubscriptionApi> { SubscriptionApiFactory(this) }
        // createdAtStart = false keeps the repository lazy, so it is built on first request rather
        // than at Koin start.
        single<BackendRepository>(createdAtStart = false) { BackendRepositoryFactory(this) }
        single<FirebaseTrackingHelper> { FirebaseTrackingHelperFactory(this) }
        // Resolving this also needs a SharedPreferencesHelper definition among the loaded modules,
        // or Koin fails on first use.
        single { CrashReporter(FirebaseCrashlytics.getInstance(), this.get<SharedPreferencesHelper>()) }
    }

    val authPresenterModule = module {
        // Returns a new presenter on every resolution, but its arguments resolve by type to the
        // coreModule singletons.
        factory<StartupPresenter> {
            StartupPresenterImpl(
                    authUseCase = get(),
                    userSessionManager = get(),
                    firebaseTrackingHelper = get(),
                    crashReporter = get(),
                    prefs = get()
            )
        }
    }

    val syveViaModule = module {
        // Registered under the created SyveViaApi type. The base URL is read once, on first
        // resolution, so later HostHelper changes don't reach this instance.
        single {
            // Retrofit throws IllegalArgumentException here if the base URL does not end with a
            // slash.
            Retrofit.Builder()
                    .client(get<OkHttpClient>())
                    .baseUrl(get<HostHelper>().baseUrl)
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .addConverterFactory(ApiConverterFactory.create())
                    .build()
                    .create(SyveViaApi::class.java)
        }
        // The use case depends on BackendRepository, not on the SyveViaApi service above, so
        // resolving it does not build that Retrofit instance.
        single<SyveViaUseCase> { SyveViaUseCase(repo = get<BackendRepository>()) }

        factory<SyveViaContract> { SyveViaPresenter(useCase = get()) }
    }

    val tariffOptionsModule = module {
        single {
            // Each service gets its own Retrofit object, all sharing the single OkHttpClient.
            Retrofit.Builder()
                    .client(get<OkHttpClient>())
                    .baseUrl(get<HostHelper>().baseUrl)
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .addConverterFactory(ApiConverterFactory.create())
                    .build()
                    .create(TariffOptionsApi::class.java)
        }

        // With no type argument this is registered under the concrete TariffOptionUseCase type.
        single { TariffOptionUseCase(repo = get<BackendRepository>()) }
    }

    val topupModule = module {
        single {
            Retrofit.Builder()
                    .client(get<OkHttpClient>())
                    .baseUrl(get<HostHelper>().baseUrl)
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .addConverterFactory(ApiConverterFactory.create())
                    .build()
                    .create(TopupApi::class.java)
        }

        single { TopupUseCase(repo = get<BackendRepository>()) }

        // New presenter per resolution, with topupUseCase and userSessionManager shared
        // singletons.
        factory<TopupPresenter> {
            TopupPresenterImpl(
                userSessionManager = get(),
                topupUseCase = get(),
                prefs = get(),
                authUseCase = get()
            )
        }
    }

    val sessionModule = module {
        // Each resolution wraps the singleton UserSessionManager in a new prompt.
        factory<WeakPasswordPrompt> { SessionWeakPasswordPrompt(userSessionManager = get()) }
    }

    /**
     * Matches the shape of a Koin definition; it ignores params and builds a new use case on each
     * invoke.
     */
    object WebAccessTokenUseCaseDefinition : Function2<Scope, DefinitionParameters, WebAccessTokenUseCase> {
        override fun invoke(scope: Scope, params: DefinitionParameters): WebAccessTokenUseCase = WebAccessTokenUseCase(
            authApi = scope.get<AuthApi>(),
            hostHelper = scope.get<HostHelper>()
        )
    }

}
