/*
 * Presenter operations for a tariff or tariff option: loading its details and switch
 * preconditions, checking preconditions before switching, switching directly, and disabling an
 * option.
 */
package app.syvevia.presentation

import app.ui.MvpView

interface SyveViaContract : MvpView<SyveViaView> {

    fun loadSyveVia(id: String, isTariffOption: Boolean)

    fun checkSwitchPreconditions(
        tariffId: String,
        note: String?,
        isTariffOption: Boolean,
        immediate: Boolean
    )

    fun disableTariffOption(tariffOptionId: String)

    fun switchTariff(tariffId: String, immediate: Boolean)

    fun loadSwitchPreconditions(tariffId: String, isTariffOption: Boolean)
}
