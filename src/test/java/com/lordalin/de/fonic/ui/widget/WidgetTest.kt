/*
 * Robolectric tests that place each of the three widget providers, deliver their update broadcasts
 * by hand and read the views that Robolectric's widget manager builds from their RemoteViews.
 * place binds a new widget id and calls that provider's own receiver directly. view, text and
 * waitForText then read the widget under that id, and waitForText keeps waiting until the expected
 * text appears. The tests cover a logged-in account, no login, a backend in maintenance, the
 * app-update broadcast and a tap that opens the app.
 */
package com.lordalin.de.fonic.ui.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.rating.RatingPersistenceRepository
import com.lordalin.de.fonic.data.rating.RatingPersistenceRepository.Companion.KEY_USER_RATING_APP_OPENED_COUNTER
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.main.MainActivity
import com.lordalin.de.fonic.ui.startup.StartupActivity
import de.fonic.lidl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The widgets as the home screen drives them: update broadcasts to the providers the manifest
 * declares, their RemoteViews applied by the widget host, taps on them; and the app-update broadcast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class WidgetTest {

    private val device = AppDevice()
    private val manager get() = AppWidgetManager.getInstance(device.app)
    /**
     * The next id for place to hand out, counting up from 1. Each test instance starts again at 1.
     */
    private var nextId = 1

    @After
    fun tearDown() = device.close()

    /**
     * A widget of [provider] placed on the home screen and its first update broadcast, delivered as the
     * system delivers an explicit broadcast: to the one receiver the manifest names (Robolectric's
     * sendBroadcast would hand it to every receiver whose filter has the action).
     */
    private fun place(provider: Class<*>): Int {
        // Ids are never reused within a test, so placing the same provider twice gives two
        // separate widgets.
        val id = nextId++
        shadowOf(manager).bindAppWidgetId(id, ComponentName(device.app, provider))
        // single fails the test unless exactly one registered receiver is of this provider class.
        shadowOf(device.app).registeredReceivers.single { it.broadcastReceiver.javaClass == provider }.broadcastReceiver
            .onReceive(device.app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(device.app, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // Lets the work that the update started run before the id is returned.
        device.idle()
        return id
    }

    /**
     * Logged in, with the home screen drawn: the widget refresh it sends then (right before it asks for
     * the campaign) has gone out before a test places its widgets, as Robolectric would hand that
     * explicit broadcast to all three providers.
     */
    private fun logIn() {
        device.logIn()
        device.waitFor("the home screen's data") { device.backend.state().requests().takeIf { "GET /api/user/campaign" in it } }
        // Idles once more so the refresh sent with the home screen is finished before any widget
        // is placed.
        device.idle()
    }

    /**
     * null while the widget has no view yet or its layout lacks the id. The no-login test uses
     * that to tell the login layout from the account layout.
     */
    private fun view(widget: Int, viewId: Int): View? = shadowOf(manager).getViewFor(widget)?.findViewById(viewId)

    private fun text(widget: Int, viewId: Int): String? = (view(widget, viewId) as TextView?)?.text?.toString()

    /**
     * The wait's description names the expected text and the widget id.
     */
    private fun waitForText(widget: Int, viewId: Int, expected: String) =
        assertEquals(expected, device.waitFor("'$expected' on widget $widget") { text(widget, viewId)?.takeIf { it == expected } })

    @Test
    fun withALoginTheWidgetsShowTheAccount() {
        logIn()

        val classic = place(ClassicWidget::class.java)
        val counter = place(CounterWidget::class.java)
        val home = place(HomeScreenWidget::class.java)

        // 12,50 € is the seeded balance of 12.50 in German format.
        waitForText(classic, R.id.widget_classic_amount, "12,50 €")
        waitForText(counter, R.id.widget_counter_amount, "12,50 €")
        // The number 01761234567 is shown grouped as 4, 4 and 3 digits.
        assertEquals("0176 1234 567", text(counter, R.id.widget_user_data_textview_msisdn))
        assertEquals("noch 12 Tage", text(counter, R.id.widget_user_data_period))
        assertEquals(View.VISIBLE, view(counter, R.id.widget_counter_gauge_data)!!.visibility)
        waitForText(home, R.id.title_widget_textview, "0176 1234 567")
        waitForText(home, R.id.widget_text_current_balance, "Guthaben: 12,50 €")
        assertEquals("noch 12 Tage", text(home, R.id.widget_text_info_label))
        assertEquals(View.VISIBLE, view(home, R.id.widget_gauge_image)!!.visibility)
    }

    @Test
    fun withoutALoginTheWidgetsAskForOne() {
        val classic = place(ClassicWidget::class.java)
        val counter = place(CounterWidget::class.java)
        val home = place(HomeScreenWidget::class.java)

        // Without a session, the classic layout has the login hint and no amount view.
        assertNotNull(view(classic, R.id.widget_login_info))
        assertNull(view(classic, R.id.widget_classic_amount))
        assertNotNull(view(counter, R.id.widget_login_info))
        waitForText(home, R.id.title_widget_textview, "Nicht angemeldet")
        // No request path containing "home" goes out without a login.
        assertTrue(device.backend.state().requests().none { it.contains("home") })
    }

    @Test
    fun aFailedLoadShowsTheLastAnswerAndAFailedRefreshSaysSo() {
        logIn()
        waitForText(place(ClassicWidget::class.java), R.id.widget_classic_amount, "12,50 €")
        waitForText(place(HomeScreenWidget::class.java), R.id.widget_text_current_balance, "Guthaben: 12,50 €")

        // From here on, every request under api/ fails with 503, so the new balance of 99 must
        // never appear.
        device.backend.state().setMaintenance(true)
        device.backend.state().account("01761234567").balance = 99.0

        // Newly placed widgets still show 12,50 €, the last answer from before the failure.
        waitForText(place(ClassicWidget::class.java), R.id.widget_classic_amount, "12,50 €")
        val home = place(HomeScreenWidget::class.java)
        waitForText(home, R.id.widget_text_current_balance, "Guthaben: 12,50 €")

        // The refresh image asks again. When that fails, the title changes to Keine Daten.
        device.tap(view(home, R.id.widget_image_refresh)!!)
        waitForText(home, R.id.title_widget_textview, "Keine Daten")
    }

    @Test
    fun anAppUpdateResetsTheAppOpenCounterAndRedrawsTheWidgets() {
        logIn()
        // Reaches the preferences through the app's Koin context.
        val preferences = KoinContextHandler.get().get<SharedPreferencesHelper>()
        // A counter of 3, not 0, so the reset to 0 can be seen.
        preferences.storeIntPreference(KEY_USER_RATING_APP_OPENED_COUNTER, 3)
        val classic = place(ClassicWidget::class.java)
        waitForText(classic, R.id.widget_classic_amount, "12,50 €")
        // Changed after the widget shows 12,50 €, so 20,00 € later proves that the widgets were
        // redrawn.
        device.backend.state().account("01761234567").balance = 20.0

        // MY_PACKAGE_REPLACED is what the system sends an app after it has been updated.
        // setPackage limits the broadcast to this app.
        device.app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(device.app.packageName))
        device.idle()

        assertEquals(0, KoinContextHandler.get().get<RatingPersistenceRepository>().getAppOpenedCounter())
        waitForText(classic, R.id.widget_classic_amount, "20,00 €")
    }

    @Test
    fun aTapOnAWidgetOpensTheApp() {
        logIn()
        val classic = place(ClassicWidget::class.java)
        waitForText(classic, R.id.widget_classic_amount, "12,50 €")

        device.tap(view(classic, R.id.widget_classic_amount)!!)

        // The tap must start StartupActivity marked as opened from a widget. Started, it must lead
        // on to MainActivity for the logged-in account.
        val opened = shadowOf(device.app).nextStartedActivity
        assertEquals(StartupActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("extra_opened_from_widget", false))
        val startup = device.start(opened)
        assertTrue(device.next(startup) is MainActivity)
    }
}
