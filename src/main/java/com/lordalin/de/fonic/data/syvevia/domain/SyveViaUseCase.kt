/*
 * Wraps tariff and tariff-option calls on BackendRepository so that upstream work is subscribed on
 * the io scheduler and results are delivered on the Android main thread. Each method passes its
 * arguments on unchanged and returns the repository's stream. The two precondition methods are the
 * exception: they map each response to its preconditions field before the thread hop. No state is
 * kept between calls, and the only field is the injected repository.
 */
package com.lordalin.de.fonic.data.syvevia.domain

import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest
import io.reactivex.rxjava3.schedulers.Schedulers
import com.lordalin.de.fonic.data.syvevia.api.Preconditions
import com.lordalin.de.fonic.data.syvevia.api.SwitchTariffRequest
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.data.syvevia.api.TariffDocument
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchResponse
import com.lordalin.de.fonic.data.user.BackendRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Every call runs the same two chained steps with the same two arguments, subscribeOn then observeOn (io, then main thread)
 * for Observable and Completable results alike; new calls here should follow that pattern.
 */
class SyveViaUseCase(private val tariffApi: BackendRepository) {

    /**
     * Results arrive on the main thread, so subscribers can update views directly but must not
     * block there.
     */
    fun disableTariffOption(tariffOptionId: String): Observable<DisableTariffOptionRequest> =
        tariffApi.disableTariffOption(tariffOptionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * optionId may be null and is passed through as is. The Completable signals only success or
     * error and carries no payload.
     */
    fun enableTariffOption(tariffId: String, optionId: String?): Completable =
        tariffApi.enableTariffOption(tariffId, optionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getDocumentId(tariffId: String): Observable<TariffDocument> =
        tariffApi.getTariffDocument(tariffId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getSyveVia(id: String): Observable<Tariff> =
        tariffApi.getSyveVia(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getTariffOptionDetails(tariffOptionId: String): Observable<Tariff> =
        tariffApi.getTariffOptionDetails(tariffOptionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The map sits before observeOn, so unwrapping the preconditions runs on the io thread and
     * only the unwrapped Preconditions reaches the main thread.
     */
    fun getTariffOptionSwitchPreConditions(tariffId: String): Observable<Preconditions> =
        tariffApi.getTariffOptionSwitchPreconditions(tariffId)
            .map { it.preconditions }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getTariffSwitchPreConditions(tariffId: String): Observable<Preconditions> =
        tariffApi.getTariffSwitchPreconditions(tariffId)
            .map { it.preconditions }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Both the nullable optionId and the request body go to the repository unchanged, and no
     * validation happens here.
     */
    fun switchTariff(tariffId: String,
                     optionId: String?,
                     switchTariffRequest: SwitchTariffRequest): Observable<TariffSwitchResponse> =
        tariffApi.switchTariff(tariffId, optionId, switchTariffRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
