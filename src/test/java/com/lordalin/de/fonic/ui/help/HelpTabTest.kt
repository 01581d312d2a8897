package com.lordalin.de.fonic.ui.help

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.biometrics.BiometricManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.ui.BaseActivity
import backend.Backend
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.di.Modules
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import de.fonic.lidl.R
import io.sentry.Sentry
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

/**
 * The help tab against the backend stand-in, in a host that answers the tab's calls as
 * MainActivity does (MainActivity takes its place once it compiles).
 */
@RunWith(RobolectricTestRunner::class)
class HelpTabTest {

    private val backend = Backend.start()
    private val context: Context = ApplicationProvider.getApplicationContext<Application>()
    private var controller: ActivityController<HelpHost>? = null

    @Before
    fun setUp() {
        backend.reset()
        // activities that earlier test classes left open must not be recreated by this class's
        // night-mode change
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.let { (it.get(null) as MutableCollection<*>).clear() }
        if (KoinContextHandler.getOrNull() == null) {
            startKoin {
                androidContext(context)
                modules(Modules.getAllModules())
            }
        }
        // the seed's first account is the signed-in user
        koin<UserSessionManager>().currentUser = FonicUser.Builder().msisdn("01761234567").name("Anna Beispiel").build()
        HelpHost.links.clear()
        HelpHost.recreations = 0
    }

    @After
    fun tearDown() {
        closeHelp()
        Sentry.close()
        stopKoin()
    }

    @Test
    fun chatStateFollowsTheStandIn() {
        val binding = openHelp()
        settle { binding.chatInfoText.text == context.getString(R.string.help_chat_available) }
        assertTrue(binding.chatButton.isEnabled)
        binding.chatButton.performClick()
        assertEquals(context.getString(R.string.help_chat_url_tawk_to), HelpHost.links.last())

        // polled while the screen is resumed
        backend.state().setChatOpen(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { binding.chatInfoText.text == context.getString(R.string.chat_not_available) }
        assertFalse(binding.chatButton.isEnabled)

        backend.state().setChatOpen(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { binding.chatButton.isEnabled }

        // an error answer shows the chat as not available
        backend.state().setMaintenance(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { !binding.chatButton.isEnabled }
        assertEquals(context.getString(R.string.chat_not_available), binding.chatInfoText.text)
    }

    @Test
    fun callRowDialsTheNumber() {
        val dialer = ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity")
        shadowOf(context.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(context.packageManager).addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_DIAL).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("tel")
        })
        openHelp().callButton.performClick()
        val intent = shadowOf(controller!!.get()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:01234567890", intent.dataString)
    }

    @Test
    fun linkRowsOpenTheirUrls() {
        val binding = openHelp()
        binding.agbContainer.performClick()
        assertEquals(context.getString(R.string.agb_url), HelpHost.links.last())
        binding.llCancelContract.performClick()
        assertEquals(context.getString(R.string.cancel_contract_url), HelpHost.links.last())
        binding.licencesContainer.performClick()
        assertEquals("file:///android_asset/licenses.html", HelpHost.links.last())
        val page = context.assets.open("licenses.html").bufferedReader().readText()
        assertTrue(page.contains("RxJava"))
    }

    @Test
    fun trackingSwitchIsStoredAndTurnsTrackingOff() {
        val binding = openHelp()
        assertTrue(binding.dntSwitch.isChecked)
        Sentry.init("http://key@localhost:54015/1")
        assertTrue(Sentry.isEnabled())

        binding.dntContainer.performClick()

        assertFalse(koin<SharedPreferencesHelper>().userTrackingEnabled)
        assertFalse(Sentry.isEnabled())
    }

    @Test
    fun themeSwitchChangesNightModeAndSurvivesRestart() {
        val binding = openHelp()
        binding.themeContainer.performClick()
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { true }

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, koin<SharedPreferencesHelper>().selectedTheme)
        assertEquals(1, HelpHost.recreations)

        // a new start applies the stored theme
        closeHelp()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val again = openHelp()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(
            context.getString(R.string.current_base_theme, context.getString(R.string.settings_mydetails_randd_screen_pb_dark_mode)),
            again.themeInfoText.text.toString()
        )
    }

    @Test
    fun biometricSwitchRefusesWithoutEnrolledFingerprint() {
        val sensor: ShadowBiometricManager = Shadow.extract(context.getSystemService(BiometricManager::class.java))
        sensor.setCanAuthenticate(false)
        val binding = openHelp()
        assertEquals(View.GONE, binding.fingerprintContainer.visibility)
        assertFalse(binding.fingerprintSwitch.isChecked)
        assertFalse(koin<SharedPreferencesHelper>().biometricAuthEnabled)

        // with a fingerprint enrolled the switch is offered
        closeHelp()
        sensor.setCanAuthenticate(true)
        assertEquals(View.VISIBLE, openHelp().fingerprintContainer.visibility)
    }

    private fun openHelp(): app.ui.binding.FragmentHelpBinding {
        val host = Robolectric.buildActivity(HelpHost::class.java).setup().also { controller = it }
        settle { host.get().supportFragmentManager.findFragmentByTag(HELP)?.view != null }
        val view = host.get().supportFragmentManager.findFragmentByTag(HELP)!!.requireView()
        return app.ui.binding.FragmentHelpBinding.bind(view)
    }

    /** Closes the host, so that no later night-mode change recreates it. */
    private fun closeHelp() {
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    private inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()

    /** Lets the main looper and the HTTP calls run until the condition holds (at most 30 s). */
    private fun settle(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("condition not met within 30 s")
    }

    /** Hosts the help tab as MainActivity does, and records what the tab asks of it. */
    class HelpHost : BaseActivity(), MainActivityInteractionListener {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, HelpFragment.newInstance(false), HELP).commitNow()
            }
        }

        override fun openLink(url: String, forceOpenExternal: Boolean) {
            links.add(url)
        }

        override fun recreateAfterThemeChange() {
            recreations++
        }

        override fun gotoLoginActivity() {}
        override fun gotoBookableContentView() {}
        override fun gotoTariffDetail(setupData: TariffDetailSetupData) {}
        override fun gotoTopupView() {}
        override fun switchToHelpTab() {}
        override fun openDialogFragment(dialogFragment: DialogFragment) {}
        override fun openFragment(fragment: Fragment) {}
        override fun clearStack() {}

        companion object {
            val links = mutableListOf<String>()
            var recreations = 0
        }
    }

    companion object {
        private const val HELP = "help"

        /** Frees the stand-in's port for the test classes that serve it themselves. */
        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.start().stop()
    }
}
