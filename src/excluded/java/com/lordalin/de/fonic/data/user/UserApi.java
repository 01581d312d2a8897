/*
 * Turns each account action into a call on one of the injected service interfaces. It gets the
 * endpoint URL from hostHelper, usually with the token authTokenHolder holds at that moment,
 * builds any request body, and returns the service's result. Only loginUser skips the token. The
 * read calls for login, home info, SEPA mandate, mandate preview and direct-debit preconditions
 * hand their result to singularObservableCache under a fixed key and return what the cache gives
 * back. Every other call returns the service result directly.
 */
package com.lordalin.de.fonic.data.user;

import b.a.b_2;
import b.a.l;

import com.lordalin.de.fonic.data.auth.api.AuthApi;
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder;
import com.lordalin.de.fonic.data.auth.api.TokenRequest;
import com.lordalin.de.fonic.data.auth.api.TokenResponse;
import com.lordalin.de.fonic.data.campaign.api.Campaign;
import com.lordalin.de.fonic.data.campaign.api.CampaignApi;
import com.lordalin.de.fonic.data.helper.HostHelper;
import com.lordalin.de.fonic.data.helper.rxjava.SingularObservableCache;
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoApi;
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse;
import com.lordalin.de.fonic.data.subscription.data.EmailAddressRequest;
import com.lordalin.de.fonic.data.subscription.data.SubscriptionApi;
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse;
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateRequest;
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateResponse;
import com.lordalin.de.fonic.data.topup.api.AutoTopup;
import com.lordalin.de.fonic.data.topup.api.TopupApi;
import com.lordalin.de.fonic.data.topup.api.TopupDirectDebitRequest;
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions;
import com.lordalin.de.fonic.data.topup.api.TopupVoucherRequest;

import java.util.List;

public class UserApi {

    /**
     * These are the keys for singularObservableCache. Each cached method uses its own key, so
     * results of different endpoints never share a slot. Repeated calls to one method always use
     * the same key, whatever their arguments.
     */
    private static final String USER_LOGIN = "USER_LOGIN";
    private static final String USER_HOMEINFO = "USER_HOMEINFO";
    private static final String USER_SEPA_MANDATE = "USER_SEPA_MANDATE";
    private static final String USER_SEPA_MANDATE_PREVIEW = "USER_SEPA_MANDATE_PREVIEW";
    private static final String TOPUP_DIRECT_DEBIT_PC = "TOPUP_DIRECT_DEBIT_PC";

    private final HostHelper hostHelper;

    private AuthApi authApi;
    private HomeInfoApi homeInfoApi;
    private TopupApi topupApi;
    private CampaignApi campaignApi;
    private final SubscriptionApi subscriptionApi;
    private final AuthTokenHolder authTokenHolder;

    /**
     * There is one cache per UserApi instance, built in the constructor, so two UserApi objects
     * share no keys.
     */
    private final SingularObservableCache singularObservableCache;

    public UserApi(AuthApi authApi, HomeInfoApi homeInfoApi, SubscriptionApi subscriptionApi, TopupApi topupApi, CampaignApi campaignApi, AuthTokenHolder authTokenHolder,
                   HostHelper hostHelper){

        this.authApi = authApi;
        this.authTokenHolder = authTokenHolder;
        this.homeInfoApi = homeInfoApi;
        this.hostHelper = hostHelper;
        this.topupApi = topupApi;
        this.campaignApi = campaignApi;
        this.subscriptionApi = subscriptionApi;

        singularObservableCache = new SingularObservableCache();
    }

    /**
     * No token is read here. Username and password travel only in the TokenRequest body, and the
     * key USER_LOGIN is the same for every username.
     */
    public l<TokenResponse> loginUser(String username, String password){
        l<TokenResponse> loginObservable = authApi.getAuthResponse(hostHelper.getLoginUrl(), new TokenRequest(username, password));

        loginObservable = singularObservableCache.get(USER_LOGIN, loginObservable);
        return loginObservable;
    }

    public l<HomeInfoResponse> getHomeInfo(){
        // The token is read at call time, not at construction, so a token stored in
        // authTokenHolder later is used by the next call; every method below except loginUser does
        // the same.
        String url = hostHelper.addTokenToUrl(hostHelper.homeInfoUrl, authTokenHolder.getToken());
        l<HomeInfoResponse> homeInfoObservable = homeInfoApi.getUserHomeInfo(url);

        homeInfoObservable = singularObservableCache.get(USER_HOMEINFO, homeInfoObservable);
        return homeInfoObservable;
    }

    /**
     * This result skips the cache and is returned as the service gave it, like every other method
     * returning b_2.
     */
    public b_2 updateEmailAddress(String emailAddress){
        String url = hostHelper.addTokenToUrl(hostHelper.emailAddressApi, authTokenHolder.getToken());

        b_2 updateResp = subscriptionApi.updateEmailAddress(url, new EmailAddressRequest(emailAddress));

        return updateResp;
    }

    public l<SepaMandateResponse> getSepaMandate(String accountOwner, String iban){
        String url = hostHelper.addTokenToUrl(hostHelper.sepaMandateApi, authTokenHolder.getToken());

        l<SepaMandateResponse> sepaMandateObservable = subscriptionApi.getSepaMandate(url, new SepaMandateRequest(accountOwner, iban));

        // The key holds neither accountOwner nor iban, so requests for different accounts share
        // the USER_SEPA_MANDATE slot.
        sepaMandateObservable = singularObservableCache.get(USER_SEPA_MANDATE, sepaMandateObservable);
        return sepaMandateObservable;
    }

    public l<SepaMandatePreviewResponse> getSepaMandatePreview(){
        String url = hostHelper.addTokenToUrl(hostHelper.sepaMandatePreviewApi, authTokenHolder.getToken());

        l<SepaMandatePreviewResponse> sepaMandateObservable = subscriptionApi.getSepaMandatePreview(url);

        sepaMandateObservable = singularObservableCache.get(USER_SEPA_MANDATE_PREVIEW, sepaMandateObservable);
        return sepaMandateObservable;
    }

    /**
     * The request body is the SepaMandateResponse object itself, the same type getSepaMandate
     * produces.
     */
    public b_2 setBankdata(SepaMandateResponse sepaMandateResponse){
        String url = hostHelper.addTokenToUrl(hostHelper.bankDataApi, authTokenHolder.getToken());

        b_2 updateResp = subscriptionApi.setBankData(url, sepaMandateResponse);

        return updateResp;
    }

    /**
     * Voucher and direct-debit top-ups get their URLs from dedicated hostHelper methods that take
     * the token, instead of addTokenToUrl on a stored URL.
     */
    public b_2 topupVoucher(String voucherCode){
        String url = hostHelper.getTopupVoucherUrl(authTokenHolder.getToken());
        return topupApi.topupVoucher(url, new TopupVoucherRequest(voucherCode));
    }

    public b_2 topupDirectDebit(int amount){
        String url = hostHelper.getTopupDirectDebitUrl(authTokenHolder.getToken());
        return topupApi.topupDirectDebit(url, new TopupDirectDebitRequest(amount));
    }

    /**
     * This is the only top-up call that goes through the cache, under TOPUP_DIRECT_DEBIT_PC.
     */
    public l<TopupPreconditions> getTopupDirectDebitPreconditions(){
        String url = hostHelper.getTopupPreconditionsUrl(authTokenHolder.getToken());
        l<TopupPreconditions> preconditons = topupApi.getTopupPreconditions(url);
        preconditons = singularObservableCache.get(TOPUP_DIRECT_DEBIT_PC, preconditons);

        return preconditons;
    }

    /**
     * setupAutoTopup and cancelAutoTopup share one URL, and only the topupApi method called
     * decides which action happens. setupComfortTopup and cancelComfortTopup pair up the same way.
     */
    public b_2 setupAutoTopup(AutoTopup autoTopup){
        String url = hostHelper.getTopupAutoUrl(authTokenHolder.getToken());
        return topupApi.setupAutoTopup(url, autoTopup);
    }

    public b_2 cancelAutoTopup(){
        String url = hostHelper.getTopupAutoUrl(authTokenHolder.getToken());
        return topupApi.cancelAutoTopup(url);
    }

    /**
     * Campaign offers are read without the cache, unlike the other read calls here.
     */
    public l<List<Campaign>> getUserCampaignOffers(){
        String url = hostHelper.getUserCampaignUrl(authTokenHolder.getToken());
        return campaignApi.getUserCampaignOffers(url);
    }

    public b_2 setupComfortTopup(){
        String url = hostHelper.getTopupComfortUrl(authTokenHolder.getToken());
        return topupApi.setupComfortTopup(url);
    }

    public b_2 cancelComfortTopup(){
        String url = hostHelper.getTopupComfortUrl(authTokenHolder.getToken());
        return topupApi.cancelComfortTopup(url);
    }
}
