/*
 * Assembles dependency-injection modules for the app's presenters, use cases and Retrofit API
 * services, and builds the shared OkHttp client they use. Some modules wrap definition objects
 * declared elsewhere; others are built inline here, registering each binding with the scope types
 * and the lookup helper `scope.g`. Each Retrofit service resolves `OkHttpClient` and `HostHelper`
 * from the scope at creation time, so both must be registered in a module of `modulesList`.
 * `createOkHttpClient` chooses timeouts and TLS settings from `EnvironmentSettings`, then attaches
 * the authorization interceptor and refresh authenticator.
 */
package app.di3

import android.content.Context
import android.content.SharedPreferences
import app.settings.account.AccountPresenter
import app.settings.account.AccountPresenterImpl
import bankdata.BankDataPresenter
import bankdata.BankDataPresenterImpl
import com.lordalin.de.fonic.data.activation.api.ActivationApi
import com.lordalin.de.fonic.data.activation.domain.ActivationUseCase
import com.lordalin.de.fonic.data.attractify.api.AttractifyApi
import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.RefreshAuthenticator
import com.lordalin.de.fonic.data.auth.api.AuthorizationInterceptor
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentApi
import com.lordalin.de.fonic.data.bookablecontent.domain.BookableContentUseCase
import com.lordalin.de.fonic.data.chat.domain.ChatApi
import com.lordalin.de.fonic.data.error.RxErrorHandlingCallAdapterFactory
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.subscription.domain.SubscriptionUseCase
import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.UserSessionManager
import campaign.CampaignPresenter
import campaign.CampaignPresenterImpl
import app.config.EnvironmentSettings
import lc.e_2
import tariffs.TariffPresenter
import tariffs.TariffPresenterImpl
import unnamed.SslTrustConfigurer
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Kotlin initializes these properties in declaration order, so `modulesList` must stay below every
 * module it lists, or it would capture nulls.
 */
object AppModules {

    /**
     * Property names do not match the definition objects they wrap (for example `authModule` wraps
     * `TrackingModule`), so check the argument to find a binding.
     */
    private val sessionModule: oc.a_2 = uc.a_2.b(false, false, WebAccessTokenModule)
    private val tariffModule: oc.a_2 = uc.a_2.b(false, false, RepositoryModule)
    private val networkAuthModule: oc.a_2 = uc.a_2.b(false, false, NetworkAuthModule)
    /**
     * Both presenters here are tagged `e_2.Factory`, unlike the API and use-case bindings below,
     * which are tagged `e_2.Single`.
     */
    private val userModule: oc.a_2 = uc.a_2.b(false, false) { module ->
        module.b().g(lc.a_2(module.b(), AccountPresenter::class, null, { scope, _ ->
            AccountPresenterImpl(
                scope.g(UserSessionManager::class, null, null) as UserSessionManager,
                scope.g(SharedPreferencesHelper::class, null, null) as SharedPreferencesHelper,
                scope.g(AuthUseCase::class, null, null) as AuthUseCase
            )
        }, e_2.Factory, emptyList(), module.d(false)), false)
        module.b().g(lc.a_2(module.b(), BankDataPresenter::class, null, { scope, _ ->
            BankDataPresenterImpl(
                scope.g(SubscriptionUseCase::class, null, null) as SubscriptionUseCase
            )
        }, e_2.Factory, emptyList(), module.d(false)), false)
    }
    private val chatModule: oc.a_2 = uc.a_2.b(false, false, ChatModule)
    private val appSettingsModule: oc.a_2 = uc.a_2.b(false, false, CoreModule)
    private val settingsModule: oc.a_2 = uc.a_2.b(false, false, HomeInfoModule)
    private val paymentModule: oc.a_2 = uc.a_2.b(false, false, TariffOptionsModule)
    private val supportModule: oc.a_2 = uc.a_2.b(false, false, AuthModule)
    private val serviceModule: oc.a_2 = uc.a_2.b(false, false, PreferencesModule)
    private val notificationModule: oc.a_2 = uc.a_2.b(false, false, SessionModule)
    private val contractModule: oc.a_2 = uc.a_2.b(false, false, SyveViaModule)
    /**
     * `TariffPresenterImpl` needs `BookableContentUseCase`, which is bound in this same module,
     * and that use case in turn needs `TariffOptionUseCase` from another module.
     */
    private val bookableContentModule: oc.a_2 = uc.a_2.b(false, false) { module ->
        module.b().g(lc.a_2(module.b(), BookableContentApi::class, null, { scope, _ ->
            Retrofit.Builder()
                .client(scope.g(OkHttpClient::class, null, null) as OkHttpClient)
                .baseUrl((scope.g(HostHelper::class, null, null) as HostHelper).getBaseUrl())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(xc.a_2.f())
                .build()
                .create(BookableContentApi::class.java)
        }, e_2.Single, emptyList(), module.d(false, false)), false)
        module.b().g(lc.a_2(module.b(), BookableContentUseCase::class, null, { scope, _ ->
            BookableContentUseCase(
                scope.g(BackendRepository::class, null, null) as BackendRepository,
                scope.g(TariffOptionUseCase::class, null, null) as TariffOptionUseCase
            )
        }, e_2.Single, emptyList(), module.d(false, false)), false)
        module.b().g(lc.a_2(module.b(), TariffPresenter::class, null, { scope, _ ->
            TariffPresenterImpl(
                scope.g(UserSessionManager::class, null, null) as UserSessionManager,
                scope.g(BookableContentUseCase::class, null, null) as BookableContentUseCase,
                scope.g(AuthUseCase::class, null, null) as AuthUseCase
            )
        }, e_2.Factory, emptyList(), module.d(false)), false)
    }
    private val deviceModule: oc.a_2 = uc.a_2.b(false, false, TopupModule)
    private val consentModule: oc.a_2 = uc.a_2.b(false, false, AuthPresenterModule)
    /**
     * Binds the campaign API, the use case that wraps it with `BackendRepository` and
     * `UserSessionManager`, and `CampaignPresenterImpl`, which depends only on that use case.
     */
    private val attractifyModule: oc.a_2 = uc.a_2.b(false, false) { module ->
        module.b().g(lc.a_2(module.b(), AttractifyApi::class, null, { scope, _ ->
            Retrofit.Builder()
                .client(scope.g(OkHttpClient::class, null, null) as OkHttpClient)
                .baseUrl((scope.g(HostHelper::class, null, null) as HostHelper).getBaseUrl())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(xc.a_2.f())
                .build()
                .create(AttractifyApi::class.java)
        }, e_2.Single, emptyList(), module.d(false, false)), false)
        module.b().g(lc.a_2(module.b(), AttractifyUseCase::class, null, { scope, _ ->
            AttractifyUseCase(
                scope.g(BackendRepository::class, null, null) as BackendRepository,
                scope.g(UserSessionManager::class, null, null) as UserSessionManager
            )
        }, e_2.Single, emptyList(), module.d(false, false)), false)
        module.b().g(lc.a_2(module.b(), CampaignPresenter::class, null, { scope, _ ->
            CampaignPresenterImpl(scope.g(AttractifyUseCase::class, null, null) as AttractifyUseCase)
        }, e_2.Factory, emptyList(), module.d(false)), false)
    }
    private val authModule: oc.a_2 = uc.a_2.b(false, false, TrackingModule)
    /**
     * Only `BackendRepository` is injected into `ActivationUseCase`, so the `ActivationApi` bound
     * beside it is not a direct constructor argument here.
     */
    private val activationModule: oc.a_2 = uc.a_2.b(false, false) { module ->
        module.b().g(lc.a_2(module.b(), ActivationApi::class, null, { scope, _ ->
            Retrofit.Builder()
                .client(scope.g(OkHttpClient::class, null, null) as OkHttpClient)
                .baseUrl((scope.g(HostHelper::class, null, null) as HostHelper).getBaseUrl())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(xc.a_2.f())
                .build()
                .create(ActivationApi::class.java)
        }, e_2.Single, emptyList(), module.d(false, false)), false)
        module.b().g(lc.a_2(module.b(), ActivationUseCase::class, null, { scope, _ ->
            ActivationUseCase(scope.g(BackendRepository::class, null, null) as BackendRepository)
        }, e_2.Single, emptyList(), module.d(false, false)), false)
    }
    private val profileModule: oc.a_2 = uc.a_2.b(false, false, UserSessionModule)
    /**
     * Lists all 19 declared modules exactly once, in an order that differs from declaration order.
     */
    val modulesList: List<oc.a_2> = listOf(
        paymentModule,
        chatModule,
        userModule,
        settingsModule,
        authModule,
        profileModule,
        consentModule,
        deviceModule,
        notificationModule,
        appSettingsModule,
        bookableContentModule,
        contractModule,
        serviceModule,
        attractifyModule,
        sessionModule,
        networkAuthModule,
        tariffModule,
        supportModule,
        activationModule
    )

    /**
     * An object implementing `Function2` can be passed wherever a definition lambda taking a scope
     * and a parameters holder is expected; `parametersHolder` is ignored.
     */
    internal object ChatApiDefinition : Function2<sc.a_2, pc.a_2, ChatApi> {
        override fun invoke(scope: sc.a_2, parametersHolder: pc.a_2): ChatApi = Retrofit.Builder()
            .client(scope.g(OkHttpClient::class, null, null) as OkHttpClient)
            .baseUrl((scope.g(HostHelper::class, null, null) as HostHelper).getBaseUrl())
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .addConverterFactory(xc.a_2.f())
            .build()
            .create(ChatApi::class.java)
    }

    /**
     * Public entry point that delegates to `buildOkHttpClient`, so callers supply the interceptor
     * and authenticator rather than resolving them here.
     */
    fun createOkHttpClient(authInterceptor: AuthorizationInterceptor, refreshAuthenticator: RefreshAuthenticator): OkHttpClient = buildOkHttpClient(authInterceptor, refreshAuthenticator)

    fun provideSharedPreferences(applicationContext: Context): SharedPreferences = defaultPreferences(applicationContext)

    private fun buildOkHttpClient(authInterceptor: AuthorizationInterceptor, refreshAuthenticator: RefreshAuthenticator): OkHttpClient {
        // Declared `var` because the OAT branch replaces the builder with the one the configurer
        // returns.
        var clientBuilder = OkHttpClient().newBuilder()
        // Passing only a `MODERN_TLS` spec replaces OkHttp's default spec list, which drops
        // cleartext, so plain http URLs fail in production and only the configured cipher suites
        // are offered.
        if (EnvironmentSettings.isProduction) {
            clientBuilder.connectionSpecs(listOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).cipherSuites(*EnvironmentSettings.cipherSuites).build()))
        }
        // OAT environments get longer timeouts and their own TLS setup
        if (EnvironmentSettings.isOat || EnvironmentSettings.isOatAlternative) {
            // Connect, write and read timeouts are each set separately: 60 seconds apiece here,
            // against 30 in the other branch.
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            clientBuilder.writeTimeout(60, TimeUnit.SECONDS)
            clientBuilder.readTimeout(60, TimeUnit.SECONDS)
            clientBuilder = SslTrustConfigurer.instance.trustAll(clientBuilder)
        } else {
            // Default for every non-OAT environment, including production; the production and OAT
            // checks are independent, so both apply if both flags are set.
            clientBuilder.connectTimeout(30, TimeUnit.SECONDS)
            clientBuilder.writeTimeout(30, TimeUnit.SECONDS)
            clientBuilder.readTimeout(30, TimeUnit.SECONDS)
        }
        // The application interceptor sees every request sent through this client, including those
        // from each Retrofit service built on it.
        clientBuilder.addInterceptor(authInterceptor)
        // OkHttp calls the authenticator when a response comes back 401, letting it supply a
        // retried request or give up.
        clientBuilder.authenticator(refreshAuthenticator)
        // Builder settings are only fixed here, so any change to timeouts, specs or interceptors
        // must come before this call.
        return clientBuilder.build()
    }

    /**
     * The return type is inferred from `s0.b_2.a`, and it must be `SharedPreferences` for
     * `provideSharedPreferences` to compile.
     */
    private fun defaultPreferences(applicationContext: Context) = s0.b_2.a(applicationContext)
}
