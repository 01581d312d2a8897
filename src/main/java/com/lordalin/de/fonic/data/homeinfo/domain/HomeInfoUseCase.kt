/*
 * Supplies the home screen's data by fetching the home info, then the pending active tariff
 * option, and pairing the two. The pair is kept in memory for 300 seconds, so repeated calls reuse
 * it instead of calling the backend again. Each fresh pair also has its home-info half written as
 * JSON to shared preferences. Every account-change notification from the auth use case drops the
 * in-memory pair, so the next call fetches again. getHomeInfo builds on the pair and adds the spin
 * wheel status and local feature flags, while the widget call goes straight to the backend with no
 * cache.
 */
package com.lordalin.de.fonic.data.homeinfo.domain

import com.google.gson.Gson
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.featureflag.FeatureFlagUseCase
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.spinwheel.SpinWheelUseCase
import com.lordalin.de.fonic.data.tariffOptions.api.PendingActiveTariffOption
import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.ui.home.HomeViewData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime
import org.joda.time.Instant
import org.joda.time.Seconds
import timber.log.Timber

class HomeInfoUseCase(
    userApi: BackendRepository,
    authUseCase: AuthUseCase,
    tariffOptionsUseCase: TariffOptionUseCase,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val spinWheelUseCase: SpinWheelUseCase,
    private val featureFlagUseCase: FeatureFlagUseCase
) {
    /**
     * Cache lifetime in seconds: a pair fetched 299 seconds ago is reused, and one fetched 300
     * seconds ago is fetched again.
     */
    private val cacheTtlSeconds = 300
    /**
     * Millis of the last successful fetch. It is 0 until then, which puts the computed age far
     * above the lifetime.
     */
    private var timeStampHomeInfoResponse = 0L
    /**
     * Only the HomeInfoResponse half is persisted, not the tariff option. Setting null clears just
     * the in-memory pair and leaves the stored JSON as it was.
     */
    private var cachedHomeViewData: Pair<HomeInfoResponse, PendingActiveTariffOption>? = null
        set(value) {
            field = value
            value?.let {
                sharedPreferencesHelper.cachedHomeInfoResponse = gson.toJson(it.first)
            }
        }

    private val userApi = userApi
    private val tariffOptionsUseCase: TariffOptionUseCase
    private var gson = Gson()
    private var accountChangedDisposable: Disposable? = null

    init {
        this.tariffOptionsUseCase = tariffOptionsUseCase
        // The subscription is kept for the object's lifetime. Each account-change event empties
        // the cache, and errors are only logged.
        accountChangedDisposable = authUseCase.accountChangedNotifier.subscribe(
            { cachedHomeViewData = null },
            { error -> Timber.e(error) }
        )
    }

    /**
     * Counts whole seconds between the last fetch and now, so the check turns true exactly when
     * cacheTtlSeconds is reached.
     */
    private fun shouldUpdateByTime() =
        Seconds.secondsBetween(
            Instant(DateTime(timeStampHomeInfoResponse)),
            Instant(DateTime())
        ).seconds >= cacheTtlSeconds

    fun getHomeInfoAndPendingTariffs(forceRefresh: Boolean = false): Observable<Pair<HomeInfoResponse, PendingActiveTariffOption>> {
        // Any one of the three conditions triggers a backend call; otherwise the cached pair is
        // emitted.
        return if (forceRefresh || cachedHomeViewData == null || shouldUpdateByTime()) {
            // The flatMap with a result selector subscribes to the pending tariff option for each
            // emitted home info and pairs each result with it. With delayErrors false, the first
            // error ends the stream; maxConcurrency 1 runs one inner request at a time.
            userApi.getHomeInfo()
                .flatMap(
                    { tariffOptionsUseCase.getPendingActiveTariffOption() },
                    { homeInfo: HomeInfoResponse, pendingActiveTariffOption: PendingActiveTariffOption -> Pair(homeInfo, pendingActiveTariffOption) },
                    false, 1
                )
                .doOnNext {
                    // This runs on the io thread before observeOn, so the cache and timestamp are
                    // set before the main thread sees the value. A failed request leaves both
                    // unchanged.
                    cachedHomeViewData = it
                    timeStampHomeInfoResponse = DateTime().millis
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            // The branch above already handles null. The value is emitted on the subscriber's
            // thread with no scheduler switch.
            Observable.just(cachedHomeViewData!!)
        }
    }

    /**
     * What the home screen shows: the home info, the spin wheel's game status (null when it cannot
     * be had) and the feature flags loaded at the start.
     */
    fun getHomeInfo(forceRefresh: Boolean = false): Observable<HomeViewData> =
        getHomeInfoAndPendingTariffs(forceRefresh).flatMap { (homeInfo, _) ->
            spinWheelUseCase.getGameStatus()
                .map { HomeViewData(homeInfo, it, featureFlagUseCase.getLocalFeatureFlags()) }
                .onErrorReturn { HomeViewData(homeInfo, null, featureFlagUseCase.getLocalFeatureFlags()) }
        }

    /**
     * Uses the token passed in, not a stored one, and bypasses the cache, so every call reaches
     * the backend.
     */
    fun getHomeInfoWidget(token: String) =
        userApi.getHomeInfoWidget(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
