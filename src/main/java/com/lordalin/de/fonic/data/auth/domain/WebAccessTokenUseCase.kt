package com.lordalin.de.fonic.data.auth.domain

import com.lordalin.de.fonic.data.auth.api.AuthApi
import com.lordalin.de.fonic.data.auth.api.WebAccessToken
import com.lordalin.de.fonic.data.helper.HostHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A short-lived token that logs the user in on the web pages opened from the app.
 */
class WebAccessTokenUseCase(private val authApi: AuthApi, private val hostHelper: HostHelper) {

    fun getWebAccessToken(): Observable<WebAccessToken> =
        authApi.getWebAccessToken(hostHelper.webAccessTokenUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
