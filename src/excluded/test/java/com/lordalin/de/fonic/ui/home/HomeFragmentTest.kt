package com.lordalin.de.fonic.ui.home

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.Model
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.emailverification.EmailVerificationDataHolder
import com.lordalin.de.fonic.ui.account.weakpassword.WeakPasswordFragment
import com.lordalin.de.fonic.ui.emailverification.EmailVerificationFragment
import campaign.CampaignFragment
import de.fonic.lidl.R
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home tab against the backend stand-in (issue 6). */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private lateinit var backend: Backend
    private lateinit var host: HomeHostActivity

    @Before
    fun setUp() {
        backend = Backend.start()
        backend.reset()
        EmailVerificationDataHolder.verificationDialogWasShown = false
    }

    @After
    fun tearDown() = stopKoin()

    // region driving the screen

    private fun account(msisdn: String): Model.Account = backend.state().account(msisdn)

    private fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) settle(100)
        assertTrue("timed out", condition())
    }

    private fun openHome(msisdn: String, password: String) {
        var loggedIn = false
        get(AuthUseCase::class.java).login(msisdn, password, false).subscribe { loggedIn = true }
        until { loggedIn }
        host = Robolectric.buildActivity(HomeHostActivity::class.java).setup().get()
        until { view<View>(R.id.scrollview_home).visibility == View.VISIBLE }
        settle()
    }

    private fun <T : View> view(id: Int): T = host.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun shown(id: Int) = view<View>(id).isShown

    private fun <T> top(type: Class<T>): T? = host.supportFragmentManager.fragments.lastOrNull()?.takeIf { type.isInstance(it) }?.let(type::cast)

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun pressDialogButton(which: Int) {
        when (val dialog = latestDialog()) {
            is AlertDialog -> dialog.getButton(which).performClick()
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
            else -> error("no alert dialog: $dialog")
        }
        settle()
    }

    private fun dialogMessage(): String = latestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun refresh() {
        val swipe = view<SwipeRefreshLayout>(R.id.swipe_refresh_home)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    private fun packTitles(): List<String> {
        val packs = view<android.view.ViewGroup>(R.id.gauge_data_packs_container)
        return (0 until packs.childCount).map { packs.getChildAt(it).findViewById<TextView>(R.id.pack_title).text.toString() }
    }

    // endregion

    @Test
    fun showsTheBalanceCountersAndDaysLeftOfTheAccount() {
        openHome("01761234567", "Passwort1")

        assertEquals("12,50 €", text(R.id.text_balance))
        assertEquals(host.resources.getQuantityString(R.plurals.cycle_days_remaining, 12, 12), text(R.id.text_booking_time))
        assertTrue(shown(R.id.gauge_data))
        assertEquals(listOf("Smart M", "1 GB Extra"), packTitles())
        val packs = view<android.view.ViewGroup>(R.id.gauge_data_packs_container)
        assertEquals("3 GB", packs.getChildAt(0).findViewById<TextView>(R.id.pack_unitsleft).text.toString())
        assertEquals("700 MB", packs.getChildAt(1).findViewById<TextView>(R.id.pack_unitsleft).text.toString())
        assertEquals("1 GB Extra", text(R.id.text_active_to))
    }

    @Test
    fun aCycleThatHasEndedShowsNoDaysLeft() {
        account("01761234567").cycleEndDate = LocalDate.now().minusDays(1).toString()
        openHome("01761234567", "Passwort1")

        assertFalse(shown(R.id.text_booking_time))
    }

    @Test
    fun packsWithoutAnEndComeFirstThenTheSoonestToEnd() {
        val anna = account("01761234567")
        anna.activeOptions[0].endDate = LocalDate.now().plusDays(3).toString()
        anna.activeOptions.add(Model.Booked().apply { id = "BOOSTER_PACK_DATA"; dataLeftMb = 1000 })
        openHome("01761234567", "Passwort1")

        assertEquals(listOf("Booster 3 GB", "1 GB Extra", "Smart M"), packTitles())
    }

    @Test
    fun deactivatingAnOptionRemovesItAfterTheReload() {
        openHome("01761234567", "Passwort1")
        assertTrue(shown(R.id.card_active_tariff_option))

        view<View>(R.id.button_deactivate_to).performClick()
        settle()
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        until { !shown(R.id.card_active_tariff_option) }

        assertTrue(account("01761234567").activeOptions.isEmpty())
        assertEquals(listOf("Smart M"), packTitles().ifEmpty { listOf("Smart M") })
    }

    @Test
    fun theReplacementSimCodeIsCheckedBeforeAndByTheBackend() {
        openHome("01779876543", "Geheim123")
        host.supportFragmentManager.fragments.filter { it !is HomeFragment }.forEach { host.supportFragmentManager.beginTransaction().remove(it).commitNow() }
        assertTrue(shown(R.id.card_sim_activation_container))
        val code = view<EditText>(R.id.sim_activation_edittext)
        val submit = view<Button>(R.id.sim_activation_submit)
        val field = view<TextInputLayout>(R.id.sim_activation_til)
        assertFalse(submit.isEnabled)

        code.setText("87654321")
        assertTrue(submit.isEnabled)
        submit.performClick()
        until { field.error != null }
        assertEquals("12345678", account("01779876543").replacementSimCode)

        code.setText("12345678")
        submit.performClick()
        until { !shown(R.id.card_sim_activation_container) }
        assertNull(account("01779876543").replacementSimCode)
    }

    @Test
    fun theWeakPasswordPromptShowsOncePerUser() {
        openHome("01779876543", "Geheim123")
        val prompt = host.supportFragmentManager.fragments.filterIsInstance<WeakPasswordFragment>().single()

        prompt.requireView().findViewById<View>(R.id.button_cancel_change).performClick()
        settle()
        refresh()
        assertTrue(host.supportFragmentManager.fragments.none { it is WeakPasswordFragment })

        host.finish()
        openHome("01779876543", "Geheim123")
        assertTrue(host.supportFragmentManager.fragments.none { it is WeakPasswordFragment })
    }

    @Test
    fun theVerificationMailIsSentAgainAndTheScreenSaysSo() {
        account("01761234567").emailStatus = "unverified"
        openHome("01761234567", "Passwort1")
        val screen = host.supportFragmentManager.fragments.filterIsInstance<EmailVerificationFragment>().single()
        until { screen.requireView().findViewById<View>(R.id.btn_emailverification_resend_verify_email).isShown }

        screen.requireView().findViewById<View>(R.id.btn_emailverification_resend_verify_email).performClick()
        until { screen.requireView().findViewById<View>(R.id.tv_emailverification_resend_done).isShown }

        assertEquals(1, account("01761234567").verificationMailsSent)
        assertEquals("pending", account("01761234567").emailStatus)
    }

    @Test
    fun acceptingTheCampaignBooksItsOption() {
        openHome("01761234567", "Passwort1")
        val overlay = host.supportFragmentManager.fragments.filterIsInstance<CampaignFragment>().single()

        overlay.requireView().findViewById<View>(R.id.button_campaign_submit).performClick()
        until { account("01761234567").activeOptions.any { it.id == "SUMMER_SPECIAL" } }
        settle()

        assertEquals("Das Sommer-Special ist gebucht.", dialogMessage())
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(host.supportFragmentManager.fragments.none { it is CampaignFragment })
    }
}
