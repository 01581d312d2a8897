/*
 * Robolectric tests open the tariffs tab of MainActivity as a seeded account and drive the
 * catalogue and TariffDetailFragment by tapping views found by their shown text, then check both
 * the screen and the backend's state and recorded requests. openTariffsTab must run first: it
 * prepares the account at the backend, logs in, opens the tab, waits for the list adapter and sets
 * main for every other helper. detail() falls back to the whole window when no detail screen is on
 * top, so lookups during transitions return a view or null instead of throwing. The 4000 dp class
 * height lets the whole catalogue lay out at once, which the title lookups rely on.
 */
package com.lordalin.de.fonic.ui.bookablecontent

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.postbox.PostboxUsecase
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.bookablecontent.list.BookableContentAdapter
import com.lordalin.de.fonic.ui.bookablecontent.list.BookableContentType
import com.lordalin.de.fonic.ui.main.MainActivity
import com.lordalin.de.fonic.ui.startup.StartupActivity
import com.lordalin.de.fonic.ui.syvevia.TariffDetailFragment
import com.lordalin.de.fonic.ui.syvevia.furtherdetails.FurtherSyveViaFragment
import com.lordalin.de.fonic.ui.topup.TopupFragment
import com.lordalin.de.fonic.ui.userdata.UserDataFragment
import de.fonic.lidl.R
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The tariffs tab and the tariff detail from MainActivity against the backend stand-in:
 * catalogue, 5G shortcut, booking and cancelling an option, switching a tariff with the comfort
 * payment choice and the contract summary, and the preconditions that send the user elsewhere.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w411dp-h4000dp")
class TariffsTabTest {

    private val device = AppDevice()
    /**
     * A getter, so each use reads the backend's current state.
     */
    private val state get() = device.backend.state()
    private lateinit var main: MainActivity

    @After
    fun tearDown() = device.close()

    @Test
    fun catalogueListsTheSeededTariffsAndOptions() {
        openTariffsTab()

        // active tariff and option, the offer, the bookable options, 4G and 5G smart tariffs, the plain tariff
        for (title in listOf("Smart M", "1 GB Extra", "Sommer-Special 2 GB", "Booster 3 GB",
                "500 MB Nachschlag", "EU Plus", "Smart S", "Smart L", "Classic")) {
            // findText only matches shown views, so every title must be laid out within the tall
            // screen.
            assertTrue("$title listed", findText(main.window.decorView, title) != null)
        }
        val types = rowTypes()
        // rowTypes maps the adapter's view types back to enum values, so it covers every item,
        // laid out or not.
        assertEquals(BookableContentType.ACTIVE_TARIFF, types.first())
        assertTrue(types.containsAll(listOf(BookableContentType.TARIFF_SMART, BookableContentType.TARIFF_SMART_5G)))
    }

    @Test
    @Config(qualifiers = "w411dp-h700dp")
    fun theFiveGShortcutScrollsToTheFiveGSection() {
        // a saved login, then the launcher's "tarife/5g" shortcut
        device.logIn()
        device.restartApp()
        // The shortcut path goes in the extra StartupActivity reads; StartupActivity must then
        // start MainActivity, which next() returns.
        val startup = device.start(Intent(device.app, StartupActivity::class.java)
            .putExtra("extra_opened_from_shortcut", "tarife/5g"))
        main = device.next(startup) as MainActivity

        val position = device.waitFor("the catalogue") { (list()?.adapter as? BookableContentAdapter)?.getPosition5GTariffs() }
        val layout = list()!!.layoutManager as LinearLayoutManager
        // Done when the 5G position has a view and position 0 has none, so the list has scrolled
        // past its top; the 700 dp height makes that possible.
        device.waitFor("the 5G section on screen") { layout.findViewByPosition(position)?.takeIf { layout.findViewByPosition(0) == null } }
    }

    @Test
    fun theDetailListsEachFeatureOnceWhenItComesBack() {
        openTariffsTab()
        openDetail("Smart L")

        // the app goes to the background and comes back: the screen pauses and resumes
        val screen = device.shownFragment(main)!!
        // Capping the max lifecycle at STARTED pauses the fragment and raising it to RESUMED
        // resumes it; commitNow applies each step at once.
        main.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow()
        main.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow()

        // Three is Smart L's seeded feature count; any more would mean resuming added the features
        // again.
        assertEquals(3, detail().findViewById<ViewGroup>(R.id.ll_feature_container).childCount)
    }

    @Test
    fun theImportantDetailsStayWhenTheScreenTurns() {
        openTariffsTab()
        openDetail("Smart S")
        device.tap(detail().findViewById(R.id.ll_important_details))
        device.waitFor("the important details") { device.shownFragment(main) as? FurtherSyveViaFragment }

        // recreate returns a new activity, so main is replaced and every view is looked up again.
        main = device.recreate(main) as MainActivity
        val list = device.waitFor("the important details again") { device.shownFragment(main)?.view?.findViewById<RecyclerView>(R.id.list_tfu) }
        // Smart S has two important-detail items, which must survive the recreation.
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun bookingAnOptionWaitsForTheTermsThenMakesItActive() {
        openTariffsTab()
        openDetail("Booster 3 GB")

        safeTap(detail().findViewById(R.id.button_buy))
        // Without the terms switch on, buying must send nothing; 300 ms gives any request time to
        // be recorded.
        device.waitMillis(300)
        assertTrue(state.requests().none { it.startsWith("PUT /api/user/tariff-option/") })

        acceptTermsAndBuy()
        tapInDialog("OK")

        // activeOptions returns a single placeholder while the list has no adapter, so two entries
        // mean the existing 1 GB Extra plus the new booking.
        device.waitFor("the catalogue with the new option") { activeOptions().takeIf { it.size == 2 } }
        assertTrue(activeOptions().contains("Booster 3 GB"))
    }

    @Test
    fun bookingWithTooLittleBalanceLeadsToTopup() {
        openTariffsTab(BEN, BEN_PASSWORD)
        openDetail("Booster 3 GB")

        acceptTermsAndBuy()
        // BEN's balance is too low, so the dialog offers a top-up, labelled with the same string
        // as the top-up shortcut.
        tapInDialog(main.getString(R.string.assistant_shortcut_menu_topup))

        device.waitFor("the top-up tab") { device.shownFragment(main) as? TopupFragment }
        assertTrue(state.account(BEN).activeOptions.isEmpty())
    }

    @Test
    fun switchingATariffWithComfortPaymentSavesTheSummaryAndShowsTheBookingDate() {
        // Starts with comfort payment off, so the switch flow offers it.
        state.account(ANNA).comfortPayment = false
        openTariffsTab()
        openDetail("Smart S")

        // buying waits for the saved contract summary
        device.waitFor("the contract summary") { detail().findViewById<View>(R.id.button_document_save).takeIf { it.isShown } }
        acceptTermsAndBuy()
        device.waitMillis(300)
        // Buying before the summary is saved sends no tariff request.
        assertTrue(state.requests().none { it.startsWith("PUT /api/user/tariff/") })
        saveSummary()
        safeTap(detail().findViewById(R.id.button_buy))
        // Picking the comfort payment choice in the dialog must turn it on for the account, as
        // asserted below.
        tapInDialog(main.getString(R.string.comfort_payment_message_1))

        val message = device.waitFor("the confirmation") { device.dialogMessage() }
        assertEquals("SMART_S", state.account(ANNA).pendingTariffId)
        // The confirmation must contain the backend's pending date, parsed as an ISO date and
        // written as day.month.year.
        assertTrue(message, message.contains(LocalDate.parse(state.account(ANNA).pendingTariffDate).toString("dd.MM.yyyy")))
        assertTrue(state.account(ANNA).comfortPayment)
        // The saved summary lands in the postbox as one entry named after the new tariff.
        assertEquals(listOf("Smart S"), postbox().map { it.tariffName })
    }

    @Test
    fun cancellingAnOptionRemovesIt() {
        openTariffsTab()
        openDetail("1 GB Extra")
        // an active option takes no terms
        assertFalse(detail().findViewById<View>(R.id.switch_agb).isShown)

        safeTap(detail().findViewById(R.id.button_disable_tariff_option))
        tapInDialog("OK")

        device.waitFor("the catalogue without the option") { activeOptions().takeIf { it.isEmpty() } }
        assertTrue(state.account(ANNA).activeOptions.isEmpty())
    }

    @Test
    fun missingEmailAndBankDataLeadToTheUserData() {
        openTariffsTab(BEN, BEN_PASSWORD)
        openDetail("Smart L")

        saveSummary()
        acceptTermsAndBuy()

        // the email first (the bank data follow it), no loading overlay over the form
        val userData = device.waitFor("the user data") { device.shownFragment(main) as? UserDataFragment }.requireView()
        assertTrue(userData.findViewById<View>(R.id.edittext_email).isShown)
        // The loading overlay must be gone while the form is shown.
        device.waitFor("the form free") { main.findViewById<View>(R.id.relativeLayout_loadingIndicator).takeIf { !it.isShown } }
        // No tariff switch is sent while the user data are missing.
        assertFalse(state.requests().any { it.startsWith("PUT /api/user/tariff/") })
    }

    // region helpers

    private fun openTariffsTab(msisdn: String = ANNA, password: String = "Passwort1") {
        // the stand-in signs the encrypted login in as this account; no campaign covers the tabs
        state.setEncryptedLoginMsisdn(msisdn)
        // Campaigns are cleared before logging in, so none is shown when the tab opens.
        state.account(msisdn).campaigns.clear()
        main = device.logIn(msisdn, password)
        device.openTab(main, R.id.menu_tariffs)
        // A set adapter marks the catalogue as loaded.
        device.waitFor("the catalogue") { list()?.adapter }
    }

    private fun list(): RecyclerView? =
        (device.shownFragment(main) as? BookableContentFragment)?.view?.findViewById(R.id.list_bookable_content)

    private fun rowTypes(): List<BookableContentType> {
        val adapter = list()!!.adapter!!
        // first() throws if a view type has no matching enum value.
        return (0 until adapter.itemCount).map { position ->
            BookableContentType.values().first { it.viewType == adapter.getItemViewType(position) }
        }
    }

    /** The titles of the active-option rows of the catalogue on screen (none while it loads). */
    private fun activeOptions(): List<String> {
        // The placeholder while loading keeps size and emptiness checks from passing too early;
        // only attached children are read, so off-screen rows are not counted.
        val list = list()?.takeIf { it.adapter != null } ?: return listOf("?")
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildViewHolder(it).itemViewType == BookableContentType.ACTIVE_TARIFF_OPTION.viewType }
            .map { it.findViewById<TextView>(R.id.bookable_content_item_current_name).text.toString() }
    }

    private fun openDetail(title: String) {
        // Taps the nearest clickable ancestor of the title, since the row, not the text view,
        // carries the listener.
        device.tap(clickableAncestor(findText(main.window.decorView, title) ?: throw AssertionError("$title not listed")))
        // The detail counts as open once its scroll view is shown.
        device.waitFor("the detail of $title") { detail().findViewById<View>(R.id.scrollview).takeIf { it.isShown } }
    }

    private fun detail(): View = (device.shownFragment(main) as? TariffDetailFragment)?.view ?: main.window.decorView

    private fun saveSummary() {
        device.tap(device.waitFor("the contract summary") { detail().findViewById<View>(R.id.button_document_save).takeIf { it.isShown } })
        device.waitFor("the summary saved") { detail().findViewById<View>(R.id.text_document_saved).takeIf { it.isShown } }
    }

    private fun acceptTermsAndBuy() {
        // Tapping toggles the switch, so this runs once per flow to turn it on.
        device.tap(detail().findViewById(R.id.switch_agb))
        safeTap(detail().findViewById(R.id.button_buy))
    }

    /** The buy and cancel buttons drop taps within 500 ms of the last one. */
    private fun safeTap(view: View) {
        // Lets one second pass on the main looper first, longer than the 500 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        device.tap(view)
    }

    private fun tapInDialog(text: String) {
        // ShadowDialog only tracks the latest dialog; the wait ends once it is showing and
        // contains the text.
        val dialog = device.waitFor("a dialog with \"$text\"") {
            (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing && findText(it.window!!.decorView, text) != null }
        }
        device.tap(findText(dialog.window!!.decorView, text)!!)
    }

    private fun postbox() = runBlocking { KoinJavaComponent.get(PostboxUsecase::class.java).getForUser() }

    /**
     * Eager depth-first list, parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf()

    /**
     * Compares the whole text exactly and skips views that are not shown, so hidden copies never
     * match.
     */
    private fun findText(root: View, text: String): View? =
        views(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }

    private fun clickableAncestor(view: View): View {
        var current: View = view
        // Climbs parents until one has a click listener; if none does, the cast of the root's
        // non-View parent throws.
        while (!current.hasOnClickListeners()) current = current.parent as View
        return current
    }

    // endregion

    private companion object {
        const val ANNA = "01761234567"
        const val BEN = "01779876543"
        const val BEN_PASSWORD = "Geheim123"
    }
}
