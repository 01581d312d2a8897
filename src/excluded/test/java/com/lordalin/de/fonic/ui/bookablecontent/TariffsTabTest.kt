package com.lordalin.de.fonic.ui.bookablecontent

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.bookablecontent.list.BookableContentAdapter
import com.lordalin.de.fonic.ui.bookablecontent.list.BookableContentType
import com.lordalin.de.fonic.ui.syvevia.TariffDetailFragment
import de.fonic.lidl.R
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.android.ext.koin.androidContext
import com.lordalin.de.fonic.di.Modules
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The tariffs tab and the tariff detail against the backend stand-in: catalogue, booking an
 * option, too little balance, switching a tariff, cancelling an option, the terms switch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class TariffsTabTest : KoinComponent {

    private val backend = Backend.start()

    @Before
    fun setUp() {
        backend.reset()
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Application>())
            modules(Modules.getAllModules())
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun catalogueListsTheSeededTariffsAndOptions() {
        val host = openTariffsTab(ANNA, ANNA_PASSWORD)

        // active tariff and option, the offer, the bookable options, 4G and 5G smart tariffs, the
        // plain tariff
        for (title in listOf("Smart M", "1 GB Extra", "Sommer-Special 2 GB", "Booster 3 GB",
                "500 MB Nachschlag", "EU Plus", "Smart S", "Smart L", "Classic")) {
            assertTrue("$title listed", findText(host.window.decorView, title) != null)
        }
        val types = rowTypes(host)
        assertEquals(BookableContentType.ACTIVE_TARIFF, types.first())
        assertTrue(types.contains(BookableContentType.TARIFF_SMART))
        assertTrue(types.contains(BookableContentType.TARIFF_SMART_5G))
    }

    @Test
    fun bookingAnOptionWithEnoughBalanceMakesItActive() {
        val host = openTariffsTab(ANNA, ANNA_PASSWORD)
        openDetail(host, "Booster 3 GB")

        acceptTermsAndBuy(host)
        waitUntil("booking confirmed") { host.calls.contains("widgets") || latestDialog() != null }
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(host.calls.contains("widgets"))
        assertTrue(home().contains("BOOSTER_PACK_DATA"))
        waitUntil("catalogue reloaded") { host.currentFragment is BookableContentFragment && activeOptionRows(host) == 2 }
    }

    @Test
    fun bookingWithTooLittleBalanceLeadsToTopup() {
        val host = openTariffsTab(BEN, BEN_PASSWORD)
        openDetail(host, "Booster 3 GB")

        acceptTermsAndBuy(host)
        waitUntil("denial shown") { latestDialog() != null }
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(host.calls.contains("topup"))
        assertTrue(backend.state().account(BEN).activeOptions.isEmpty())
    }

    @Test
    fun switchingATariffShowsItsBookingDate() {
        val host = openTariffsTab(ANNA, ANNA_PASSWORD)
        openDetail(host, "Smart L")
        val detail = host.currentFragment!!.requireView()

        // the contract summary must be saved before buying
        waitUntil("contract summary loaded") { detail.findViewById<View>(R.id.button_document_save).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.button_document_save).performClick()
        // a saved summary greys its save button
        waitUntil("contract summary saved") { detail.findViewById<TextView>(R.id.button_document_save).currentTextColor == Color.GRAY }

        acceptTermsAndBuy(host)
        waitUntil("switch confirmed") { latestDialog() != null }

        val bookingDate = backend.state().account(ANNA).pendingTariffDate
        val shown = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(bookingDate).toString("dd.MM.yyyy")
        val message = latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains(shown))
        assertEquals("SMART_L", backend.state().account(ANNA).pendingTariffId)
    }

    @Test
    fun cancellingAnOptionRemovesIt() {
        val host = openTariffsTab(ANNA, ANNA_PASSWORD)
        assertEquals(1, activeOptionRows(host))
        openDetail(host, "1 GB Extra")
        val detail = host.currentFragment!!.requireView()

        val cancel = detail.findViewById<View>(R.id.button_disable_tariff_option)
        assertEquals(View.VISIBLE, cancel.visibility)
        safeClick(cancel)
        waitUntil("cancellation confirmed") { latestDialog() != null }
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil("catalogue reloaded") { host.currentFragment is BookableContentFragment && activeOptionRows(host) == 0 }
        assertFalse(home().contains("DATA_PACK_1GB"))
    }

    @Test
    fun buyingWaitsForTheAcceptedTerms() {
        val host = openTariffsTab(ANNA, ANNA_PASSWORD)
        openDetail(host, "Booster 3 GB")
        val detail = host.currentFragment!!.requireView()

        safeClick(detail.findViewById(R.id.button_buy))
        idle()
        assertTrue(backend.state().requests().none { it.startsWith("PUT /api/user/tariff-option/") })
        assertTrue(latestDialog() == null)

        acceptTermsAndBuy(host)
        waitUntil("option booked") { backend.state().requests().any { it.startsWith("PUT /api/user/tariff-option/BOOSTER_PACK_DATA") } }
    }

    // ---- helpers --------------------------------------------------------------------------------

    private fun openTariffsTab(msisdn: String, password: String): TariffsHost {
        // the stand-in signs the encrypted login in as this account
        backend.state().setEncryptedLoginMsisdn(msisdn)
        var failure: Throwable? = null
        get<AuthUseCase>().login(msisdn, password, false).subscribe({}, { failure = it })
        waitUntil("login") { failure?.let { throw AssertionError(it) }; get<UserSessionManager>().currentUser != null }
        val host = Robolectric.buildActivity(TariffsHost::class.java).setup().get()
        waitUntil("catalogue") { list(host)?.adapter != null }
        return host
    }

    private fun openDetail(host: TariffsHost, title: String) {
        val row = findText(host.window.decorView, title) ?: throw AssertionError("$title not listed")
        clickableAncestor(row).performClick()
        waitUntil("detail of $title") {
            (host.currentFragment as? TariffDetailFragment)?.view?.findViewById<View>(R.id.scrollview)?.visibility == View.VISIBLE
        }
    }

    private fun acceptTermsAndBuy(host: TariffsHost) {
        val detail = host.currentFragment!!.requireView()
        detail.findViewById<CompoundButton>(R.id.switch_agb).isChecked = true
        safeClick(detail.findViewById(R.id.button_buy))
    }

    private fun list(host: TariffsHost): RecyclerView? =
        (host.currentFragment as? BookableContentFragment)?.view?.findViewById(R.id.list_bookable_content)

    private fun rowTypes(host: TariffsHost): List<BookableContentType> {
        val adapter = list(host)!!.adapter as BookableContentAdapter
        return (0 until adapter.itemCount).map { position ->
            BookableContentType.values().first { it.viewType == adapter.getItemViewType(position) }
        }
    }

    private fun activeOptionRows(host: TariffsHost): Int =
        if (list(host)?.adapter == null) -1 else rowTypes(host).count { it == BookableContentType.ACTIVE_TARIFF_OPTION }

    /** The stand-in's home answer for the signed-in user. */
    private fun home(): String {
        val connection = URL(backend.baseUrl() + "home").openConnection() as HttpURLConnection
        connection.setRequestProperty("x-auth", get<AuthTokenHolder>().accessToken)
        return connection.inputStream.bufferedReader().readText()
    }

    private fun latestDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /** Buttons with a SafeClickListener drop taps within 500 ms of the last one. */
    private fun safeClick(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper until the condition holds. It sleeps before each idle: the data layer's
     * request cache hands the answer on through the main looper, and its subscriber arrives from an
     * io thread, so the looper must not run before that subscription is in place.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; requests " + backend.state().requests())
            Thread.sleep(200)
            idle()
        }
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findText(view.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }

    private fun clickableAncestor(view: View): View {
        var current: View = view
        while (!current.hasOnClickListeners()) current = current.parent as View
        return current
    }

    companion object {
        private const val ANNA = "01761234567"
        private const val ANNA_PASSWORD = "Passwort1"
        private const val BEN = "01779876543"
        private const val BEN_PASSWORD = "Geheim123"
    }
}
