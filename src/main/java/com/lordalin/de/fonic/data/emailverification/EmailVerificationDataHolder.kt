package com.lordalin.de.fonic.data.emailverification

/**
 * Holds the data relevant for email verification.
 */
class EmailVerificationDataHolder {

    /**
     * Process-wide and in memory only; it resets when the process restarts.
     */
    companion object {

        /**
         * A value which indicates if the verification dialog was shown.
         */
        var verificationDialogWasShown = false
    }
}
