/*
 * Wraps the backend call that submits a replacement SIM activation so the request runs on the IO
 * scheduler and its completion or error arrives on the Android main thread.
 */
package com.lordalin.de.fonic.data.activation.domain

import com.lordalin.de.fonic.data.user.BackendRepository
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ActivationUseCase(private val userApi: BackendRepository) {

	fun submitSimActivation(msisdn: String, activationCode: String): Completable {
		return userApi.submitReplacementSimActivation(msisdn, activationCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
	}

}
