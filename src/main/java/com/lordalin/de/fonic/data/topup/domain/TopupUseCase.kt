/*
 * Forwards top-up actions and the direct-debit preconditions query to BackendRepository,
 * subscribing on the io scheduler and delivering results on the Android main thread. Every action
 * returns a Completable, so callers learn only of completion or error. The preconditions property
 * is the one stream that emits data. No state is kept besides the injected repository.
 */
package com.lordalin.de.fonic.data.topup.domain

import com.lordalin.de.fonic.data.topup.api.AutoTopup
import io.reactivex.rxjava3.schedulers.Schedulers
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.user.BackendRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Unlike TopupApi, no id is passed here; each call hands only its payload to BackendRepository,
 * then runs the same two chained steps as SyveViaUseCase.
 */
class TopupUseCase(private val userApi: BackendRepository) {

    fun cancelAutoTopup(): Completable =
        userApi.cancelAutoTopup()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun cancelComfortTopup(): Completable =
        userApi.cancelComfortTopup()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * This is a custom getter, so each read calls getTopupDirectDebitPreconditions again and
     * returns a new chain. Store the result if a single stream is wanted.
     */
    val directDebitPreconditions: Observable<TopupPreconditions> get() =
        userApi.getTopupDirectDebitPreconditions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Expects a request built by an AutoTopup factory, since that class's constructors are
     * private.
     */
    fun setupAutoTopup(request: AutoTopup): Completable =
        userApi.setupAutoTopup(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun setupComfortTopup(): Completable =
        userApi.setupComfortTopup()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun topupDirectDebit(amount: Int): Completable =
        userApi.topupDirectDebit(amount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun topupVoucher(voucher: String): Completable =
        userApi.topupVoucher(voucher)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
