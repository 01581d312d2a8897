/*
 * Factory methods that wire the tariff layer. provideUserApi builds a TariffApi from its four
 * collaborators, and the two use-case providers wrap a TariffApi they are given, so callers must
 * supply it first.
 */
package com.lordalin.de.fonic.data.tariff;

import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder;
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentApi;
import com.lordalin.de.fonic.data.bookablecontent.domain.BookableTariffUseCase;
import com.lordalin.de.fonic.data.helper.HostHelper;
import com.lordalin.de.fonic.data.syvevia.api.SyveViaApi;
import com.lordalin.de.fonic.data.syvevia.domain.SyveViaUseCase;

public class TariffApiModule {

    public BookableTariffUseCase provideBookableTariffUseCase(TariffApi tariffApi) {
        return new BookableTariffUseCase(tariffApi);
    }

    public SyveViaUseCase provideSyveViaUseCase(TariffApi tariffApi) {
        return new SyveViaUseCase(tariffApi);
    }

    /**
     * Each call creates a new TariffApi, which also gets a new cache of its own; passing one
     * instance to both use cases lets them share it.
     */
    public TariffApi provideUserApi(BookableContentApi bookableContentApi, SyveViaApi syveViaApi, AuthTokenHolder authTokenHolder, HostHelper hostHelper) {
        return new TariffApi(bookableContentApi, syveViaApi, authTokenHolder, hostHelper);
    }
}
