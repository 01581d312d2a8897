/*
 * Contract for the top-up presenter: direct-debit preconditions, setting up or cancelling top-ups,
 * voucher top-up, account updates, a one-time voice error dialog and voucher photo scanning.
 */
package app.topup

import android.content.Context
import app.ui.MvpView

interface TopupPresenter : MvpView<TopupView> {

    fun loadDirectDebitPreconditions()

    fun setupComfortTopup()

    fun topupDirectDebit(amount: Int)

    fun topupVoucher(voucher: String)

    fun setupBalanceDrivenTopup()

    fun cancelAutoTopup()

    fun cancelComfortTopup()

    fun subscribeAccountChanges()

    fun markVoiceErrorDialogShown()

    fun checkVoiceErrorDialog()

    fun recognizeTextFromPhoto(context: Context, photoPath: String)
}
