/*
 * Registers the auth graph: HostHelper, AuthUseCase and AuthApi as singles, and LoginPresenter as
 * a factory built by AuthServiceDefinition.
 */
package app.di3

import com.lordalin.de.fonic.data.helper.HostHelper

import org.koin.core.module.Module
import org.koin.dsl.module

import app.login.LoginPresenter

/**
 * Singles are created on their first get, so the order of these entries does not matter; each
 * LoginPresenter request yields a new presenter, while the use cases it receives stay shared.
 */
val authModule : Module = module {
    // Single instance
    single<HostHelper>(definition = HostHelperDefinition)

    // Single instance
    single<com.lordalin.de.fonic.data.auth.domain.AuthUseCase>(definition = AuthUseCaseDefinition)

    // Single instance
    single<com.lordalin.de.fonic.data.auth.api.AuthApi>(definition = AuthApiDefinition)

    // Factory instance
    factory<LoginPresenter>(definition = AuthServiceDefinition)
}
