/*
 * Wraps a Koin root-scope lookup of HomePresenter in a Function0, so callers hold a factory and
 * nothing is resolved until invoke runs.
 */
package com.lordalin.de.fonic.ui.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [HomePresenter] from the Koin root scope.
 */
class HomePresenterProvider constructor(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?
) : Function0<HomePresenter> {

    override fun invoke(): HomePresenter {
        // Each call repeats the lookup, so whether callers share one presenter depends on its Koin
        // definition.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            HomePresenter::class, qualifier,
            parameters
        )
    }
}
