/*
 * Registers TrackingPresenter as a factory, so each caller gets a new instance.
 */
package app.di3

import org.koin.dsl.module

import tracking.TrackingPresenter

val trackingModule = module {
    // Factory instance
    factory<TrackingPresenter>(definition = TrackingHelperDefinition)
}
