/*
 * Builds the single ChatUseCase from the registered ChatApi and HostHelper; both come from
 * singles, so the use case holds the same instances that other consumers get.
 */
package app.di3

import com.lordalin.de.fonic.data.chat.domain.ChatApi
import com.lordalin.de.fonic.data.chat.domain.ChatUseCase
import com.lordalin.de.fonic.data.helper.HostHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatUseCaseDefinition: Function2<Scope, DefinitionParameters, com.lordalin.de.fonic.data.chat.domain.ChatUseCase> {
    /**
     * Parameters passed at injection time are not used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): com.lordalin.de.fonic.data.chat.domain.ChatUseCase {
        return ChatUseCase(scope.get<ChatApi>(),
                scope.get<HostHelper>())
    }
}
