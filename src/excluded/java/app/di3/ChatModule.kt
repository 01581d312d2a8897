/*
 * Registers ChatApi and ChatUseCase as singles and supplies a SettingsPresenter per request
 * through UserSessionDefinition, which builds a SyreRaPresenter.
 */
package app.di3

import com.lordalin.de.fonic.data.chat.domain.ChatApi

import org.koin.dsl.module

import app.syrera.SettingsPresenter

val chatModule = module {
    // Single instance
    single<ChatApi>(definition = ChatApiDefinition)

    // Single instance
    single<com.lordalin.de.fonic.data.chat.domain.ChatUseCase>(definition = ChatUseCaseDefinition)

    // Factory instance
    factory<SettingsPresenter>(definition = UserSessionDefinition)
}
