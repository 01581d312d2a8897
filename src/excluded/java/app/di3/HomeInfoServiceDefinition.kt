/*
 * Assembles a HomePresenter as the HomeContract, injecting seven collaborators: the home-info,
 * auth, Attractify and activation use cases, plus the session manager, preferences helper and
 * token holder.
 */
package app.di3

import com.lordalin.de.fonic.data.activation.domain.ActivationUseCase
import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import home.HomeContract
import home.HomePresenter

object HomeInfoServiceDefinition: Function2<Scope, DefinitionParameters, HomeContract> {
    /**
     * As a factory, this runs on every HomeContract request; the AuthUseCase passed here is the
     * same single instance that HomeInfoUseCase also receives, so both work on one object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeContract {
        return HomePresenter(scope.get<HomeInfoUseCase>(),
                scope.get<UserSessionManager>(),
                scope.get<AuthUseCase>(),
                scope.get<SharedPreferencesHelper>(),
                scope.get<AuthTokenHolder>(),
                scope.get<AttractifyUseCase>(),
                scope.get<ActivationUseCase>())
    }
}
