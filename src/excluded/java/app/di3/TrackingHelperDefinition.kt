/*
 * Creates a TrackingPresenterImpl for each TrackingPresenter request from the preferences helper,
 * the Firebase tracking helper and AuthUseCase.
 */
package app.di3

import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import tracking.TrackingPresenter
import tracking.TrackingPresenterImpl

object TrackingHelperDefinition: Function2<Scope, DefinitionParameters, TrackingPresenter> {
    /**
     * Arguments are passed by position, so their order must match TrackingPresenterImpl's
     * constructor; DefinitionParameters are not used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TrackingPresenter {
        return TrackingPresenterImpl(scope.get<SharedPreferencesHelper>(),
                scope.get<FirebaseTrackingHelper>(),
                scope.get<AuthUseCase>())
    }
}
