package com.lordalin.de.fonic.data.subscription.domain

import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixPreviewResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixResponse
import com.lordalin.de.fonic.data.user.BackendRepository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Each method forwards to BackendRepository, then chains Schedulers.io() and then AndroidSchedulers.mainThread(); new
 * methods should keep that pair and order.
 */
class SubscriptionUseCase(private val userApi: BackendRepository) {
    fun updateEmailAddress(email: String): Completable {
        return userApi.updateEmailAddress(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setBankData(calmeRix: CalmeRixResponse): Completable {
        return userApi.setBankdata(calmeRix)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCalmeRixPreview(): Observable<CalmeRixPreviewResponse> {
        // The preview takes no arguments.
        return userApi.getCalmeRixPreview()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCalmeRix(accountId: String, bankId: String): Observable<CalmeRixResponse> {
        return userApi.getCalmeRix(accountId, bankId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
