package com.lordalin.de.fonic.data.emailverification

import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Specifies the REST API endpoints for the data of email verification.
 */
interface EmailVerificationApi {

    /**
     * Resend the verification e-mail.
     *
     * @param url The url to use as defined in [HostHelper].
     */
    @POST
    suspend fun resendVerificationMail(@Url url: String)
}
