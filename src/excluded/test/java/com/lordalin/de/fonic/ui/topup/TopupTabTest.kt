package com.lordalin.de.fonic.ui.topup

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.di.Modules
import de.fonic.lidl.R
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The top-up tab against the backend stand-in, as the user drives it: the seeded account
 * 01761234567 (12.50 EUR, bank data, comfort payment on, monthly auto top-up at the beginning of
 * the month) and 01779876543 (no bank data).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TopupTabTest {

    private val server = Backend.start()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server.reset()
        if (KoinContextHandler.getOrNull() == null) {
            startKoin {
                androidContext(RuntimeEnvironment.getApplication())
                modules(Modules.getAllModules())
            }
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun seededVoucherRaisesTheBalanceOnceAndASecondUseIsRefused() {
        openTopupTab(ANNA, "Passwort1")
        assertEquals("12,50 €", text(R.id.topup_balance))

        type(R.id.edit_text_voucher, "123456789012")
        tap(R.id.button_voucher_submit)
        assertEquals(string(R.string.topup_voucher_success), dialogMessage())
        assertEquals(27.5, server.state().account(ANNA).balance, 0.001)
        assertEquals(1, host().widgetsUpdated)
        closeDialog()

        type(R.id.edit_text_voucher, "123456789012")
        tap(R.id.button_voucher_submit)
        assertEquals("Dieser Aufladecode wurde bereits eingelöst.", dialogMessage())
        assertEquals(27.5, server.state().account(ANNA).balance, 0.001)
        closeDialog()

        pullToRefresh()
        assertEquals("27,50 €", text(R.id.topup_balance))
    }

    @Test
    fun malformedVoucherIsRefusedByTheFormWithoutARequest() {
        openTopupTab(ANNA, "Passwort1")

        type(R.id.edit_text_voucher, "12345678901")
        assertFalse(view<Button>(R.id.button_voucher_submit).isEnabled)

        type(R.id.edit_text_voucher, "12345678901234567")
        assertFalse(view<Button>(R.id.button_voucher_submit).isEnabled)
        assertEquals(string(R.string.input_too_many_chars_error), view<TextInputLayout>(R.id.text_input_layout_voucher).error)

        type(R.id.edit_text_voucher, "1234567890123456")
        assertTrue(view<Button>(R.id.button_voucher_submit).isEnabled)
        assertNull(view<TextInputLayout>(R.id.text_input_layout_voucher).error)

        assertTrue(server.state().requests().none { it.startsWith("POST /api/user/topup/voucher") })
        assertEquals(12.5, server.state().account(ANNA).balance, 0.001)
    }

    @Test
    fun spokenVoucherFillsTheFormWithItsDigits() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openTopupTab(ANNA, "Passwort1")

        tap(R.id.button_voucher_voice_input)
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, prompt.intent.action)
        val result = Intent().putStringArrayListExtra(
            RecognizerIntent.EXTRA_RESULTS, arrayListOf("1234 5678 9012 3456", "1234")
        )
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, result)
        settle()

        assertEquals("1234567890123456", view<EditText>(R.id.edit_text_voucher).text.toString())
        assertTrue(view<Button>(R.id.button_voucher_submit).isEnabled)
    }

    @Test
    fun directDebitOfTheChosenAmountRaisesTheBalance() {
        openTopupTab(ANNA, "Passwort1")

        // The first three allowed amounts (15, 20, 25, 30, 50) get a button.
        assertEquals("15 €", text(R.id.button_direct_debit_left))
        assertEquals("20 €", text(R.id.button_direct_debit_middle))
        assertEquals("25 €", text(R.id.button_direct_debit_right))
        assertFalse(view<Button>(R.id.button_direct_debit_submit).isEnabled)

        tap(R.id.button_direct_debit_middle)
        assertTrue(view<Button>(R.id.button_direct_debit_submit).isEnabled)
        tap(R.id.button_direct_debit_submit)

        assertEquals(string(R.string.topup_direct_debit_success), dialogMessage())
        assertEquals(32.5, server.state().account(ANNA).balance, 0.001)
        assertEquals(1, host().widgetsUpdated)
    }

    @Test
    fun missingBankDataLeadsToTheUserDataScreen() {
        server.state().setEncryptedLoginMsisdn(BEN)
        openTopupTab(BEN, "Geheim123")

        assertEquals(View.GONE, view<View>(R.id.container_direct_debit).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.button_direct_debit_setup).visibility)
        tap(R.id.button_direct_debit_setup)

        assertEquals("com.lordalin.de.fonic.ui.userdata.UserDataFragment", host().opened.single().javaClass.name)
    }

    @Test
    fun monthlyAutoTopupShowsItsDayAndAmount() {
        server.state().account(ANNA).autoTopup.time = "middle"
        server.state().account(ANNA).autoTopup.amount = "20"
        openTopupTab(ANNA, "Passwort1")

        assertEquals(View.VISIBLE, view<View>(R.id.container_auto_topup_cancel).visibility)
        assertEquals(
            "Dein Guthaben wird jeden Monat zur Monatsmitte um 20,00 € aufgeladen.",
            text(R.id.text_view_auto_topup_setup)
        )
    }

    @Test
    fun autoTopupCancelledThenSetUpByBalanceShowsInThePreconditions() {
        openTopupTab(ANNA, "Passwort1")
        assertEquals(
            "Dein Guthaben wird jeden Monat zum Monatsanfang um 15,00 € aufgeladen.",
            text(R.id.text_view_auto_topup_setup)
        )

        tap(R.id.button_auto_topup_cancel)
        assertEquals(string(R.string.topup_auto_success_cancel), dialogMessage())
        assertNull(server.state().account(ANNA).autoTopup)
        closeDialog()
        assertEquals(string(R.string.topup_auto_none), text(R.id.text_view_auto_topup_message))

        tap(R.id.button_auto_topup_setup)
        view<SwitchCompat>(R.id.check_auto_topup_balance_switch).isChecked = true
        tap(R.id.button_auto_topup_submit)
        assertEquals(string(R.string.topup_auto_success_setup), dialogMessage())
        assertEquals("balance", server.state().account(ANNA).autoTopup.type)
        closeDialog()
        assertEquals(string(R.string.topup_auto_balance), text(R.id.text_view_auto_topup_message))

        // Switched off, the same form cancels it again.
        tap(R.id.button_auto_topup_setup)
        assertTrue(view<SwitchCompat>(R.id.check_auto_topup_balance_switch).isChecked)
        view<SwitchCompat>(R.id.check_auto_topup_balance_switch).isChecked = false
        tap(R.id.button_auto_topup_submit)
        assertEquals(string(R.string.topup_auto_success_cancel), dialogMessage())
        assertNull(server.state().account(ANNA).autoTopup)
        closeDialog()
        assertEquals(string(R.string.topup_auto_none), text(R.id.text_view_auto_topup_message))
    }

    @Test
    fun comfortPaymentCancelledThenSetUpShowsInThePreconditions() {
        openTopupTab(ANNA, "Passwort1")

        tap(R.id.button_comfort_deactivate)
        assertEquals(string(R.string.topup_comfort_success_cancel), dialogMessage())
        assertFalse(server.state().account(ANNA).comfortPayment)
        closeDialog()

        tap(R.id.button_comfort_topup_submit)
        assertEquals(string(R.string.topup_comfort_success_setup), dialogMessage())
        assertTrue(server.state().account(ANNA).comfortPayment)
        closeDialog()
        assertEquals(View.VISIBLE, view<View>(R.id.button_comfort_deactivate).visibility)
    }

    // region the host and the user's hands

    private fun openTopupTab(msisdn: String, password: String) {
        var loggedIn = false
        KoinJavaComponent.get(AuthUseCase::class.java)
            .login(msisdn, password, true)
            .subscribe({ loggedIn = true }, { throw AssertionError("login failed", it) })
        waitUntil("login") { loggedIn }
        activity = Robolectric.buildActivity(TopupTestHost::class.java).setup().get()
        waitForPreconditions()
    }

    private fun host() = activity as TopupTestHost

    private fun waitForPreconditions() {
        waitUntil("the top-up preconditions") {
            !view<SwipeRefreshLayout>(R.id.topup_swipe_refresh_container).isRefreshing &&
                activity.findViewById<View>(R.id.container_direct_debit) != null
        }
        settle()
    }

    private fun pullToRefresh() {
        val refresh = view<SwipeRefreshLayout>(R.id.topup_swipe_refresh_container)
        refresh.isRefreshing = true
        // SwipeRefreshLayout tells its listener only about a drag; the listener is what the drag calls.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitForPreconditions()
    }

    private fun <T : View> view(id: Int): T =
        activity.findViewById<T>(id) ?: throw AssertionError("no view ${activity.resources.getResourceEntryName(id)}")

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun string(id: Int) = activity.getString(id)

    private fun type(id: Int, text: String) {
        view<EditText>(id).apply {
            requestFocus()
            setText(text)
        }
        settle()
    }

    private fun tap(id: Int) {
        val button = view<View>(id)
        assertTrue("${activity.resources.getResourceEntryName(id)} is enabled", button.isEnabled)
        button.performClick()
        // SafeClickListener ignores a second tap within a second of the first.
        looper.idleFor(Duration.ofSeconds(2))
    }

    private fun dialog(): Dialog {
        waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun dialogMessage(): String =
        dialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun closeDialog() {
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        waitForPreconditions()
    }

    private fun settle() {
        looper.idleFor(Duration.ofMillis(500))
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            looper.idleFor(Duration.ofMillis(50))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; requests " + server.state().requests())
            Thread.sleep(10)
        }
    }

    // endregion

    companion object {
        const val ANNA = "01761234567"
        const val BEN = "01779876543"

        /** Frees the stand-in's port for the tests that serve it themselves. */
        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.start().stop()
    }
}
