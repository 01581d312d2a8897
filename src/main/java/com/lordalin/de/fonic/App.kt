package com.lordalin.de.fonic

import android.app.Application
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.di.Modules
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: starts Koin with the app's modules, then Sentry, which SentryHelper starts when
 * it is built.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(Modules.getAllModules())
        }
        get<SentryHelper>()
    }
}
