package com.lordalin.de.fonic.ui.emailverification

/**
 * What the email verification screen shows: the customer's address (empty when there is none) and
 * whether the verification mail was just sent again.
 */
data class ViewState(val email: String, val isVerificationEmailSentAgain: Boolean)
