/*
 * Builds the single HomeInfoUseCase on top of the backend repository, AuthUseCase, the tariff
 * option use case and the preferences helper.
 */
package app.di3

import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.user.BackendRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeInfoUseCaseDefinition: Function2<Scope, DefinitionParameters, com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase> {
    /**
     * Resolving AuthUseCase here runs AuthUseCaseDefinition on first use, so the whole auth chain
     * must be resolvable before the home use case can be created.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase {
        return com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase(scope.get<BackendRepository>(),
                scope.get<AuthUseCase>(),
                scope.get<TariffOptionUseCase>(),
                scope.get<SharedPreferencesHelper>())
    }
}
