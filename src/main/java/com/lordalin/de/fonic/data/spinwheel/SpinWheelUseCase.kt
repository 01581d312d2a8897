/*
 * Runs the repository's spin wheel status request on the IO scheduler and delivers its result on
 * the Android main thread, ready for views to use.
 */
package com.lordalin.de.fonic.data.spinwheel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class SpinWheelUseCase(private val spinWheelRepository: SpinWheelRepository) {
    fun getGameStatus(): Observable<GameStatusResponse> =
        spinWheelRepository.getGameStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
