/*
 * Fetches the spin wheel status at HostHelper.spinWheelUrl, so callers above this layer never
 * handle the URL.
 */
package com.lordalin.de.fonic.data.spinwheel

import com.lordalin.de.fonic.data.helper.HostHelper
import io.reactivex.rxjava3.core.Observable

class SpinWheelRepository(private val spinWheelApi: SpinWheelApi) {
    fun getGameStatus(): Observable<GameStatusResponse> = spinWheelApi.getGameStatus(HostHelper.spinWheelUrl)
}
