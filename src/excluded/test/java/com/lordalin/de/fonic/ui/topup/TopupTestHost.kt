package com.lordalin.de.fonic.ui.topup

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import de.fonic.lidl.R

/**
 * Stands for MainActivity's tab 1 until MainActivity runs: holds the top-up tab and records what
 * the tab asks of its host.
 */
class TopupTestHost : AppCompatActivity(), MainActivityInteractionListener {

    val opened = ArrayList<Fragment>()
    var widgetsUpdated = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, TopupFragment.newInstance()).commitNow()
        }
    }

    override fun updateWidgets() {
        widgetsUpdated++
    }

    override fun openFragment(fragment: Fragment) {
        opened += fragment
    }

    override fun openDialogFragment(dialogFragment: DialogFragment) {
        opened += dialogFragment
    }

    override fun openLink(url: String, forceOpenExternal: Boolean) {}
    override fun gotoLoginActivity() {}
    override fun gotoBookableContentView() {}
    override fun gotoTariffDetail(setupData: TariffDetailSetupData) {}
    override fun gotoTopupView() {}
    override fun switchToHelpTab() {}
    override fun recreateAfterThemeChange() {}
    override fun clearStack() {}
}
