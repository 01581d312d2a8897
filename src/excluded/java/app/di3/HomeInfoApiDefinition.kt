/*
 * Creates the HomeInfoApi Retrofit service with the same client, base URL, call adapter and
 * converter as AuthApiDefinition, so both services target the host given by the one HostHelper.
 */
package app.di3

import com.lordalin.de.fonic.data.error.RxErrorHandlingCallAdapterFactory
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoApi

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import retrofit2.Retrofit

object HomeInfoApiDefinition: Function2<Scope, DefinitionParameters, HomeInfoApi> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeInfoApi {
        val client = scope.get<OkHttpClient>()
        val helper = scope.get<HostHelper>()
        // Each definition builds its own Retrofit instance, but both are handed the one
        // OkHttpClient from the container, so they share its connection pool.
        return Retrofit.Builder().client(client).baseUrl(helper.baseUrl)
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(xc.a_2.f()).build().create(HomeInfoApi::class.java)
    }
}
