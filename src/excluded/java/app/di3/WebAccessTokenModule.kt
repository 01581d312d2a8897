package app.di3

import com.lordalin.de.fonic.data.auth.domain.WebAccessTokenUseCase
import lc.e_2

/**
 * Registers [WebAccessTokenUseCase] as a single in the root scope of the module.
 */
internal val WebAccessTokenModule: oc.a_2.() -> Unit = {
    val rootScope = b()
    val options = d(false, false)
    rootScope.g(
        lc.a_2(
            rootScope,
            WebAccessTokenUseCase::class,
            null,
            { _, _ -> WebAccessTokenUseCase() },
            e_2.Single,
            emptyList(),
            options,
        ),
    )
}
