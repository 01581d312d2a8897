/*
 * Hands the presentation layer the bookable content catalogue from the backend repository.
 */
package com.lordalin.de.fonic.data.bookablecontent.domain

import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class BookableContentUseCase(
    private val backendRepository: BackendRepository,
    private val tariffOptionUseCase: TariffOptionUseCase
) {

    /**
     * The catalogue with the active, pending and bookable tariffs and options.
     */
    fun getBookableContent(): Observable<BookableContentResponse> {
        // subscribeOn runs the request on the IO scheduler, and observeOn delivers items and
        // errors on the Android main thread, so subscribers may touch views.
        return backendRepository.getBookableContent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
