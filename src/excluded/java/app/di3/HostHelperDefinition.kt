/*
 * Creates the single HostHelper, passing it the result of EnvironmentSettings.isEspressoPresent()
 * as its only argument; because it is a single, that check runs once per container.
 */
package app.di3

import com.lordalin.de.fonic.data.helper.HostHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import app.config.EnvironmentSettings

object HostHelperDefinition: Function2<Scope, DefinitionParameters, HostHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HostHelper {
        return HostHelper(EnvironmentSettings.isEspressoPresent())
    }
}
