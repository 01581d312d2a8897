/*
 * Builds the SharedPreferencesHelper from the registered SharedPreferences; because it resolves on
 * first use, preferencesModule must be loaded before any consumer of the helper is created.
 */
package app.di3

import android.content.SharedPreferences

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SharedPreferencesHelperDefinition: Function2<Scope, DefinitionParameters, SharedPreferencesHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferencesHelper {
        return SharedPreferencesHelper(scope.get<SharedPreferences>())
    }
}
