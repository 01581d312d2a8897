package com.lordalin.de.fonic.data.footnote

import r5.f_2
import r5.y_2

import x2.g_2

interface FootnoteApi {
    /**
     * The caller passes the URL built from a footnote id; see FootnoteRepository.
     */
    @f_2
    fun getFootnote(@y_2 url: String): g_2<List<String>>
}
