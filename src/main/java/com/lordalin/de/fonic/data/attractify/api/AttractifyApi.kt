/*
 * Retrofit interface for the Attractify endpoints. Each call takes its full URL at runtime through
 * @Url, so no path is fixed here. Only actions, act and userCampaignToken return data; identify
 * and track just complete.
 */
package com.lordalin.de.fonic.data.attractify.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface AttractifyApi {
	@POST
	fun actions(@Url url: String, @Body actions: Actions): Observable<List<Action>>

	@POST
	fun act(@Url url: String, @Body act: Act): Observable<ActResponse>

	@POST
	fun identify(@Url url: String, @Body identify: Identify): Completable

	@POST
	fun track(@Url url: String, @Body track: Track): Completable

	@GET
	fun userCampaignToken(@Url url: String): Observable<CampaignToken>
}
