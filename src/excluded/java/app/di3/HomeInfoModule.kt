/*
 * Registers HomeInfoApi and HomeInfoUseCase as singles and HomeContract as a factory, so each
 * request gets a new HomePresenter built on shared use cases.
 */
package app.di3

import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoApi

import org.koin.dsl.module

import home.HomeContract

val homeInfoModule = module {
    // Single instance
    single<HomeInfoApi>(definition = HomeInfoApiDefinition)

    // Factory instance
    factory<HomeContract>(definition = HomeInfoServiceDefinition)

    // Single instance
    single<com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase>(definition = HomeInfoUseCaseDefinition)
}
