package com.lordalin.de.fonic.data.footnote

import com.lordalin.de.fonic.data.helper.HostHelper

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class FootnoteRepository(private val footnoteApi: FootnoteApi) {

    /**
     * Retrieve footnote data depending on given footnoteId
     *
     * @param footnoteId id of footnote
     * @return stream emitting the footnote lines
     */
    fun getFootnote(footnoteId: Int): Observable<List<String>> {
        // The request URL depends only on footnoteId; no other input shapes it.
        val footnoteUrl = HostHelper.getFootnoteUrl(footnoteId)
        return footnoteApi.getFootnote(footnoteUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
