package com.lordalin.de.fonic.ui.bookablecontent

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import com.lordalin.de.fonic.ui.syvevia.TariffDetailFragment
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import de.fonic.lidl.R

/**
 * Hosts the tariffs tab as MainActivity does (tab root, detail pushed on top, stack cleared after a
 * booking) and records the navigation the screens ask for that leaves the tab.
 */
class TariffsHost : AppCompatActivity(), MainActivityInteractionListener {

    val calls = ArrayList<String>()
    private val containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = containerId })
        supportFragmentManager.beginTransaction()
            .add(containerId, BookableContentFragment.newInstance())
            .commitNow()
    }

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(containerId)

    private fun push(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun gotoTariffDetail(setupData: TariffDetailSetupData) = push(TariffDetailFragment.newInstance(setupData))

    override fun openFragment(fragment: Fragment) {
        calls.add("open " + fragment.javaClass.simpleName)
    }

    override fun clearStack() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun gotoTopupView() {
        calls.add("topup")
    }

    override fun updateWidgets() {
        calls.add("widgets")
    }

    override fun gotoLoginActivity() {
        calls.add("login")
    }

    override fun gotoBookableContentView() {
        calls.add("tariffs")
    }

    override fun switchToHelpTab() {
        calls.add("help")
    }

    override fun openDialogFragment(dialogFragment: DialogFragment) {
        calls.add("dialog " + dialogFragment.javaClass.simpleName)
    }

    override fun recreateAfterThemeChange() {
        calls.add("recreate")
    }

    override fun openLink(url: String, forceOpenExternal: Boolean) {
        calls.add("link $url")
    }
}
