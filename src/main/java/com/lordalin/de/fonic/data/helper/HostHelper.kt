/*
 * Builds the server and web URLs the app uses, for one host choice fixed at construction. The init
 * block sets baseUrl from getHttpHost, which is chosen by test mode or by the brand and build
 * flavor flags. Most URLs are baseUrl plus a relative path, with {tariffId} placeholders replaced
 * and optional values added as query parameters. Campaign service and chat URLs use their own
 * hosts instead. The companion keeps a lazily built default instance, and its static members
 * delegate to it.
 */
package com.lordalin.de.fonic.data.helper

import android.net.Uri
import app.config.EnvironmentSettings
import app.config.EnvironmentSettings.isPartnerBrand as isFonic
import app.config.EnvironmentSettings.isOat
import app.config.EnvironmentSettings.isOatVendor as isOatInovex
import app.config.EnvironmentSettings.isProduction
import app.config.EnvironmentSettings.isQa

class HostHelper(private val isTest: Boolean) {
  val baseUrl: String

  private val activationApi = "activation/"
  private val userApiUrl = "user/"
  private val tariffApi = "tariff/"
  /**
   * Composed paths keep their trailing slash so an ID can follow directly, e.g. tariffSwitchApi
   * becomes "user/tariff/{tariffId}".
   */
  private val userTariffApi = userApiUrl + tariffApi

  /**
   * In test mode the campaign service is this machine's stand-in as well.
   */
  private val attractifyHost = if (isTest) testHost else "https://api.attractify.io"
  /**
   * These campaign service URLs are absolute and do not use baseUrl.
   */
  private val attractifyActionsApi = "$attractifyHost/v1/actions"
  private val attractifyActApi = "$attractifyHost/v1/actions/act"
  private val attractifyTrackApi = "$attractifyHost/v1/track"
  private val attractifyIdentifyApi = "$attractifyHost/v1/identify"
  private val campaignTokenPath = "campaign-token"

  // V2 tariff paths
  private val tariffApiV2 = "v2/tariffs/"
  /**
   * Paths containing TARIFF_ID_PARAM are templates; getters swap in the ID with String.replace,
   * which replaces every occurrence literally and does not encode the ID.
   */
  private val syveViaApi = tariffApi + TARIFF_ID_PARAM + "/app-details"
  private val tariffSwitchPreConditionsApi = tariffApiV2 + TARIFF_ID_PARAM + "/pre-conditions"
  private val tariffSwitchApi = userTariffApi + TARIFF_ID_PARAM

  private val userCurrentTariffOptions = userApiUrl + "tariff-options";
  private val userTariffOptionsApi = userApiUrl + "tariff-option/"
  private val tariffOptionApi = "tariff-option/"

  // V2 tariff option paths
  private val tariffOptionApiV2 = "v2/tariff-options/"
  private val tariffOptionSwitchPreConditionsApi = tariffOptionApiV2 + TARIFF_ID_PARAM + "/pre-conditions"
  private val tariffOptionDetailsApi = tariffOptionApi + TARIFF_ID_PARAM + "/app-details"
  private val tariffOptionSwitchApi = userTariffOptionsApi + TARIFF_ID_PARAM

  private val topupApi = userApiUrl + "topup"
  private val topupDirectDebitApi = topupApi + "/direct-debit"
  private val topupAuto = topupApi + "/auto"
  private val topupVoucher = topupApi + "/voucher"
  private val topupPreconditionsApi = topupApi + "/pre-conditions"
  private val topupComfort = topupApi + "/comfort-payment"

  private val legacyLoginPath = "v2/user/token"
  private val encryptedLoginPath = "v3/user/token"
  private val logoutPath = "logout"
  private val refreshTokenPath = "v2/user/token/refresh"
  private val webAccessTokenPath = "v2/user/token/web-access"
  private val simActivationPath = activationApi + "replacement-sim"

  /**
   * These paths are relative and mutable; the companion getters read them on each access and add
   * baseUrl to most of them.
   */
  var homeInfoUrl = "home"
  var customerDataUrl = userApiUrl + "customer-data"
  var featureFlagsUrl = "feature-flags"
  var resendEmailVerificationMailUrl = userApiUrl + "email-address/verification"
  var campaignUrl = userApiUrl + "campaign"
  var spinWheelUrl = userApiUrl + "spin-wheel"
  var sunsetUrl = "sunset"
  var emailAddressApi = userApiUrl + "email-address"
  var bookableContentApi = userApiUrl + "bookable-content"
  var sepaMandateApi = userApiUrl + "sepa-mandate"
  var bankDataApi = userApiUrl + "bank-data"
  var sepaMandatePreviewApi = "$sepaMandateApi/preview"

  val attractifyActUrl: String
    get() = attractifyActApi
  val attractifyActionsUrl: String
    get() = attractifyActionsApi
  val attractifyIdentifyUrl: String
    get() = attractifyIdentifyApi
  val attractifyTrackUrl: String
    get() = attractifyTrackApi

  fun getCampaignTokenUrl(): String {
    // Gives baseUrl + "user/campaign-token".
    return baseUrl + userApiUrl + campaignTokenPath
  }

  /**
   * Uses the brand's production host (this machine in test mode). buttonLink is concatenated
   * directly, so it needs a leading slash.
   */
  fun buildCampaignLink(buttonLink: String): String {
    val fonic = isFonic
    val notFonic = !fonic
    // Test mode is checked first, so it wins over the brand flag.
    return when {
      isTest -> testHost + buttonLink
      fonic -> fonicProdHost + buttonLink
      notFonic -> fonicMobileProdHost + buttonLink
      else -> throw IllegalArgumentException("wtf")
    }
  }

  fun getSyveViaUrl(tariffId: String): String {
    // For tariffId "42" this gives baseUrl + "tariff/42/app-details".
    return baseUrl + syveViaApi.replace(TARIFF_ID_PARAM, tariffId)
  }

  fun getTariffDocumentUrl(tariffId: String): String {
    // Appends the ID directly instead of using the placeholder; "42" gives baseUrl +
    // "tariff/42/contract-summary".
    return baseUrl + tariffApi + tariffId + "/contract-summary"
  }

  fun getTariffOptionDetailsUrl(tariffId: String): String {
    return baseUrl + tariffOptionDetailsApi.replace(TARIFF_ID_PARAM, tariffId)
  }

  fun getTariffOptionSwitchPreconditionsUrl(tariffId: String): String {
    val path = tariffOptionSwitchPreConditionsApi.replace(TARIFF_ID_PARAM, tariffId)
    return baseUrl + path
  }

  fun getTariffOptionSwitchUrl(tariffId: String, offerId: String?): String {
    var path = tariffOptionSwitchApi.replace(TARIFF_ID_PARAM, tariffId)
    // A null or empty offer ID adds no parameter; otherwise "7" turns "user/tariff-option/42" into
    // "user/tariff-option/42?offer_id=7".
    if (offerId != null && offerId.isNotEmpty()) {
      path = addPathParameterToUrl(path, OFFER_ID_PARAM, offerId)
    }
    return baseUrl + path
  }

  fun getTariffSwitchPreconditionsUrl(tariffId: String): String {
    val path = tariffSwitchPreConditionsApi.replace(TARIFF_ID_PARAM, tariffId)
    return baseUrl + path
  }

  fun getTariffSwitchUrl(tariffId: String, offerId: String?): String {
    var path = tariffSwitchApi.replace(TARIFF_ID_PARAM, tariffId)
    // Same rule as for options: "user/tariff/42" with offer "7" becomes
    // "user/tariff/42?offer_id=7".
    if (offerId != null && offerId.isNotEmpty()) {
      path = addPathParameterToUrl(path, OFFER_ID_PARAM, offerId)
    }
    return baseUrl + path
  }

  fun appendMsisdnAndAppModeToUrl(url: String, msisdn: String): String {
    // In test mode an absolute URL first moves to the test host; msisdn is added before appmode,
    // so the query ends with appmode=1.
    val uriMsisdn = addPathParameterToUrl(if (isTest) toTestHost(url) else url, "msisdn", msisdn)
    return addPathParameterToUrl(uriMsisdn, "appmode", "1")
  }

  private fun addTokenToUrl(uri: String, token: String): String {
    return addPathParameterToUrl(uri, TOKEN_PARAM, token)
  }

  val legacyLoginUrl: String
    get() = baseUrl + legacyLoginPath
  val encryptedLoginUrl: String
    get() = baseUrl + encryptedLoginPath
  val logoutUrl: String
    get() = baseUrl + logoutPath
  val refreshTokenUrl: String
    get() = baseUrl + refreshTokenPath
  val webAccessTokenUrl: String
    get() = baseUrl + webAccessTokenPath
  val simActivationUrl: String
    get() = baseUrl + simActivationPath
  val topupAutoUrl: String
    get() = baseUrl + topupAuto
  val topupComfortUrl: String
    get() = baseUrl + topupComfort
  val topupDirectDebitUrl: String
    get() = baseUrl + topupDirectDebitApi
  val tariffOptionsUrl: String
    get() = baseUrl + userCurrentTariffOptions
  val topupPreconditionsUrl: String
    get() = baseUrl + topupPreconditionsApi
  val topupVoucherUrl: String
    get() = baseUrl + topupVoucher

  /**
   * The when takes the first matching branch: test mode, then the vendor OAT flag regardless of
   * brand, then brand combined with OAT, QA or production. If nothing matches it throws
   * IllegalStateException, and because init calls it, construction outside test mode throws too.
   */
  private fun getHttpHost(): String {
    val fonic = isFonic
    val notFonic = !fonic
    val isOatInovex = isOatInovex
    val isOatzz = isOat
    val isQa = isQa
    val isProd = isProduction
    return when {
      isTest -> testHost
      isOatInovex -> "x"
      (fonic && isOatzz) -> "x"
      (notFonic && isOatzz) -> "x"
      (fonic && isQa) -> "tbd"
      (notFonic && isQa) -> "tbd"
      (fonic && isProd) -> fonicProdHost
      (notFonic && isProd) -> fonicMobileProdHost
      else -> throw IllegalStateException("Unknown flavor built")
    }
  }

  fun getFootnoteUrl(footnoteId: Int): String {
    return baseUrl + "footnotes/" + footnoteId
  }

  /**
   * The roaming page of the brand's web site for the given tariff.
   */
  fun getRoamingLink(tariffId: String?): String {
    // A null tariffId gives the bare roaming page; otherwise tariffId is added as an encoded query
    // parameter.
    return if (tariffId == null) getHttpHost() + "/roaming" else addPathParameterToUrl(getHttpHost() + "/roaming", "tariffId", tariffId)
  }

  /**
   * Tariff header images are paths on the web host.
   */
  fun getTariffHeaderImageUrl(path: String): String {
    // The path is appended as is, so it needs a leading slash.
    return getHttpHost() + path
  }

  fun getWebUrl(token: String, endpoint: String): String {
    // appmode is added before the token, so the token is the last query parameter.
    var uri = getHttpHost() + endpoint
    uri = addPathParameterToUrl(uri, "appmode", "1")
    return addTokenToUrl(uri, token)
  }

  companion object {
    private const val TOKEN_PARAM = "token"
    private const val TARIFF_ID_PARAM = "{tariffId}"
    private const val OFFER_ID_PARAM = "offer_id"
    @JvmStatic
    var testPort = 54015
    private const val testHost = "http://localhost:54015"
    private const val fonicProdHost = "https://www.fonic.de"
    private const val fonicMobileProdHost = "https://www.fonic-mobile.de"
    /**
     * Despite the name, adds a query parameter; Uri.Builder percent-encodes name and value and
     * keeps existing parameters, so a later call joins with "&".
     */
    private fun addPathParameterToUrl(uri: String?, name: String?, value: String?): String {
      val uriBuilder = Uri.parse(uri).buildUpon()
      uriBuilder.appendQueryParameter(name, value)
      return uriBuilder.build().toString()
    }

    /**
     * An absolute URL moved to this machine's stand-in; relative ones stay as they are.
     */
    private fun toTestHost(url: String): String {
      val uri = Uri.parse(url)
      // Keeps the encoded path and query of an absolute URL but drops its host, port and fragment.
      return if (uri.scheme == null) url else testHost + (uri.encodedPath ?: "") + (uri.encodedQuery?.let { "?$it" } ?: "")
    }

    /**
     * The instance behind the static calls; test mode when Espresso is on the class path.
     */
    private val default by lazy { HostHelper(EnvironmentSettings.isEspressoPresent) }

    /**
     * The first access to any of these builds the default instance, so its host is fixed at that
     * moment for the rest of the process.
     */
    fun getBaseUrl() = default.baseUrl
    val baseUrlNew get() = default.baseUrl
    val homeInfoUrl get() = default.homeInfoUrl
    val customerDataUrl get() = default.baseUrl + default.customerDataUrl
    val featureFlagsUrl get() = default.baseUrl + default.featureFlagsUrl
    val resendEmailVerificationMailUrl get() = default.baseUrl + default.resendEmailVerificationMailUrl
    val campaignUrl get() = default.baseUrl + default.campaignUrl
    val spinWheelUrl get() = default.baseUrl + default.spinWheelUrl
    val sunsetUrl get() = default.baseUrl + default.sunsetUrl
    /**
     * E.g. campaign "c1" and event "open" give baseUrl + "user/campaign/c1/open"; the parts are
     * inserted without encoding.
     */
    fun getCampaignEventUrl(campaignId: String, event: String) = "${default.baseUrl}${default.campaignUrl}/$campaignId/$event"
    fun getFootnoteUrl(footnoteId: Int) = default.getFootnoteUrl(footnoteId)
    fun getRoamingLink(tariffId: String?) = default.getRoamingLink(tariffId)
    fun getTariffHeaderImageUrl(path: String) = default.getTariffHeaderImageUrl(path)
    fun getWebUrl(token: String, endpoint: String) = default.getWebUrl(token, endpoint)
    fun appendMsisdnAndAppModeToUrl(url: String, msisdn: String) = default.appendMsisdnAndAppModeToUrl(url, msisdn)
  }

  init {
    // Runs after the property initializers above it; every baseUrl-based getter depends on this
    // assignment. The test value is testHost followed by "/api/".
    baseUrl = if (isTest) "http://localhost:54015/api/" else getHttpHost() + "/api/"
  }

  // =========================
  // Chat Constants
  // =========================
  private var chatActivePath = "/api/feature/contact/chat";
  /**
   * Chat paths carry their own /api prefix because chatHost adds none and baseUrl is not used.
   */
  private var chatAvailabilityPath = "/api/chat";

  /**
   * Chat URLs use the brand's production host (this machine in test mode), independent of baseUrl.
   */
  fun getChatActiveUrl(): String {
    return chatHost() + chatActivePath
  }

  /**
   * Chooses only by test mode and brand; the OAT and QA flavor flags do not affect it.
   */
  private fun chatHost() = if (isTest) testHost else if (isFonic) fonicProdHost else fonicMobileProdHost

  /**
   * Returns three values that ChatUseCase reads by position: the full URL, the action value and a
   * brand-specific json value. The json value is already percent-encoded, which is why ChatApi
   * sends it with encoded = true.
   */
  fun getChatAvailabilityUrl() : Array<String> {
    return arrayOf(
        chatHost() + chatAvailabilityPath,
        "STATUS",
        if (isFonic) "%7B%22category%22%3A%22Kundenservice%22%7D" else "%7B%22category%22%3A%22MOB_Kundenservice%22%7D"
    )
  }

}
