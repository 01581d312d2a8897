/*
 * Robolectric tests of MainActivity's home tab. Before login, tests change the backend's
 * Model.Account records for ANNA and BEN to set balance, packs, pending tariff, SIM code or email
 * state. openHome logs in through logIn and waits for what the account shows first: the campaign
 * overlay for ANNA, the email prompt otherwise. backToHome then closes whatever sits above
 * HomeFragment until the home scroll view shows. The view, text and shown helpers read from the
 * stored main activity, so each test logs in before using them. After each action, the assertions
 * read both the screen and the backend's account record or request log.
 */
package com.lordalin.de.fonic.ui.home

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Model
import campaign.CampaignFragment
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.emailverification.EmailVerificationDataHolder
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.account.weakpassword.WeakPasswordFragment
import com.lordalin.de.fonic.ui.emailverification.EmailVerificationFragment
import com.lordalin.de.fonic.ui.main.MainActivity
import com.lordalin.de.fonic.ui.syvevia.TariffDetailFragment
import com.lordalin.de.fonic.ui.syvevia.furtherdetails.FurtherSyveViaFragment
import de.fonic.lidl.R
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The home tab from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HomeFragmentTest {

    private val device = AppDevice()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // verificationDialogWasShown is a static flag that outlives a test, and resetting it lets
        // each test meet the email prompt again.
        EmailVerificationDataHolder.verificationDialogWasShown = false
    }

    @After
    fun tearDown() = device.close()

    // region driving the screen

    private fun account(msisdn: String): Model.Account = device.backend.state().account(msisdn)

    /**
     * Launcher, login, and the home tab with its data, once what the load puts in front of it is
     * closed as a user would: the seeded campaign overlay (Anna), the email prompt and the
     * weak-password sheet (Ben).
     */
    private fun openHome(msisdn: String = ANNA, password: String = "Passwort1") {
        main = logIn(msisdn, password)
        // ANNA's seeded data brings the campaign overlay first, while any other number must bring
        // the email prompt; waitFor fails if the expected screen never appears.
        if (msisdn == ANNA) device.waitFor("the campaign overlay") { shownOnTop<CampaignFragment>() }
        else device.waitFor("the email prompt") { shownOnTop<EmailVerificationFragment>() }
        backToHome()
    }

    /** The stand-in cannot read the encrypted login body: it signs in the number it is told to. */
    private fun logIn(msisdn: String = ANNA, password: String = "Passwort1"): MainActivity {
        // The backend picks the signed-in account from this value, so it is set before each login,
        // and BEN's login depends on it.
        device.backend.state().setEncryptedLoginMsisdn(msisdn)
        return device.logIn(msisdn, password)
    }

    private fun backToHome() {
        // The weak-password sheet is cancelled with its own button before the loop, because the
        // loop only knows the campaign close button and back.
        shownOnTop<WeakPasswordFragment>()?.let { device.tap(it.requireView().findViewById(R.id.button_cancel_change)) }
        // Each pass closes the top fragment, a campaign by its close button and anything else by
        // back, then idles; the loop itself has no limit and ends only once HomeFragment is shown.
        while (device.shownFragment(main) !is HomeFragment) {
            val top = device.shownFragment(main)
            if (top is CampaignFragment) device.tap(top.requireView().findViewById(R.id.button_campaign_close)) else main.onBackPressed()
            device.idle()
        }
        device.waitFor("the home data") { view<View>(R.id.scrollview_home).takeIf { it.isShown } }
        // Waits a further 500 ms after the scroll view shows before the test reads any values.
        device.waitMillis(500)
    }

    private fun <T : View> view(id: Int): T = main.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun shown(id: Int) = view<View>(id).isShown

    private inline fun <reified T : Fragment> shownOnTop(): T? =
        main.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.takeIf { it.view != null }

    private fun pressDialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        device.waitMillis(500)
    }

    private fun refresh() {
        val swipe = view<SwipeRefreshLayout>(R.id.swipe_refresh_home)
        // SwipeRefreshLayout tells its listener only about a drag; the listener is what the drag calls.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Gives the reload a second before the caller checks the screen.
        device.waitMillis(1000)
    }

    private fun packTitles(): List<String> {
        val packs = view<ViewGroup>(R.id.gauge_data_packs_container)
        // The pack titles come back in the order shown, which the sort test compares against.
        return (0 until packs.childCount).map { packs.getChildAt(it).findViewById<TextView>(R.id.pack_title).text.toString() }
    }

    // endregion

    @Test
    fun showsTheBalanceCountersAndDaysLeftOfTheAccount() {
        openHome()

        // The balance is formatted the German way, with a decimal comma and the euro sign after
        // the amount.
        assertEquals("12,50 €", text(R.id.text_balance))
        // getQuantityString picks the plural form for 12, the number of days the seeded cycle has
        // left.
        assertEquals(main.resources.getQuantityString(R.plurals.cycle_days_remaining, 12, 12), text(R.id.text_booking_time))
        assertTrue(shown(R.id.gauge_data))
        assertEquals(listOf("Smart M", "1 GB Extra"), packTitles())
        val packs = view<ViewGroup>(R.id.gauge_data_packs_container)
        assertEquals("3 GB", packs.getChildAt(0).findViewById<TextView>(R.id.pack_unitsleft).text.toString())
        assertEquals("700 MB", packs.getChildAt(1).findViewById<TextView>(R.id.pack_unitsleft).text.toString())
        assertEquals("1 GB Extra", text(R.id.text_active_to))
    }

    @Test
    fun aCycleThatHasEndedShowsNoDaysLeft() {
        // A cycle that ended yesterday leaves no days to show, so the booking-time view is hidden.
        account(ANNA).cycleEndDate = LocalDate.now().minusDays(1).toString()
        openHome()

        assertFalse(shown(R.id.text_booking_time))
    }

    @Test
    fun packsWithoutAnEndComeFirstThenTheSoonestToEnd() {
        val anna = account(ANNA)
        anna.activeOptions[0].endDate = LocalDate.now().plusDays(3).toString()
        // The booster pack has no endDate, so it must come first; the expected list then orders
        // the dated packs by their end.
        anna.activeOptions.add(Model.Booked().apply { id = "BOOSTER_PACK_DATA"; dataLeftMb = 1000 })
        openHome()

        assertEquals(listOf("Booster 3 GB", "1 GB Extra", "Smart M"), packTitles())
    }

    @Test
    fun deactivatingAnOptionRemovesItAfterTheReload() {
        openHome()
        assertTrue(shown(R.id.card_active_tariff_option))

        device.tap(view(R.id.button_deactivate_to))
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // true.takeIf gives a non-null value only once the card is gone, which ends the wait.
        device.waitFor("the option card to go") { true.takeIf { !shown(R.id.card_active_tariff_option) } }

        // The backend record is checked too, so the deactivation reached the server and not only
        // the screen.
        assertTrue(account(ANNA).activeOptions.isEmpty())
        assertFalse(shown(R.id.gauge_data_packs_container))
    }

    @Test
    fun theReplacementSimCodeIsCheckedBeforeAndByTheBackend() {
        openHome(BEN, "Geheim123")
        assertTrue(shown(R.id.card_sim_activation_container))
        val code = view<EditText>(R.id.sim_activation_edittext)
        val submit = view<Button>(R.id.sim_activation_submit)
        // Submit stays disabled while the code field is empty.
        assertFalse(submit.isEnabled)

        code.setText("87654321")
        assertTrue(submit.isEnabled)
        device.tap(submit)
        // a refusal comes as the generic error dialog (the error's kind is never HTTP: getErrorMessage)
        assertEquals(main.getString(R.string.activate_sim_activation_error_text), device.waitFor("the refusal") { device.dialogMessage() })
        // A wrong code leaves the backend's stored code untouched.
        assertEquals("12345678", account(BEN).replacementSimCode)
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE)

        // Entering the stored code clears it on the backend and removes the card.
        code.setText("12345678")
        device.tap(submit)
        device.waitFor("the card to go") { true.takeIf { !shown(R.id.card_sim_activation_container) } }
        assertNull(account(BEN).replacementSimCode)
    }

    @Test
    fun theWeakPasswordPromptShowsOncePerUser() {
        // Logs in without openHome so the prompt can be caught before backToHome cancels it.
        main = logIn(BEN, "Geheim123")
        val prompt = device.waitFor("the weak-password prompt") { shownOnTop<WeakPasswordFragment>() }

        device.tap(prompt.requireView().findViewById(R.id.button_cancel_change))
        backToHome()
        refresh()
        assertNull(shownOnTop<WeakPasswordFragment>())

        // More than one home GET shows the refresh reached the backend, so the prompt's absence is
        // not just a missing reload.
        assertTrue(device.backend.state().requests().count { it == "GET /api/home" } > 1)
    }

    @Test
    fun theVerificationMailIsSentAgainAndTheScreenSaysSo() {
        // An unverified address makes the app push the verification screen after login.
        account(ANNA).emailStatus = "unverified"
        // the prompt's push ends the home view, and with it a campaign lookup still under way
        account(ANNA).campaigns.clear()
        main = logIn()
        val screen = device.waitFor("the email verification screen") { shownOnTop<EmailVerificationFragment>() }
        // the screen has loaded the address (its title says so) before the user asks again
        val title = main.getString(R.string.email_verification_title)
        device.waitFor("the loaded screen") { screen.view?.findViewById<TextView>(R.id.text_emailverification_header)?.takeIf { it.text.toString() == title } }
        val resend = screen.requireView().findViewById<View>(R.id.btn_emailverification_resend_verify_email)

        device.tap(resend)
        device.waitFor("the screen to say so") { screen.requireView().findViewById<View>(R.id.tv_emailverification_resend_done).takeIf { it.isShown } }

        // The backend counts one sent mail and moves the status from unverified to pending.
        assertEquals(1, account(ANNA).verificationMailsSent)
        assertEquals("pending", account(ANNA).emailStatus)
    }

    @Test
    fun acceptingTheCampaignBooksItsOption() {
        main = logIn()
        val overlay = device.waitFor("the campaign overlay") { shownOnTop<CampaignFragment>() }

        device.tap(overlay.requireView().findViewById(R.id.button_campaign_submit))
        // Polls the backend record until the SUMMER_SPECIAL option is booked.
        device.waitFor("the booking") { account(ANNA).activeOptions.firstOrNull { it.id == "SUMMER_SPECIAL" } }

        assertEquals("Das Sommer-Special ist gebucht.", device.waitFor("the success dialog") { device.dialogMessage() })
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertNull(shownOnTop<CampaignFragment>())
    }

    @Test
    fun theCardsOpenTheirScreensAndAClosedRoamingPromoStaysClosed() {
        openHome()

        assertTrue(shown(R.id.card_roaming))
        // The roaming card is closed and the home tab reloaded, so the assertion shows the closed
        // state outlives the reload.
        device.tap(view(R.id.button_roaming_close))
        refresh()
        assertFalse(shown(R.id.card_roaming))

        device.tap(view(R.id.button_active_to_price_info))
        val footnote = device.waitFor("the footnote screen") { device.shownFragment(main) as? FurtherSyveViaFragment }
        // views walks the whole footnote tree, because the price text is found by its content
        // rather than by an id.
        assertTrue(views(footnote.requireView()).any { (it as? TextView)?.text?.contains("Preis für 4 Wochen.") == true })
        main.onBackPressed()
        backToHome()

        device.tap(view(R.id.button_two_rttc_tariff_first))
        device.waitFor("the offer's tariff detail") { device.shownFragment(main) as? TariffDetailFragment }
        main.onBackPressed()
        // Back leaves the detail screen, and backToHome waits for the home view again before the
        // next card is tapped.
        backToHome()

        device.tap(view(R.id.user_header_home))
        device.waitFor("the multi-user screen") { shownOnTop<MultiUserFragment>() }
    }

    @Test
    fun thePendingTariffOpensAsPendingWithNothingToBuy() {
        account(ANNA).pendingTariffId = "SMART_S"
        account(ANNA).pendingTariffDate = LocalDate.now().plusDays(3).toString()
        openHome()

        device.tap(view(R.id.text_tariff_switch_new))
        // The tariff detail's scroll view is shown, yet it offers no buy button for a tariff that
        // is already pending.
        device.waitFor("the pending tariff's detail") { view<View>(R.id.scrollview).takeIf { it.isShown } }
        assertFalse(shown(R.id.button_buy))
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private companion object {
        // ANNA's login brings the campaign overlay. BEN's brings the email prompt, the
        // weak-password sheet and the SIM activation card.
        const val ANNA = "01761234567"
        const val BEN = "01779876543"
    }
}
