/*
 * Creates a LoginPresenterImpl for each LoginPresenter request, passing in the auth and Attractify
 * use cases, the preferences helper and the crash reporter, all taken from the container.
 */
package app.di3

import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import crashreporting.CrashReporter

import app.login.LoginPresenter
import app.login.LoginPresenterImpl

object AuthServiceDefinition: Function2<Scope, DefinitionParameters, LoginPresenter> {
    /**
     * Each scope.get throws when its type has no definition in the loaded modules, and the
     * arguments are positional, so their order must match LoginPresenterImpl's constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginPresenter {
        return LoginPresenterImpl(scope.get<AuthUseCase>(),
                scope.get<AttractifyUseCase>(),
                scope.get<SharedPreferencesHelper>(),
                scope.get<CrashReporter>())
    }
}
