/*
 * Callbacks that a top-up screen implements to receive its presenter's results. Voucher, direct
 * debit, and auto and comfort setup and cancel each have an Ok and a Failed callback, and each
 * Failed callback carries an ErrorMessage. The rest deliver preconditions, user info, a refreshing
 * state, a voice error dialog and voucher code scan results.
 */
package com.lordalin.de.fonic.ui.topup

import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.base.BaseView
import com.lordalin.de.fonic.ui.error.ErrorMessage

interface TopupView : BaseView {

	fun setPreconditions(preconditions: TopupPreconditions)

	fun topupVoucherOk()

	fun topupVoucherFailed(errorMessage: ErrorMessage)

	fun topupDirectDebitOk()

	fun topupDirectDebitFailed(errorMessage: ErrorMessage)

	fun topupAutoSetupOk()

	fun topupAutoSetupFailed(errorMessage: ErrorMessage)

	fun topupComfortSetupOk()

	fun topupSetupComfortFailed(errorMessage: ErrorMessage)

	fun topupAutoCancelOk()

	fun topupAutoCancelFailed(errorMessage: ErrorMessage)

	fun topupComfortCancelOk()

	fun topupComfortCancelFailed(errorMessage: ErrorMessage)

	fun showVoiceErrorDialog()

	fun setUserInfo(fonicUser: FonicUser)

	fun setRefreshing()

	fun showScanErrorMessage()

	/**
	 * Used when a scan finds more than one code. The found codes arrive joined in a single string.
	 */
	fun showScanErrorMessageTooManyResults(barcodes: String)

	fun voucherCodeScanFound(voucherCode: String)
}
