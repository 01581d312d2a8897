package com.lordalin.de.fonic.ui.home

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import de.fonic.lidl.R

/**
 * Hosts the home tab as MainActivity does (its host contract), for the tests: fragments stack up in
 * one container, dialogs are shown, and what would leave the screen is recorded.
 */
class HomeHostActivity : AppCompatActivity(), MainActivityInteractionListener {

    val left = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
        supportFragmentManager.beginTransaction().add(CONTAINER, HomeFragment.newInstance()).commitNow()
    }

    override fun updateWidgets() {}
    override fun gotoLoginActivity() { left += "login" }
    override fun gotoBookableContentView() { left += "tariffs" }
    override fun gotoTariffDetail(setupData: TariffDetailSetupData) { left += setupData }
    override fun gotoTopupView() { left += "topup" }
    override fun switchToHelpTab() { left += "help" }
    override fun recreateAfterThemeChange() {}
    override fun clearStack() {}
    override fun openLink(url: String, forceOpenExternal: Boolean) { left += url }

    override fun openDialogFragment(dialogFragment: DialogFragment) {
        dialogFragment.show(supportFragmentManager, null)
    }

    override fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(CONTAINER, fragment).addToBackStack(null).commit()
    }

    companion object {
        const val CONTAINER = 0x7e000001
    }
}
