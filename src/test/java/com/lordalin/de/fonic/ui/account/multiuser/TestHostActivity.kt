package com.lordalin.de.fonic.ui.account.multiuser

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import de.fonic.lidl.R

/**
 * Stand-in host for the multi-user screens until MainActivity is in the build: it shows what the
 * screens open and notes where they send the user.
 */
class TestHostActivity : AppCompatActivity(), MainActivityInteractionListener {

    var loginOpened = false
    var stackCleared = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun openDialogFragment(dialogFragment: DialogFragment) =
        dialogFragment.show(supportFragmentManager, dialogFragment.javaClass.simpleName)

    override fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment, fragment.javaClass.simpleName).commit()
    }

    override fun gotoLoginActivity() {
        loginOpened = true
    }

    override fun clearStack() {
        stackCleared = true
    }

    override fun openLink(url: String, forceOpenExternal: Boolean) = Unit
    override fun updateWidgets() = Unit
    override fun gotoBookableContentView() = Unit
    override fun gotoTariffDetail(setupData: TariffDetailSetupData) = Unit
    override fun gotoTopupView() = Unit
    override fun switchToHelpTab() = Unit
    override fun recreateAfterThemeChange() = Unit
}
