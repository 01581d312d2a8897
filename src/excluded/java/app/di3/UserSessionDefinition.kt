/*
 * Supplies the SettingsPresenter that chatModule uses by building a SyreRaPresenter from seven
 * container dependencies, including ChatUseCase, AuthUseCase and the token holder.
 */
package app.di3

import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.chat.domain.ChatUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.user.UserSessionManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import crashreporting.CrashReporter

import app.syrera.SyreRaPresenter
import app.syrera.SettingsPresenter

/**
 * Declared as producing SettingsPresenter but returns SyreRaPresenter, which must therefore stay
 * a SettingsPresenter.
 */
object UserSessionDefinition: Function2<Scope, DefinitionParameters, SettingsPresenter> {
    /**
     * Runs on every SettingsPresenter request, because chatModule registers it as a factory;
     * ChatUseCase and AuthUseCase are singles, so successive presenters share them, and any
     * dependency with no definition in the loaded modules makes scope.get throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SettingsPresenter {
        return SyreRaPresenter(
                scope.get<UserSessionManager>(),
                scope.get<SharedPreferencesHelper>(),
                scope.get<FirebaseTrackingHelper>(),
                scope.get<CrashReporter>(),
                scope.get<AuthUseCase>(),
                scope.get<AuthTokenHolder>(),
                scope.get<ChatUseCase>())
    }
}
