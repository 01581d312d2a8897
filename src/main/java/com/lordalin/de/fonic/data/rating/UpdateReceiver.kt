/*
 * Makes sure a Koin context exists, then resolves RatingUseCase from it to reset the app opened
 * counter.
 */
package com.lordalin.de.fonic.data.rating

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.core.get
import com.lordalin.de.fonic.di.Modules
import timber.log.Timber

/**
 * Receives app update broadcasts and resets the app opened counter.
 */
class UpdateReceiver() : BroadcastReceiver(), KoinComponent {
    private lateinit var ratingUseCase: RatingUseCase

    override fun onReceive(context: Context?, intent: Intent?) {
        if(context == null) return

        try {
            // Starts Koin with all modules only when no context exists yet, so that get below can
            // resolve the use case. A failure to start is logged, not thrown.
            if (KoinContextHandler.getOrNull() == null) {
                startKoin {
                    androidContext(context)
                    modules(Modules.getAllModules())
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Koin already initialized")
        }

        // A failure to resolve or reset is logged instead of being thrown out of onReceive.
        try{
            ratingUseCase = get()
            ratingUseCase.resetAfterUpdate()
            Timber.d("App Update Reset Counter")
        } catch (e: Exception) {
            Timber.e(e, "onReceive app update")
        }
    }
}
