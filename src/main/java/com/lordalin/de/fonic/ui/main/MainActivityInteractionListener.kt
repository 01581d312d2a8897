/*
 * Declares the callbacks a screen can use to have its host navigate, open fragments or dialogs,
 * refresh widgets, rebuild after a theme change or clear its stack, on top of the inherited link
 * handling.
 */
package com.lordalin.de.fonic.ui.main

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lordalin.de.fonic.ui.base.LinkInteractionListener
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData

interface MainActivityInteractionListener : LinkInteractionListener {

    fun updateWidgets()

    fun gotoLoginActivity()

    fun gotoBookableContentView()

    fun gotoTariffDetail(setupData: TariffDetailSetupData)

    fun gotoTopupView()

    fun switchToHelpTab()

    fun openDialogFragment(dialogFragment: DialogFragment)

    fun openFragment(fragment: Fragment)

    fun recreateAfterThemeChange()

    fun clearStack()
}
