/*
 * Domain wrapper for campaign offers: getUserCampaignOffers takes UserApi's result and only adds
 * subscribeOn with b.a.i.a_2.b() and observeOn with a_2.a(), the same pairing
 * BookableTariffUseCase uses.
 */
package com.lordalin.de.fonic.data.campaign.domain;

import b.a.a.b.a_2;
import b.a.l;

import com.lordalin.de.fonic.data.campaign.api.Campaign;
import com.lordalin.de.fonic.data.user.UserApi;

import java.util.List;

public class CampaignUseCase {

    private final UserApi userApi;


    public CampaignUseCase(UserApi userApi) {

        this.userApi = userApi;
    }

    public l<List<Campaign>> getUserCampaignOffers() {
        return userApi
                .getUserCampaignOffers()
                .subscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }
}
