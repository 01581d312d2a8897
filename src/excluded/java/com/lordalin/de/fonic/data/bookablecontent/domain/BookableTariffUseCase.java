/*
 * Thin domain wrapper over TariffApi: getBookableContent returns TariffApi's result unchanged
 * except that it applies subscribeOn with b.a.i.a_2.b() and observeOn with a_2.a().
 */
package com.lordalin.de.fonic.data.bookablecontent.domain;

import b.a.a.b.a_2;
import b.a.l;

import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse;
import com.lordalin.de.fonic.data.tariff.TariffApi;

public class BookableTariffUseCase {

    private final TariffApi tariffApi;

    public BookableTariffUseCase(TariffApi tariffApi) {

        this.tariffApi = tariffApi;
    }

    public l<BookableContentResponse> getBookableContent() {
        return tariffApi
                .getBookableContent()
                .subscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }
}
