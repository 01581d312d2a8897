/*
 * Retrofit service with one GET call that takes its full URL on each call and suspends until a
 * SunsetResponse is decoded.
 */
package com.lordalin.de.fonic.data.sunset;

import retrofit2.http.GET;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

public interface SunsetApi {
    @GET
    Object getStatus(@Url String url, Continuation<? super SunsetResponse> continuation);
}
