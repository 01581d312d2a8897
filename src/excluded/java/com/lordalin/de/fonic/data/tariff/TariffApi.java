/*
 * Each method builds its endpoint URL through HostHelper and then calls the matching
 * BookableContentApi or SyveViaApi method. Six methods hand that result to one shared
 * SingularObservableCache under a fixed per-method key. switchTariff and enableTariffOption return
 * the api result directly. Every method except getSyveVia and getTariffOptionDetails reads the
 * token from AuthTokenHolder at call time, so each URL carries whatever token is current at that
 * moment.
 */
package com.lordalin.de.fonic.data.tariff;

import b.a.b_2;
import b.a.l;

import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder;
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentApi;
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse;
import com.lordalin.de.fonic.data.helper.HostHelper;
import com.lordalin.de.fonic.data.helper.rxjava.SingularObservableCache;
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest;
import com.lordalin.de.fonic.data.syvevia.api.Tariff;
import com.lordalin.de.fonic.data.syvevia.api.SyveViaApi;
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchPreConditions;
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchResponse;

public class TariffApi {

    /**
     * Cache keys, one per cached method, all with distinct values, so no two methods share an
     * entry; none of them is derived from a method's arguments.
     */
    private static final String TARIFF_BOOKABLETARIFFS = "TARIFF_BOOKABLETARIFFS";
    private static final String TARIFF_SYVEVIA = "TARIFF_SYVEVIA";
    private static final String TARIFF_TARIFF_OPTION_DETAILS = "TARIFF_TARIFF_OPTION_DETAILS";
    private static final String TARIFF_TARIFF_OPTION_DISABLE = "TARIFF_TARIFF_OPTION_DISABLE";
    private static final String TARIFF_SWITCHPRECONDITIONS = "TARIFF_TARIFF_SWITCHPRECONDITIONS";
    private static final String TARIFF_TARIFF_OPTION_SWITCHPRECONDITIONS = "TARIFF_TARIFF_OPTION_SWITCHPRECONDITIONS";

    private final BookableContentApi bookableContentApi;
    private final SyveViaApi syveViaApi;
    private final AuthTokenHolder authTokenHolder;
    private final HostHelper hostHelper;
    private final SingularObservableCache singularObservableCache;


    public TariffApi(BookableContentApi bookableContentApi,
                     SyveViaApi syveViaApi,
                     AuthTokenHolder authTokenHolder,
                     HostHelper hostHelper) {

        this.bookableContentApi = bookableContentApi;
        this.syveViaApi = syveViaApi;
        this.authTokenHolder = authTokenHolder;
        this.hostHelper = hostHelper;

        // Built once in the constructor and shared by all cached methods; each TariffApi instance
        // gets its own cache.
        singularObservableCache = new SingularObservableCache<>();
    }

    public l<BookableContentResponse> getBookableContent() {

        String bookableContentApiUrl =  hostHelper.addTokenToUrl(hostHelper.bookableContentApi, authTokenHolder.getToken());
        // The api method is invoked on every call, before the cache lookup; what get returns in
        // its place is decided by SingularObservableCache.
        l<BookableContentResponse>  bookableContentResponseApi = bookableContentApi.getBookableContent(bookableContentApiUrl);
        return  singularObservableCache.get(
                TARIFF_BOOKABLETARIFFS,
                bookableContentResponseApi);
    }

    public l<Tariff> getSyveVia(String bundleIdentifier) {
        String syveViaApiUrl =  hostHelper.getSyveViaUrl(bundleIdentifier);
        l<Tariff>  syveVia = syveViaApi.getSyveVia(syveViaApiUrl);
        // The key is fixed, so calls with different bundleIdentifier values are all stored under
        // TARIFF_SYVEVIA; this URL gets no token.
        return  singularObservableCache.get(
                TARIFF_SYVEVIA,
                syveVia);
    }

    public l<Tariff> getTariffOptionDetails(String bundleId) {
        // Like getSyveVia, this URL gets no token, and the key stays the same for every bundleId.
        String syveViaApiUrl =  hostHelper.getTariffOptionDetailsUrl(bundleId);
        l<Tariff>  syveVia = syveViaApi.getTariffOptionDetails(syveViaApiUrl);
        return  singularObservableCache.get(
                TARIFF_TARIFF_OPTION_DETAILS,
                syveVia);
    }

    public l<TariffSwitchPreConditions> getTariffSwitchPreconditions(String productId) {
        // Both productId and the current token go into the URL, but the cache key is the same for
        // any productId.
        String tariffSwitchPreconditionsUrl = hostHelper.getTariffSwitchPreconditionsUrl(productId, authTokenHolder.getToken());
        l<TariffSwitchPreConditions> tariffSwitchPreconditionsApi = syveViaApi.getTariffSwitchPreconditions(tariffSwitchPreconditionsUrl);
        return singularObservableCache.get(
                TARIFF_SWITCHPRECONDITIONS,
                tariffSwitchPreconditionsApi);
    }

    /**
     * Reuses the tariff switch-preconditions call of syveViaApi, but with the option URL and
     * a separate cache key.
     */
    public l<TariffSwitchPreConditions> getTariffOptionSwitchPreconditions(String productId) {
        String tariffSwitchPreconditionsUrl = hostHelper.getTariffOptionSwitchPreconditionsUrl(productId, authTokenHolder.getToken());
        l<TariffSwitchPreConditions> tariffSwitchPreconditionsApi = syveViaApi.getTariffSwitchPreconditions(tariffSwitchPreconditionsUrl);
        return singularObservableCache.get(
                TARIFF_TARIFF_OPTION_SWITCHPRECONDITIONS,
                tariffSwitchPreconditionsApi);
    }

    /**
     * Not cached: every call goes straight to syveViaApi.
     */
    public l<TariffSwitchResponse> switchTariff(String currentContractIdentifier, String newProductId) {
        // The URL combines the contract identifier, the target product id and the current token,
        // so it is rebuilt from scratch on every call.
        String tariffSwitchApiUrl = hostHelper.getTariffSwitchUrl(currentContractIdentifier, newProductId, authTokenHolder.getToken());
        return syveViaApi.switchTariff(tariffSwitchApiUrl);
    }

    public b_2 enableTariffOption(String productId, String contractIdentifier) {
        String tariffOptionSwitchApiUrl = hostHelper.getTariffOptionSwitchUrl(productId, contractIdentifier, authTokenHolder.getToken());
        // Bypasses singularObservableCache and returns the result of syveViaApi.enableTariffOption
        // as is.
        return syveViaApi.enableTariffOption(tariffOptionSwitchApiUrl);
    }

    public l<DisableTariffOptionRequest> disableTariffOption(String productId) {
        // Uses the same URL builder as enableTariffOption with an empty contract identifier;
        // unlike enable, the result goes through the cache under TARIFF_TARIFF_OPTION_DISABLE.
        String tariffOptionSwitchApiUrl = hostHelper.getTariffOptionSwitchUrl(productId, "", authTokenHolder.getToken());
        l<DisableTariffOptionRequest> disable=  syveViaApi.disableTariffOption(tariffOptionSwitchApiUrl);
        return  singularObservableCache.get(
                TARIFF_TARIFF_OPTION_DISABLE,
                disable);
    }

}
