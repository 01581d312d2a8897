/*
 * Declares the tariff detail screen's presenter. It loads a tariff and its document id and checks
 * preconditions either alone or before booking, or it books without that check. It also disables a
 * tariff option and saves a PDF under a tariff name and document id as a suspending call.
 */
package com.lordalin.de.fonic.ui.syvevia

import com.lordalin.de.fonic.ui.base.BasePresenter

interface TariffDetailPresenter : BasePresenter<TariffDetailView> {
    fun checkPreconditions(tariffId: String, tariffIsTariffOption: Boolean)
    fun checkPreconditionsAndBookTariff(tariffId: String, offerId: String?, tariffIsTariffOption: Boolean,
                                        enableComfortPayment: Boolean, documentId: String?)
    fun bookTariffWithoutPreconditionsCheck(tariffId: String, enableComfortPayment: Boolean, documentId: String?)
    fun loadTariff(id: String, tariffIsTariffOption: Boolean)
    fun loadTariffDocumentId(tariffId: String)
    fun disableTariffOption(tariffOptionId: String)
    suspend fun saveDocumentToPersistence(tariffName: String, documentId: String, pdf: ByteArray)
}
