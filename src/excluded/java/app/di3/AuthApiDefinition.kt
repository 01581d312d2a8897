/*
 * Builds the AuthApi service once per container: Retrofit gets the shared OkHttpClient,
 * HostHelper's base URL, the error-handling call adapter and the converter from xc.a_2.f().
 */
package app.di3

import com.lordalin.de.fonic.data.auth.api.AuthApi
import com.lordalin.de.fonic.data.error.RxErrorHandlingCallAdapterFactory
import com.lordalin.de.fonic.data.helper.HostHelper

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import retrofit2.Retrofit

object AuthApiDefinition: Function2<Scope, DefinitionParameters, AuthApi> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthApi {
        val client = scope.get<OkHttpClient>()
        val helper = scope.get<HostHelper>()
        // Retrofit rejects a base URL whose path does not end with a slash, so HostHelper.baseUrl
        // must meet that rule or build() throws.
        return Retrofit.Builder().client(client).baseUrl(helper.baseUrl)
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(xc.a_2.f()).build().create(AuthApi::class.java)
    }
}
