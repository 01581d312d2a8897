/*
 * Declares what the main screen does for its presenter: open its sections, prompt fingerprint
 * auth, handle account switches and show or hide account confirmation.
 */
package com.lordalin.de.fonic.ui.main

import com.lordalin.de.fonic.ui.base.BaseView

interface MainView : BaseView {

    fun fingerprintAuthIsRequired()

    fun gotoAccountView()

    fun gotoHomeView()

    fun gotoHelpView()

    fun gotoTopupView()

    fun gotoBookableContentView()

    fun onAccountSwitch()

    fun openConfirmAccountDialog(msisdn: String)

    fun closeConfirmAccountDialog()
}
