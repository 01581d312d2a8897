/*
 * Supplies the account use cases and the UserApi they share as plain factory methods;
 * provideUserApi passes its seven dependencies straight to the UserApi constructor in the same
 * order. Most use cases are built around the UserApi passed in, tariff cases take a TariffApi
 * instead, and AuthUseCase also takes a UserSessionManager and an AuthTokenHolder. The module
 * keeps no state, so each call returns a new object.
 */
package com.lordalin.de.fonic.data.user;

import com.lordalin.de.fonic.data.auth.api.AuthApi;
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder;
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase;
import com.lordalin.de.fonic.data.bookablecontent.domain.BookableTariffUseCase;
import com.lordalin.de.fonic.data.campaign.api.CampaignApi;
import com.lordalin.de.fonic.data.campaign.domain.CampaignUseCase;
import com.lordalin.de.fonic.data.helper.HostHelper;
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoApi;
import com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase;
import com.lordalin.de.fonic.data.subscription.data.SubscriptionApi;
import com.lordalin.de.fonic.data.subscription.domain.SubscriptionUseCase;
import com.lordalin.de.fonic.data.tariff.TariffApi;
import com.lordalin.de.fonic.data.syvevia.domain.SyveViaUseCase;
import com.lordalin.de.fonic.data.topup.api.TopupApi;
import com.lordalin.de.fonic.data.topup.domain.TopupUseCase;

public class UserApiModule {

    public CampaignUseCase provideCampaignUseCase(UserApi userApi) {
        return new CampaignUseCase(userApi);
    }

    public HomeInfoUseCase provideHomeInfoUseCase(UserApi userApi) {
        return new HomeInfoUseCase(userApi);
    }

    /**
     * BookableTariffUseCase and SyveViaUseCase do not depend on UserApi; they work on TariffApi
     * directly.
     */
    public BookableTariffUseCase provideBookableTariffUseCase(TariffApi tariffApi) {
        return new BookableTariffUseCase(tariffApi);
    }

    public SubscriptionUseCase provideSubscriptionUseCase(UserApi userApi) {
        return new SubscriptionUseCase(userApi);
    }

    public SyveViaUseCase provideSyveViaUseCase(TariffApi tariffApi) {
        return new SyveViaUseCase(tariffApi);
    }

    public TopupUseCase provideTopupUseCase(UserApi userApi) {
        return new TopupUseCase(userApi);
    }

    public UserApi provideUserApi(AuthApi authApi, HomeInfoApi homeInfoApi, SubscriptionApi subscriptionApi, TopupApi topupApi, CampaignApi campaignApi, AuthTokenHolder authTokenHolder,
                           HostHelper hostHelper) {
        return new UserApi(authApi, homeInfoApi, subscriptionApi, topupApi, campaignApi, authTokenHolder, hostHelper);
    }

    /**
     * AuthUseCase gets the AuthTokenHolder separately from UserApi, so both see the same token
     * only when the caller passes them the same holder.
     */
    public AuthUseCase provideAuthUseCase(UserApi userApi, UserSessionManager userSessionManager, AuthTokenHolder authTokenHolder) {
        return new AuthUseCase(userApi, userSessionManager, authTokenHolder);
    }
}
