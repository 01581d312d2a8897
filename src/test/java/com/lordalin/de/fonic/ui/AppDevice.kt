package com.lordalin.de.fonic.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.lordalin.de.fonic.data.emailverification.EmailVerificationDataHolder
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** FileProvider caches its roots per process; a new process (a test, the device's restart) starts without them. */
fun clearFileProviderRoots() = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    .let { (it.get(null) as MutableMap<*, *>).clear() }

/**
 * The tests' phone: the app started from its launcher entry, as a user reaches a screen (log in, tap a
 * tab), with the backend stand-in in the same process. Tests use it with `@Config(application = App::class)`
 * and call [close] in `@After`.
 */
class AppDevice {

    val backend: Backend = Backend.start().also { it.reset() }

    init {
        // a new process: FileProvider's roots are cached per process, and each test has its own folders
        clearFileProviderRoots()
        // the home tab's email prompt counts as shown (a test that wants it sets this back)
        EmailVerificationDataHolder.verificationDialogWasShown = true
    }
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The launcher icon: the manifest's MAIN/LAUNCHER activity. */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        return start(intent.setClassName(app.packageName, info.name))
    }

    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            .also { controllers[it.get()] = it }.get()

    /** What the system does when the screen turns: [activity]'s state saved, and a new instance made from it. */
    fun recreate(activity: Activity): Activity = controllers.getValue(activity).recreate().get().also { idle() }

    /** The activity that [from] starts next, started as the system would. */
    fun next(from: Activity): Activity =
        start(waitFor("an activity started by ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity })

    /** A new process on the same storage: the Application, and with it Koin, starts again. */
    fun restartApp() {
        stopKoin()
        app.onCreate()
    }

    /** The phone's browser, for the pages the app opens (http, https and file addresses). */
    fun installBrowser() {
        val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            listOf("http", "https", "file").forEach { addDataScheme(it) }
        })
    }

    /** After each test: Koin stops with the app's process, and the stand-in frees its port for the next class. */
    fun close() {
        stopKoin()
        backend.stop()
    }

    /** From the launcher (or the [startup] intent: a shortcut, a link) through the login form to the main screen. */
    fun logIn(msisdn: String = "01761234567", password: String = "Passwort1", startup: Intent? = null): MainActivity {
        val login = next(if (startup == null) launch() else start(startup))
        login.findViewById<EditText>(R.id.login_edittext_msisdn).setText(msisdn)
        login.findViewById<EditText>(R.id.login_edittext_password).setText(password)
        idle()
        tap(login.findViewById(R.id.button_submit))
        val main = next(login)
        assertTrue(main is MainActivity)
        return main as MainActivity
    }

    /**
     * The home tab once its balance has shown for a second; the campaign overlay that the stand-in
     * offers after a login is closed (as often as home, coming back, looks for campaigns again).
     */
    fun home(main: MainActivity): MainActivity {
        var since = Long.MAX_VALUE
        waitFor("the home tab") {
            main.findViewById<View>(R.id.button_campaign_close)?.takeIf { it.isShown }?.let { tap(it) }
            val shown = main.findViewById<TextView>(R.id.text_balance)?.let { it.isShown && it.text.isNotEmpty() } == true
            since = if (shown) minOf(since, System.currentTimeMillis()) else Long.MAX_VALUE
            main.takeIf { System.currentTimeMillis() - since >= 1000 }
        }
        return main
    }

    /** Taps another tab of the bottom navigation ([R.id.menu_topup] ...) and waits for its screen. */
    fun openTab(main: MainActivity, menuId: Int): Fragment {
        val before = shownFragment(main)
        tap(main.findViewById<View>(R.id.navigation).findViewById(menuId))
        return waitFor("the tab's screen") { shownFragment(main)?.takeIf { it !== before } }
    }

    /** The screen on top of the fragment container, once its view is there. */
    fun shownFragment(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.takeIf { it.view != null && it.isVisible }

    /** A touch: a disabled view takes none. */
    fun tap(view: View) {
        if (view.isEnabled) view.performClick()
        idle()
    }

    fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitMillis(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) step()
    }

    /**
     * Runs the main looper, with the device's clock, until [value] has an answer: network answers and
     * timers come from other threads.
     */
    fun <T> waitFor(what: String, timeoutMillis: Long = 30_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            step()
        }
    }

    /** 20 ms of the device's time, and of real time for the threads and the stand-in. */
    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}
