package com.lordalin.de.fonic.data.attractify.api

import h8.b_2
import h8.g_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface AttractifyApi {
	@POST
	fun actions(@Url url: String, @Body actions: Actions): g_2<List<Action>>

	@POST
	fun act(@Url url: String, @Body act: Act): g_2<ActResponse>

	@POST
	fun identify(@Url url: String, @Body identify: Identify): b_2

	@POST
	fun track(@Url url: String, @Body track: Track): b_2

	@GET
	fun userCampaignToken(@Url url: String): g_2<CampaignToken>
}
