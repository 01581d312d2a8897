/*
 * Callbacks the top-up presenter uses to render results: the user, direct-debit preconditions, and
 * success or ErrorMessage outcomes for each setup, cancellation and voucher action. It also shows
 * a voice error dialog and scan results as one code, several codes joined with ", ", or a failure.
 */
package app.topup

import app.error.ErrorMessage
import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.user.FonicUser

interface TopupView : ErrorDisplay {

    fun showUser(user: FonicUser)

    fun showVoiceErrorDialog()

    fun showAutoTopupCancelled()

    fun showDirectDebitPreconditions(preconditions: TopupPreconditions)

    fun showComfortTopupCancelled()

    fun showAutoTopupSetUp()

    fun showComfortTopupSetUp()

    fun showDirectDebitSetUp()

    fun showVoucherSuccess()

    fun hideLoading()

    fun showAutoTopupCancelError(message: ErrorMessage)

    fun showComfortTopupCancelError(message: ErrorMessage)

    fun showComfortTopupSetupError(message: ErrorMessage)

    fun showDirectDebitError(message: ErrorMessage)

    fun showAutoTopupSetupError(message: ErrorMessage)

    fun showVoucherError(message: ErrorMessage)

    fun showCode(code: String)

    fun showMultipleCodes(codes: String)

    fun showScanFailed()
}
