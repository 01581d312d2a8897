package com.lordalin.de.fonic.data.rating

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import b5.a_2
import com.lordalin.de.fonic.di.Modules
import timber.log.Timber

/**
 * Receives app update broadcasts and resets the app opened counter.
 */
class UpdateReceiver() : BroadcastReceiver(), a_2 {
    private lateinit var ratingUseCase: RatingUseCase

    override fun onReceive(context: Context?, intent: Intent?) {
        // Nothing is reset without a context.
        if(context == null) return

        try {
            // Dependency setup runs here only when the check finds none; a failure is logged and
            // the reset is still attempted.
            if (c5.a_2.b.c() == null) {
                c5.b_2.b {
                    S4.a_2.a(this, context)
                    f(Modules.allModules)
                }
            }
        } catch (e: Exception) {
            Timber.n(e, "Koin already initialized")
        }

        try{
            // Any failure resolving RatingUseCase or resetting is logged, not thrown, so the
            // broadcast never ends in an exception.
            ratingUseCase = getKoin().c().i().g(RatingUseCase::class, null, null)
            ratingUseCase.resetAfterUpdate()
            Timber.a("App Update Reset Counter")
        } catch (e: Exception) {
            Timber.n(e, "onReceive app update")
        }
    }
}
