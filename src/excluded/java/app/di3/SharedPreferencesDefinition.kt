/*
 * Obtains SharedPreferences through AppModules.provideSharedPreferences, using the Android context
 * that Koin was started with.
 */
package app.di3

import android.content.SharedPreferences

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SharedPreferencesDefinition: Function2<Scope, DefinitionParameters, SharedPreferences> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences {
        // androidContext() throws if the Koin application was started without an Android context.
        return AppModules.provideSharedPreferences(
                scope.androidContext())
    }
}
