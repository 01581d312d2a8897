package com.lordalin.de.fonic.data.footnote

import com.lordalin.de.fonic.data.helper.HostHelper

import x2.g_2

import z2.a_2

class FootnoteRepository(private val footnoteApi: FootnoteApi) {

    /**
     * Retrieve footnote data depending on given footnoteId
     *
     * @param footnoteId id of footnote
     * @return stream emitting the footnote lines
     */
    fun getFootnote(footnoteId: Int): g_2<List<String>> {
        // The request URL depends only on footnoteId; no other input shapes it.
        val footnoteUrl = HostHelper.getFootnoteUrl(footnoteId)
        return footnoteApi.getFootnote(footnoteUrl).C(P2.a_2.b()).r(a_2.a())
    }
}
