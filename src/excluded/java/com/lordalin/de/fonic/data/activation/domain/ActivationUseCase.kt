package com.lordalin.de.fonic.data.activation.domain

import com.lordalin.de.fonic.data.user.BackendRepository
import h8.b_2
import j8.a_2

class ActivationUseCase(private val userApi: BackendRepository) {

	/**
	 * Wraps the repository's replacement-SIM activation call and passes both inputs through
	 * unchanged.
	 */
	fun submitSimActivation(msisdn: String, activationCode: String): b_2 {
		return userApi.submitReplacementSimActivation(msisdn, activationCode)
				.j(z8.a_2.b())
				.f(a_2.a())
	}

}
