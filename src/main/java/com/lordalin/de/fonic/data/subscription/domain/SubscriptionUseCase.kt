/*
 * Wraps the repository's subscription calls for callers on the Android main thread. Each method
 * passes its arguments straight through and only adds threading, so the network work runs on the
 * io scheduler and results or errors arrive on the main thread. No method subscribes or catches
 * errors itself, so each caller must subscribe and handle onError.
 */
package com.lordalin.de.fonic.data.subscription.domain

import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateResponse
import com.lordalin.de.fonic.data.user.BackendRepository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Each method forwards to BackendRepository, then chains Schedulers.io() and then AndroidSchedulers.mainThread(); new
 * methods should keep that pair and order.
 */
class SubscriptionUseCase(private val userApi: BackendRepository) {
    fun updateEmailAddress(email: String): Completable {
        // subscribeOn sets where the upstream work starts wherever it sits in the chain, but
        // observeOn must come last so that only the downstream delivery moves to the main thread.
        return userApi.updateEmailAddress(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setBankData(sepaMandate: SepaMandateResponse): Completable {
        // The repository method is spelled setBankdata, unlike this method's name.
        return userApi.setBankdata(sepaMandate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSepaMandatePreview(): Observable<SepaMandatePreviewResponse> {
        // The preview takes no arguments.
        return userApi.getSepaMandatePreview()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * accountId and bankId go through in this order. Both are strings, so swapping them would
     * still compile.
     */
    fun getSepaMandate(accountId: String, bankId: String): Observable<SepaMandateResponse> {
        return userApi.getSepaMandate(accountId, bankId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
