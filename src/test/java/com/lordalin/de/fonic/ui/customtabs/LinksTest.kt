/*
 * Robolectric tests that drive the app through AppDevice. They check that a shortcut word, a VIEW
 * deep link and a click on the custom tab's toolbar each end on the matching bottom-navigation
 * tab, and that the licences page opens in WebViewActivity when no browser is installed. Each test
 * builds an Intent and hands it to device.logIn or device.start. It then polls with device.waitFor
 * until the shown fragment or the selected menu id matches, and tearDown closes the device after
 * every test.
 */
package com.lordalin.de.fonic.ui.customtabs

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.account.AccountFragment
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentFragment
import com.lordalin.de.fonic.ui.main.MainActivity
import com.lordalin.de.fonic.ui.startup.StartupActivity
import com.lordalin.de.fonic.ui.topup.TopupFragment
import de.fonic.lidl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Shortcuts, deep links and the custom tab's toolbar lead to the tabs; links in the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class LinksTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own AppDevice, and tearDown
     * closes it.
     */
    private val device = AppDevice()

    @After
    fun tearDown() = device.close()

    @Test
    fun eachShortcutWordOpensItsTab() {
        // the first start has no login yet: the word goes on through the login form
        showsTab(device.logIn(startup = shortcut("tarife/5g")), BookableContentFragment::class.java)
        // English and German words map to the same menu id, so each tab is reached by more than
        // one word; three words lead to the status tab.
        val words = mapOf(
            "tariffs" to R.id.menu_tariffs, "Tarife" to R.id.menu_tariffs, "help" to R.id.menu_help, "hilfe" to R.id.menu_help,
            "topup" to R.id.menu_topup, "aufladen" to R.id.menu_topup, "account" to R.id.menu_account, "konto" to R.id.menu_account,
            "home" to R.id.menu_status, "main" to R.id.menu_status, "status" to R.id.menu_status)
        for ((word, tab) in words) {
            // device.next follows the activity that StartupActivity started, and the cast fails
            // the test if the word led anywhere other than MainActivity.
            val main = device.next(device.start(shortcut(word))) as MainActivity
            // the home tab may put the e-mail or campaign screen on top: the tab is what the bar shows
            device.waitFor("the tab of $word") { tab.takeIf { main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId == it } }
        }
    }

    @Test
    fun aViewDeepLinkOpensItsTab() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("selfcare://open/aufladen")).setPackage(device.app.packageName)
        // Resolving the VIEW intent finds the activity that handles the scheme, and naming that
        // class explicitly lets logIn start it as the system would.
        val handler = device.app.packageManager.resolveActivity(link, 0)!!.activityInfo

        showsTab(device.logIn(startup = link.setClassName(device.app.packageName, handler.name)), TopupFragment::class.java)
    }

    @Test
    fun theCustomTabsToolbarOpensItsTab() {
        device.logIn()
        val customTab = CustomTabsHelper.buildDefaultCustomTabIntent(device.app, true, false)
        // The toolbar's remote views carry this one PendingIntent, and the clicked view's id
        // reaches it as EXTRA_REMOTEVIEWS_CLICKED_ID in the fill-in intent sent below.
        val toolbar = customTab.intent.getParcelableExtra<PendingIntent>(CustomTabsIntent.EXTRA_REMOTEVIEWS_PENDINGINTENT)!!

        toolbar.send(device.app, 0, Intent().putExtra(CustomTabsIntent.EXTRA_REMOTEVIEWS_CLICKED_ID, R.id.account))
        device.idle()

        // nextStartedActivity takes the intent off Robolectric's queue, so it is read once here
        // and then started by hand.
        val started = shadowOf(device.app).nextStartedActivity
        assertEquals("account", started.getStringExtra("extra_opened_from_shortcut"))
        val main = device.start(started) as MainActivity
        showsTab(main, AccountFragment::class.java)

        // back from a web page later: the tab the user went on to stays
        device.openTab(main, R.id.menu_topup)
        // A pause and resume of main plays the return from a web page, and the check after it
        // shows that the earlier account extra does not pull the screen back from the topup tab.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        device.idle()
        showsTab(main, TopupFragment::class.java)
    }

    @Test
    fun withoutACustomTabsBrowserTheLicencesOpenInTheAppsWebView() {
        val main = device.logIn()
        val help = device.openTab(main, R.id.menu_help)

        device.tap(help.requireView().findViewById(R.id.ll_licences))

        // No browser is installed in this test, so the licences row has no custom tab to use and
        // starts the app's own web page.
        val page = device.next(main)
        assertEquals(WebViewActivity::class.java, page.javaClass)
        assertEquals("file:///android_asset/licenses.html", shadowOf(page.findViewById<WebView>(R.id.webview_fallback)).lastLoadedUrl)
    }

    /**
     * The word goes in the same extra the custom tab toolbar fills, so both reach MainActivity
     * through StartupActivity by one path.
     */
    private fun shortcut(word: String) =
        Intent(device.app, StartupActivity::class.java).putExtra("extra_opened_from_shortcut", word)

    private fun showsTab(main: MainActivity, tab: Class<out Fragment>) {
        // The lambda gives null until a fragment of the wanted class is shown, which keeps waitFor
        // polling.
        device.waitFor("the ${tab.simpleName} tab") { device.shownFragment(main)?.takeIf { tab.isInstance(it) } }
    }
}
