/*
 * Implements a no-argument function type, so an instance can be passed where a factory for
 * TopupPresenter is expected. Each invoke repeats the lookup with the stored qualifier and
 * parameters.
 */
package com.lordalin.de.fonic.ui.topup

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the presenter from Koin's root scope.
class TopupPresenterProvider(private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?)
    : () -> TopupPresenter {

    override fun invoke(): TopupPresenter =
        callbacks.getKoin()._scopeRegistry.rootScope
                .get(TopupPresenter::class, qualifier, parameters)
}
