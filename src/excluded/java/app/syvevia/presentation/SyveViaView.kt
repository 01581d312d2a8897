/*
 * Declares what the presenter can show: a loaded tariff, cycle description, booking date, switch
 * success, booking denial, a further-action prompt, a disable-option request, and a separate error
 * state for each flow.
 */
package app.syvevia.presentation

import app.error.ErrorMessage
import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import org.joda.time.DateTime

/**
 * Callbacks from SyveViaPresenter, each invoked only while the presenter still holds a live
 * view.
 */
interface SyveViaView : ErrorDisplay {

    fun showInsufficientBalance()

    fun showBookingDate(date: DateTime)

    fun showBookingDenied(reason: String)

    fun showSwitchSuccess()

    fun showCycleError()

    fun showTariff(tariff: Tariff)

    /**
     * Both flags come straight from the preconditions and can both be true at once.
     */
    fun showFurtherActionRequired(isCalmeRixRequired: Boolean, isEmailAddressRequired: Boolean)

    fun showSwitchPreconditionsError(errorMessage: ErrorMessage)

    fun showDisableOptionRequest(request: DisableTariffOptionRequest)

    fun showDisableError(errorMessage: ErrorMessage)

    fun showCycleDescription(cycleDescription: String?)

    fun showSwitchError(errorMessage: ErrorMessage)
}
