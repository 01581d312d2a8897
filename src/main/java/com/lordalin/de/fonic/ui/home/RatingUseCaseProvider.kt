/*
 * Wraps a Koin root-scope lookup of RatingUseCase in a Function0, so resolution is deferred until
 * invoke is called.
 */
package com.lordalin.de.fonic.ui.home

import android.content.ComponentCallbacks

import com.lordalin.de.fonic.data.rating.RatingUseCase

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [RatingUseCase] from the Koin root scope.
 */
class RatingUseCaseProvider constructor(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?
) : Function0<RatingUseCase> {

    override fun invoke(): RatingUseCase {
        // Every invoke performs a fresh lookup with the same qualifier and parameters; the Koin
        // definition decides whether the instance is shared.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            RatingUseCase::class, qualifier,
            parameters
        )
    }
}
