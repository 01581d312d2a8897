package com.lordalin.de.fonic.data.emailverification

import com.lordalin.de.fonic.data.helper.HostHelper

/**
 * Handles the data calls to the endpoints for data created by the email verification process.
 */
class EmailVerificationRepository(val api: EmailVerificationApi) {

    /**
     * Resends the verification e-mail.
     */
    suspend fun resendVerificationEmail() {
        // Nothing is caught here, so a failed request propagates to the caller.
        api.resendVerificationMail(HostHelper.resendEmailVerificationMailUrl)
    }
}
