/*
 * Declares two Retrofit GET calls for chat status, each taking its full URL per call; the json
 * query value is sent as given, already percent-encoded, without Retrofit encoding it again.
 */
package com.lordalin.de.fonic.data.chat.domain

import com.lordalin.de.fonic.data.chat.api.ChatActiveResponse
import com.lordalin.de.fonic.data.chat.api.ChatAvailabilityResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ChatApi {
  @GET
  fun getChatActive(@Url url: String?): Single<ChatActiveResponse>

  @GET
  fun getChatAvailability(
      @Url url: String?, @Query("action") action: String?,
      @Query(value = "json", encoded = true) json: String?
  ): Single<ChatAvailabilityResponse>
}
