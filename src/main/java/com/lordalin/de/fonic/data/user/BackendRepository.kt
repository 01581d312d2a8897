/*
 * Wraps the app's backend HTTP APIs (login, home info, bank and SEPA data, top-ups, tariffs and
 * options, SIM activation, Attractify events) as RxJava streams. Every endpoint URL comes from
 * HostHelper. Many reads go through one shared SingularObservableCache under a fixed string key.
 * Most calls also report token validity into userTokenInvalidPublisher: an unauthorized error sets
 * it to true, and a success sets it back to false. The Attractify calls, login, logout, token
 * refresh and getTariffOptions leave that flag alone.
 */
package com.lordalin.de.fonic.data.user

import app.config.isUnauthorized
import com.google.gson.Gson
import com.lordalin.de.fonic.data.activation.api.ActivationApi
import com.lordalin.de.fonic.data.activation.api.SimActivationRequest
import com.lordalin.de.fonic.data.attractify.api.Act
import com.lordalin.de.fonic.data.attractify.api.ActResponse
import com.lordalin.de.fonic.data.attractify.api.Action
import com.lordalin.de.fonic.data.attractify.api.Actions
import com.lordalin.de.fonic.data.attractify.api.AttractifyApi
import com.lordalin.de.fonic.data.attractify.api.CampaignToken
import com.lordalin.de.fonic.data.attractify.api.Identify
import com.lordalin.de.fonic.data.attractify.api.Track
import com.lordalin.de.fonic.data.auth.EncryptionHelper
import com.lordalin.de.fonic.data.auth.api.AuthApi
import com.lordalin.de.fonic.data.auth.api.LogoutRequest
import com.lordalin.de.fonic.data.auth.api.RefreshTokenRequest
import com.lordalin.de.fonic.data.auth.api.RefreshTokenResponse
import com.lordalin.de.fonic.data.auth.api.TokenRequest
import com.lordalin.de.fonic.data.auth.api.TokenResponse
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentApi
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.helper.rxjava.SingularObservableCache
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoApi
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.subscription.data.EmailAddressRequest
import com.lordalin.de.fonic.data.subscription.data.SubscriptionApi
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateRequest
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateResponse
import com.lordalin.de.fonic.data.tariffOptions.api.TariffOptionsApi
import com.lordalin.de.fonic.data.tariffOptions.api.TariffOptionsResponse
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest
import com.lordalin.de.fonic.data.syvevia.api.SwitchTariffRequest
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.data.syvevia.api.SyveViaApi
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchPreConditions
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchResponse
import com.lordalin.de.fonic.data.syvevia.api.TariffDocument
import com.lordalin.de.fonic.data.topup.api.AutoTopup
import com.lordalin.de.fonic.data.topup.api.TopupApi
import com.lordalin.de.fonic.data.topup.api.TopupDirectDebitRequest
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.topup.api.TopupVoucherRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Takes one client per backend area plus the HostHelper that builds each request URL, so no method
 * here holds a hard-coded host or path.
 */
class BackendRepository(
    private val authApi: AuthApi,
    private val homeInfoApi: HomeInfoApi,
    private val subscriptionApi: SubscriptionApi,
    private val topupApi: TopupApi,
    private val attractifyApi: AttractifyApi,
    private val bookableContentApi: BookableContentApi,
    private val syveViaApi: SyveViaApi,
    private val tariffOptionsApi: TariffOptionsApi,
    private val activationApi: ActivationApi,
    private val hostHelper: HostHelper
) {
    /**
     * Cache keys, one per cached method, so each key is shared by every call to that method
     * whatever its arguments. For example, getSyveVia("a") and getSyveVia("b") both go to the
     * cache under TARIFF_SYVEVIA. The values must stay distinct. The tariff and tariff-option
     * precondition calls hit the same API method but use different keys.
     */
    companion object {
        private const val TARIFF_BOOKABLETARIFFS = "TARIFF_BOOKABLETARIFFS"
        private const val TARIFF_SWITCHPRECONDITIONS = "TARIFF_TARIFF_SWITCHPRECONDITIONS"
        private const val TARIFF_TARIFF_OPTION_DETAILS = "TARIFF_TARIFF_OPTION_DETAILS"
        private const val TARIFF_TARIFF_OPTION_DISABLE = "TARIFF_TARIFF_OPTION_DISABLE"
        private const val TARIFF_TARIFF_OPTION_SWITCHPRECONDITIONS =
            "TARIFF_TARIFF_OPTION_SWITCHPRECONDITIONS"
        private const val TARIFF_SYVEVIA = "TARIFF_SYVEVIA"
        private const val TARIFF_TARIFFOPTIONS = "TARIFF_TARIFFOPTIONS"
        private const val TOPUP_DIRECT_DEBIT_PC = "TOPUP_DIRECT_DEBIT_PC"
        private const val USER_HOMEINFO = "USER_HOMEINFO"
        private const val USER_HOMEINFO_WIDGET = "USER_HOMEINFO_WIDGET"
        private const val USER_SEPA_MANDATE = "USER_SEPA_MANDATE"
        private const val USER_SEPA_MANDATE_PREVIEW = "USER_SEPA_MANDATE_PREVIEW"
        private const val USER_LOGIN = "USER_LOGIN"
    }

    /**
     * One cache per repository instance, shared by every cached method below.
     */
    private val singularObservableCache: SingularObservableCache = SingularObservableCache()

    /**
     * Seeded with false, so a new subscriber at once receives the current validity state and then
     * every later update.
     */
    val userTokenInvalidPublisher: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Only errors that isUnauthorized recognises raise the flag. Network or server errors leave
     * its last value in place.
     */
    private fun handleInvalidUser(throwable: Throwable) {
        if (throwable.isUnauthorized()) userTokenInvalidPublisher.onNext(true)
    }

    /**
     * Emits false even when the flag is already false, so subscribers can see the same value
     * several times in a row.
     */
    private fun handleValidUser() {
        userTokenInvalidPublisher.onNext(false)
    }

    /**
     * Attractify calls pass through with no token-validity handling, so their auth failures never
     * raise the flag.
     */
    fun act(act: Act): Observable<ActResponse> {
        return attractifyApi.act(hostHelper.attractifyActUrl, act)
    }

    fun actions(actions: Actions): Observable<List<Action>> {
        return attractifyApi.actions(hostHelper.attractifyActionsUrl, actions)
    }

    /**
     * On a Completable the flag is cleared on completion, since there is no item to react to.
     */
    fun cancelAutoTopup(): Completable {
        return topupApi.cancelAutoTopup(hostHelper.topupAutoUrl)
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    fun cancelComfortTopup(): Completable {
        return topupApi.cancelComfortTopup(hostHelper.topupComfortUrl)
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Passes an empty string as the tariff variant when building the switch URL. The result is
     * cached under the disable key, and the flag is cleared on each emitted item.
     */
    fun disableTariffOption(tariffOptionId: String): Observable<DisableTariffOptionRequest> {
        return singularObservableCache.get(
            TARIFF_TARIFF_OPTION_DISABLE,
            syveViaApi.disableTariffOption(
                hostHelper.getTariffOptionSwitchUrl(
                    tariffOptionId,
                    ""
                )
            )
        )
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * The variant may be null and is handed to HostHelper unchanged. This call is not cached,
     * unlike disableTariffOption.
     */
    fun enableTariffOption(tariffOptionId: String, tariffVariant: String?): Completable {
        return syveViaApi.enableTariffOption(
            hostHelper.getTariffOptionSwitchUrl(
                tariffOptionId,
                tariffVariant
            )
        )
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Uses doOnComplete rather than doOnNext, so the flag is cleared only when the stream
     * completes, not when the response item arrives.
     */
    fun getBookableContent(): Observable<BookableContentResponse> {
        return singularObservableCache.get(
            TARIFF_BOOKABLETARIFFS,
            bookableContentApi.getBookableContent("${hostHelper.baseUrl}${hostHelper.bookableContentApi}")
        )
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    fun getCampaignToken(): Observable<CampaignToken> {
        return attractifyApi.userCampaignToken(hostHelper.getCampaignTokenUrl())
    }

    /**
     * The URL is baseUrl and homeInfoUrl joined with no separator, so any slash between them must
     * already be in one of the two values.
     */
    fun getHomeInfo(): Observable<HomeInfoResponse> {
        return singularObservableCache.get(
            USER_HOMEINFO,
            homeInfoApi.getUserHomeInfo("${hostHelper.baseUrl}${hostHelper.homeInfoUrl}")
        )
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * The token is sent with the request instead of relying on the session. A separate cache key
     * keeps widget results apart from getHomeInfo.
     */
    fun getHomeInfoWidget(token: String): Observable<HomeInfoResponse> {
        return singularObservableCache.get(
            USER_HOMEINFO_WIDGET,
            homeInfoApi.getUserHomeInfoWidget("${hostHelper.baseUrl}${hostHelper.homeInfoUrl}", token)
        )
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * The account and bank ids go into the request body. The cache key does not include them, so
     * differing pairs share one USER_SEPA_MANDATE entry.
     */
    fun getSepaMandate(accountId: String, bankId: String): Observable<SepaMandateResponse> {
        return singularObservableCache.get(
            USER_SEPA_MANDATE,
            subscriptionApi.getSepaMandate(
                "${hostHelper.baseUrl}${hostHelper.sepaMandateApi}",
                SepaMandateRequest(accountId, bankId)
            )
        )
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    fun getSepaMandatePreview(): Observable<SepaMandatePreviewResponse> {
        return singularObservableCache.get(
            USER_SEPA_MANDATE_PREVIEW,
            subscriptionApi.getSepaMandatePreview("${hostHelper.baseUrl}${hostHelper.sepaMandatePreviewApi}")
        )
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * As with getBookableContent, the flag is cleared on completion, not per item.
     */
    fun getSyveVia(id: String): Observable<Tariff> {
        return singularObservableCache.get(
            TARIFF_SYVEVIA,
            syveViaApi.getSyveVia(hostHelper.getSyveViaUrl(id))
        )
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Not cached. The map reads the whole response body into memory and wraps the bytes as an
     * InputStream. A null body gives a null stream. A missing X-Document-Id header gives an empty
     * id, so a body with no header yields TariffDocument(stream, "").
     */
    fun getTariffDocument(tariffId: String): Observable<TariffDocument> {
        return syveViaApi.getTariffDocument(hostHelper.getTariffDocumentUrl(tariffId))
            .map { TariffDocument(it.body()?.bytes()?.inputStream(), it.headers()["X-Document-Id"] ?: "") }
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Clears the flag on completion, like getSyveVia.
     */
    fun getTariffOptionDetails(id: String): Observable<Tariff> {
        return singularObservableCache.get(
            TARIFF_TARIFF_OPTION_DETAILS,
            syveViaApi.getTariffOptionDetails(hostHelper.getTariffOptionDetailsUrl(id))
        )
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Same API method as getTariffSwitchPreconditions, but with the option preconditions URL and
     * its own cache key.
     */
    fun getTariffOptionSwitchPreconditions(tariffId: String): Observable<TariffSwitchPreConditions> {
        return singularObservableCache.get(
            TARIFF_TARIFF_OPTION_SWITCHPRECONDITIONS,
            syveViaApi.getTariffSwitchPreconditions(hostHelper.getTariffOptionSwitchPreconditionsUrl(tariffId))
        )
            .doOnNext{ handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Cached but with no validity handling: an unauthorized error here does not raise the flag,
     * and success does not clear it.
     */
    fun getTariffOptions(): Observable<TariffOptionsResponse> {
        return singularObservableCache.get(
            TARIFF_TARIFFOPTIONS,
            tariffOptionsApi.getTariffOptions(hostHelper.tariffOptionsUrl)
        )
    }

    /**
     * Uses the tariff (not option) preconditions URL, keyed by TARIFF_SWITCHPRECONDITIONS.
     */
    fun getTariffSwitchPreconditions(id: String): Observable<TariffSwitchPreConditions> {
        return singularObservableCache.get(
            TARIFF_SWITCHPRECONDITIONS,
            syveViaApi.getTariffSwitchPreconditions(hostHelper.getTariffSwitchPreconditionsUrl(id))
        )
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Cached direct-debit top-up preconditions; the flag is cleared on each emitted item.
     */
    fun getTopupDirectDebitPreconditions(): Observable<TopupPreconditions> {
        return singularObservableCache.get(
            TOPUP_DIRECT_DEBIT_PC,
            topupApi.getTopupPreconditions(hostHelper.topupPreconditionsUrl)
        )
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    fun identify(identify: Identify): Completable {
        return attractifyApi.identify(hostHelper.attractifyIdentifyUrl, identify)
    }

    /**
     * Both branches use the USER_LOGIN cache key, and neither touches the token-validity flag.
     */
    fun loginUser(username: String, password: String, device: String): Observable<TokenResponse> {
        val tokenRequest = TokenRequest(username, password, device)
        // The credentials are serialised to JSON with Gson before encryption, so the encrypted
        // payload carries the TokenRequest fields.
        val encryptedData = EncryptionHelper.encrypt(Gson().toJson(tokenRequest))

        // Falls back to the legacy login when the request could not be encrypted
        return if (encryptedData.isNullOrEmpty()) {
            // The legacy endpoint gets the unencrypted TokenRequest object itself.
            singularObservableCache.get(
                USER_LOGIN,
                authApi.loginFallback(hostHelper.legacyLoginUrl, tokenRequest)
            )
        } else {
            // The encrypted string is sent as the whole request body with a text/plain media type.
            singularObservableCache.get(
                USER_LOGIN,
                authApi.loginEncrypted(
                    hostHelper.encryptedLoginUrl,
                    RequestBody.create(MediaType.parse("text/plain"), encryptedData)
                )
            )
        }
    }

    /**
     * Logout reports nothing to the validity flag, so an unauthorized error here does not raise
     * it.
     */
    fun logoutUser(token: String): Completable {
        return authApi.logout(hostHelper.logoutUrl, LogoutRequest(token))
    }

    /**
     * The lock is held only while the Observable is built and returned. Callers subscribe after
     * the method returns, so the lock does not span the request.
     */
    @Synchronized
    fun refreshToken(refreshToken: String): Observable<RefreshTokenResponse> {
        return authApi.refreshToken(hostHelper.refreshTokenUrl, RefreshTokenRequest(refreshToken))
    }

    /**
     * Sends the whole SEPA mandate response back as the bank-data body.
     */
    fun setBankdata(sepaMandate: SepaMandateResponse): Completable {
        return subscriptionApi.setBankData("${hostHelper.baseUrl}${hostHelper.bankDataApi}", sepaMandate)
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Uses the same auto top-up URL as cancelAutoTopup; only the client method and the body
     * differ.
     */
    fun setupAutoTopup(request: AutoTopup): Completable {
        return topupApi.setupAutoTopup(hostHelper.topupAutoUrl, request)
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Takes no body and shares its URL with cancelComfortTopup.
     */
    fun setupComfortTopup(): Completable {
        return topupApi.setupComfortTopup(hostHelper.topupComfortUrl)
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * The MSISDN and activation code are wrapped together into one request body.
     */
    fun submitReplacementSimActivation(msisdn: String, activationCode: String): Completable {
        return activationApi.activateReplacementSim(
            hostHelper.simActivationUrl,
            SimActivationRequest(msisdn, activationCode)
        )
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Not cached. The URL combines the tariff id and the optional variant, and the request object
     * is sent as the body.
     */
    fun switchTariff(tariffId: String, tariffVariant: String?, switchTariffRequest: SwitchTariffRequest): Observable<TariffSwitchResponse> {
        return syveViaApi.switchTariff(hostHelper.getTariffSwitchUrl(tariffId, tariffVariant), switchTariffRequest)
            .doOnNext { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * The amount is placed in the request unchanged, with no range check here.
     */
    fun topupDirectDebit(amount: Int): Completable {
        return topupApi.topupDirectDebit(hostHelper.topupDirectDebitUrl, TopupDirectDebitRequest(amount))
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * The voucher string is sent as given, with no trimming or validation here.
     */
    fun topupVoucher(voucher: String): Completable {
        return topupApi.topupVoucher(hostHelper.topupVoucherUrl, TopupVoucherRequest(voucher))
            .doOnComplete { handleValidUser() }
            .doOnError { handleInvalidUser(it) }
    }

    /**
     * Tracking events bypass the cache and the validity flag.
     */
    fun track(track: Track): Completable {
        return attractifyApi.track(hostHelper.attractifyTrackUrl, track)
    }

    /**
     * Only the error handler is attached: an unauthorized failure raises the flag, but a success
     * does not reset it to false.
     */
    fun updateEmailAddress(email: String): Completable {
        return subscriptionApi.updateEmailAddress("${hostHelper.baseUrl}${hostHelper.emailAddressApi}", EmailAddressRequest(email))
            .doOnError { handleInvalidUser(it) }
    }
}
