/*
 * Operations that a top-up screen calls on its presenter. They load preconditions, submit a
 * voucher, direct debit, balance-driven, monthly or comfort top-up, cancel auto or comfort top-up,
 * handle voice prompts, and analyse a photo at a path.
 */
package com.lordalin.de.fonic.ui.topup

import android.content.Context
import com.lordalin.de.fonic.data.topup.api.AutoTopup
import com.lordalin.de.fonic.ui.base.BasePresenter

interface TopupPresenter : BasePresenter<TopupView> {

    fun getTopupPreconditions()

    fun submitBalanceDrivenTopup()

    fun submitVoucher(voucher: String)

    fun submitMonthlyDrivenTopup(amount: Int, timeOfMonth: AutoTopup.TimeOfMonth)

    fun submitDirectDebit(amount: Int)

    fun submitComfortTopup()

    fun cancelAutoTopup()

    fun cancelComfortTopup()

    fun successfulUsageVoicePrompt()

    fun checkVoiceErrorDialog()

    fun analyzeTakenImage(context: Context, photoPath: String)

    fun onFragmentActive()
}
