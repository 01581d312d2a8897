package com.lordalin.de.fonic.data.sunset;

import f4.GET;
import f4.Url;

import kotlin.coroutines.Continuation;

public interface SunsetApi {
    /**
     * URL comes from each caller; suspends until the response arrives.
     */
    @GET
    Object getStatus(@Url String url, Continuation<? super SunsetResponse> continuation);
}
