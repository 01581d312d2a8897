/*
 * Robolectric tests of the help tab, reached by logging in and tapping the help menu item. They
 * cover chat availability polled from the test backend, the call and link rows, and the tracking,
 * theme and biometric switches. openHelp stores the MainActivity in main, and openedLink reads
 * started intents from it. settle polls a condition for up to 30 seconds. Before each test, setUp
 * clears AppCompat's static delegate list and installs a browser. tearDown closes Sentry, sets
 * night mode back to follow-system and closes the device, because Sentry and the default night
 * mode are process-wide static state.
 */
package com.lordalin.de.fonic.ui.help

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import app.ui.binding.FragmentHelpBinding
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import io.sentry.Sentry
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

/** The help tab and its biometric switch, from MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HelpTabTest {

    private val device = AppDevice()
    private val backend = device.backend
    private val context = device.app
    /**
     * Set only by openHelp, so every test that reads main or a started intent must call openHelp
     * first.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // activities that earlier test classes left open must not be recreated by this class's
        // night-mode change
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.let { (it.get(null) as MutableCollection<*>).clear() }
        // With a browser installed, the link rows have an activity to start, and their intents
        // appear on Robolectric's started-activity queue.
        device.installBrowser()
    }

    @After
    fun tearDown() {
        // The tracking test turns on the global Sentry client, and closing it keeps that client
        // out of later tests.
        Sentry.close()
        // The theme test leaves MODE_NIGHT_YES in a static; putting follow-system back stops it
        // from carrying into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        device.close()
    }

    @Test
    fun chatStateFollowsTheStandIn() {
        val binding = openHelp()
        settle { binding.chatInfoText.text == context.getString(R.string.help_chat_available) }
        assertTrue(binding.chatButton.isEnabled)
        binding.chatButton.performClick()
        assertOpenedWithToken(R.string.help_chat_url_tawk_to)

        // polled while the screen is resumed
        backend.state().setChatOpen(false)
        // idleFor moves the paused main looper's clock on by two seconds, so the chat poll runs
        // again against the changed backend state before settle checks the view.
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
        // The text is read only after the button has turned off, because settle waited on the
        // button alone.
        assertEquals(context.getString(R.string.chat_not_available), binding.chatInfoText.text)
    }

    @Test
    fun callRowDialsTheNumber() {
        val dialer = ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity")
        // Robolectric's package manager has no dialer, so one is registered with a DIAL filter for
        // tel: to give the call row's intent an activity to resolve to.
        shadowOf(context.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(context.packageManager).addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_DIAL).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("tel")
        })
        openHelp().callButton.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:01234567890", intent.dataString)
    }

    @Test
    fun linkRowsOpenTheirUrls() {
        val binding = openHelp()
        binding.agbContainer.performClick()
        assertOpenedWithToken(R.string.agb_url)
        binding.llCancelContract.performClick()
        assertOpenedWithToken(R.string.cancel_contract_url)
    }

    @Test
    fun trackingSwitchIsStoredAndTurnsTrackingOff() {
        val binding = openHelp()
        // Tracking is on for a fresh install, and the switch shows it checked.
        assertTrue(binding.dntSwitch.isChecked)
        // Sentry is started with a DSN on localhost so the test can see that the switch turns the
        // SDK off.
        Sentry.init("http://key@localhost:54015/1")
        assertTrue(Sentry.isEnabled())

        // The tap goes to the container row, not the switch itself, and still flips the setting.
        binding.dntContainer.performClick()

        assertFalse(preferences().userTrackingEnabled)
        assertFalse(Sentry.isEnabled())
    }

    @Test
    fun themeSwitchChangesNightModeAndSurvivesRestart() {
        val binding = openHelp()
        binding.themeContainer.performClick()
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The second item (index 1) is chosen; the stored selectedTheme 1 and MODE_NIGHT_YES
        // asserted below tie that index to the dark theme.
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { true }

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, preferences().selectedTheme)

        // a new start applies the stored theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        device.restartApp()
        device.launch()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun biometricSwitchRefusesWithoutEnrolledFingerprint() {
        // Shadow.extract reaches Robolectric's shadow of the platform BiometricManager, so it can
        // report no usable biometrics before the help tab is opened.
        val sensor: ShadowBiometricManager = Shadow.extract(context.getSystemService(BiometricManager::class.java))
        sensor.setCanAuthenticate(false)
        val binding = openHelp()
        assertEquals(View.GONE, binding.fingerprintContainer.visibility)
        assertFalse(binding.fingerprintSwitch.isChecked)
        // The stored preference stays off as well, not only the hidden switch.
        assertFalse(preferences().biometricAuthEnabled)
    }

    /** Logs in and taps the help tab. */
    private fun openHelp(): FragmentHelpBinding {
        // main is stored for openedLink and for the started-intent checks that follow.
        main = device.home(device.logIn())
        return FragmentHelpBinding.bind(device.openTab(main, R.id.menu_help).requireView())
    }

    /** The address of the page that the last link opened (browser, custom tab or in-app page). */
    private fun openedLink(): String =
        device.waitFor("a link opened") { shadowOf(main).nextStartedActivity }.dataString!!

    /** The page of the web host (the stand-in, in test mode) with the web access token. */
    private fun assertOpenedWithToken(path: Int) {
        val link = openedLink()
        // The link itself is the failure message. A match needs the host prefix, then the resource
        // path, then a query that includes a token starting with "web-".
        assertTrue(link, link.startsWith("http://localhost:54015" + context.getString(path) + "?") && "token=web-" in link)
    }

    /**
     * Fetches the SharedPreferencesHelper from the Koin context that App sets up.
     */
    private fun preferences(): SharedPreferencesHelper = KoinContextHandler.get().get()

    private fun settle(condition: () -> Boolean) {
        // takeIf turns false into null, which keeps waitFor polling; the 30-second limit leaves
        // room for the chat poll.
        device.waitFor("the help tab", 30_000) { condition().takeIf { it } }
    }
}
