/*
 * Declares the Koin dependency graph: presenters, an authenticated HTTP stack and backend
 * services, all resolved by type through get(). Presenters are factories, so each request builds a
 * fresh instance, while network and backend objects are singletons shared across the app. Requests
 * flow from the SubscriptionApi proxy through one shared OkHttpClient that carries the
 * AuthorizationInterceptor and RefreshAuthenticator.
 */
package app.di3

import account.AccountPresenter
import account.AccountPresenterImpl
import com.google.firebase.analytics.FirebaseAnalytics
import com.lordalin.de.fonic.data.auth.RefreshAuthenticator
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.api.AuthorizationInterceptor
import com.lordalin.de.fonic.data.error.RxErrorHandlingCallAdapterFactory
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.subscription.data.SubscriptionApi
import com.lordalin.de.fonic.data.subscription.domain.SubscriptionUseCase
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.UserSessionManager
import app.contacts.ContactsPresenter
import app.contacts.ContactsPresenterImpl
import login.LoginPresenter
import login.LoginPresenterImpl
import app.logout.LogoutPresenter
import app.logout.LogoutPresenterImpl
import multiuser.MultiUserPresenter
import multiuser.MultiUserPresenterImpl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import account.profile.ProfileEditPresenter
import account.profile.ProfileEditPresenterImpl
import app.renewal.RenewalPresenter
import app.renewal.RenewalPresenterImpl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AppModules {
  // --- MODULE DECLARATIONS ---
  val presenterModule: Module = module {
    // A factory returns a new presenter on every injection, so presenter state is never shared
    // between screens.
    factory<LoginPresenter> { LoginPresenterImpl(get(), get()) }
    factory<LogoutPresenter> { LogoutPresenterImpl(get(), get()) }
    factory<MultiUserPresenter> { MultiUserPresenterImpl(get(), get(), get(), get()) }
    factory<ProfileEditPresenter> { ProfileEditPresenterImpl(get(), get(), get()) }
    factory<ContactsPresenter> { ContactsPresenterImpl(get(), get()) }
    factory<RenewalPresenter> { RenewalPresenterImpl(get(), get(), get()) }
  }

  val networkAuthModule: Module = module {
    // Created once with all three constructor arguments null, so every consumer of the holder gets
    // the same instance.
    single { AuthTokenHolder(null, null, null) }
    // Koin resolves definitions only when requested, so referring to the interceptor declared on
    // the next line works.
    single { createOkHttpClient(get(), get()) }
    single { AuthorizationInterceptor(get(), get()) }
    single { RefreshAuthenticator() }
  }

  val userSessionModule: Module = module {
    factory<AccountPresenter> { AccountPresenterImpl(get()) }
  }

  val backendModule: Module = module {
    single { UserSessionManager(get()) }
    single { SubscriptionUseCase(get()) }
    single<SubscriptionApi> {
      val client = get<OkHttpClient>()
      val helper = get<HostHelper>()
      // The proxy uses the shared client, so its calls pass through the interceptor and
      // authenticator; the base URL is read once, when this singleton is first created.
      Retrofit.Builder()
          .client(client)
          .baseUrl(helper.baseUrl)
          .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .build()
          .create(SubscriptionApi::class.java)
    }
    single {
      // Each get() is matched by parameter type when the repository is first requested.
      BackendRepository(
          get(),
          get(),
          get(),
          get(),
          get(),
          get(),
          get(),
          get(),
          get(),
          get())
    }
    single {
      // androidContext() must have been registered when Koin started, or resolving this definition
      // throws.
      FirebaseTrackingHelper(
          FirebaseAnalytics.getInstance(androidContext()),
          get())
    }
  }

  // Shared HTTP client that authorizes requests and refreshes expired tokens.
  private fun createOkHttpClient(
      authorizationInterceptor: AuthorizationInterceptor,
      refreshAuthenticator: RefreshAuthenticator
  ): OkHttpClient =
      OkHttpClient.Builder()
          .addInterceptor(authorizationInterceptor)
          .authenticator(refreshAuthenticator)
          .build()
}
