/*
 * Constructs the single AuthUseCase from the backend repository, session manager, token holder and
 * preferences helper, all resolved from the same Koin scope.
 */
package app.di3

import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.UserSessionManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthUseCaseDefinition: Function2<Scope, DefinitionParameters, AuthUseCase> {
    /**
     * DefinitionParameters are ignored; since authModule registers this as a single, the instance
     * built here is the one HomeInfoUseCase, HomePresenter and the other consumers receive.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthUseCase {
        return AuthUseCase(scope.get<BackendRepository>(),
                scope.get<UserSessionManager>(),
                scope.get<AuthTokenHolder>(),
                scope.get<SharedPreferencesHelper>())
    }
}
