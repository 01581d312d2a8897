/*
 * Wraps the chat calls with URLs from HostHelper, running each request on the io scheduler and
 * delivering its result on the Android main thread.
 */
package com.lordalin.de.fonic.data.chat.domain

import com.lordalin.de.fonic.data.chat.api.ChatAvailabilityResponse
import com.lordalin.de.fonic.data.helper.HostHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChatUseCase(private val chatApi: ChatApi, private val hostHelper: HostHelper) {
  fun getChatActive(): Single<Boolean> {
    return chatApi.getChatActive(hostHelper.getChatActiveUrl())
        .map { response -> response.active }
        .onErrorReturnItem(false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  fun getChatAvailability(): Single<ChatAvailabilityResponse> {
    val availabilityUrl = hostHelper.getChatAvailabilityUrl()
    // Relies on the array order from getChatAvailabilityUrl (URL, action value, encoded json
    // value); unlike getChatActive, errors reach the subscriber.
    return chatApi.getChatAvailability(availabilityUrl[0], availabilityUrl[1], availabilityUrl[2])
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }
}
