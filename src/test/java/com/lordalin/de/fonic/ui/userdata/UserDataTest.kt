/*
 * Robolectric tests that reach the user data screen two ways: from a tariff booking on the tariffs
 * tab and from the bank data button on the top-up tab. They check what the form submits, what the
 * account then holds in the backend state and what the mandate preview shows. Each test logs in
 * the account that has no email and no bank data. view, findText and clickable look up views in
 * main, the activity that logIn stores.
 */
package com.lordalin.de.fonic.ui.userdata

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * User data from MainActivity against the backend stand-in, for the seed's account without
 * email and bank data: asked for by a tariff booking (email, then bank data, the SEPA mandate
 * preview) and by the top-up tab (bank data, checked with iban4j).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w411dp-h2000dp")
class UserDataTest {

    private val device = AppDevice()
    /**
     * A getter, so each use reads the backend's current state rather than a value captured at
     * construction.
     */
    private val state get() = device.backend.state()
    private lateinit var main: MainActivity

    @After
    fun tearDown() = device.close()

    @Test
    fun aBookingAsksForTheEmailThenTheBankDataAndStoresThem() {
        logIn()
        device.openTab(main, R.id.menu_tariffs)
        // clickable climbs from the "Smart L" text to the nearest ancestor with a click listener,
        // and that ancestor takes the tap.
        device.tap(clickable(device.waitFor("the catalogue") { findText(main.window.decorView, "Smart L") }))
        device.tap(device.waitFor("the contract summary") { view<View?>(R.id.button_document_save)?.takeIf { it.isShown } })
        device.waitFor("the summary saved") { view<View>(R.id.text_document_saved).takeIf { it.isShown } }
        device.tap(view(R.id.switch_agb))
        // One second of looper time passes between switching on the terms and tapping Buy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        device.tap(view(R.id.button_buy))

        // the email first; the mandate preview then carries it
        device.waitFor("the user data") { device.shownFragment(main) as? UserDataFragment }
        view<EditText>(R.id.edittext_email).setText("ben@example.org")
        device.tap(view(R.id.button_submit_email))
        // Submitting the email moves the flow on to the bank data form, and the account's email is
        // stored by then.
        device.waitFor("the bank data form") { view<View>(R.id.edittext_account_id).takeIf { it.isShown } }
        assertEquals("ben@example.org", state.account(BEN).email)
        assertEquals("ben@example.org", mandatePreviewRows()[main.getString(R.string.preview_mandate_email)])
        // The preview opened by mandatePreviewRows covers the form. Back returns to it.
        main.onBackPressed()
        device.waitFor("the bank data form again") { view<View?>(R.id.edittext_account_id)?.takeIf { it.isShown } }

        // Typed with spaces; the stored accountId has them removed.
        submitIban("DE45 1203 0000 1234 5678 90")
        val thanks = device.waitFor("the thanks") { device.dialogMessage() }
        assertEquals(main.getString(R.string.dialog_ud_text_book_tariff), thanks)
        assertEquals("DE45120300001234567890", state.account(BEN).bankData.accountId)
        // No BIC was typed, yet the stored bank data carries one that matches the IBAN.
        assertEquals("BYLADEM1001", state.account(BEN).bankData.bankId)
    }

    @Test
    fun aValidIbanFromTheTopupTabIsStoredAndShownThere() {
        openBankDataForm()

        submitIban("DE45120300001234567890")
        device.waitFor("the thanks") { device.dialogMessage() }
        assertEquals("DE45120300001234567890", state.account(BEN).bankData.accountId)
        // Closes the thanks dialog by its OK text.
        tapInDialog(main.getString(R.string.ok))

        // With bank data stored, tapping the direct debit header opens a dialog naming the IBAN
        // and the bank.
        device.tap(device.waitFor("the direct debit with bank data") { view<View?>(R.id.text_view_direct_debit_header)?.takeIf { it.isShown } })
        val message = device.waitFor("the bank account") { device.dialogMessage() }
        assertTrue(message, message.contains("DE45120300001234567890") && message.contains("Deutsche Kreditbank"))
    }

    @Test
    fun anInvalidIbanIsRefusedByTheFormWithoutARequest() {
        openBankDataForm()
        // Requests made before the submit are skipped, so only what the invalid IBAN caused is
        // checked.
        val before = state.requests().size

        // The valid IBAN with its last digit changed from 0 to 1. The mod-97 check no longer gives
        // 1, so the form refuses it and shows the validation error.
        submitIban("DE45120300001234567891")

        assertEquals(main.getString(R.string.ud_accountid_validation_error), view<TextInputLayout>(R.id.til_iban).error)
        assertTrue(state.requests().drop(before).none { it.contains("bank-data") })
        assertNull(state.account(BEN).bankData)
    }

    @Test
    fun theMandatePreviewStaysWhenTheScreenTurns() {
        openBankDataForm()
        val rows = mandatePreviewRows()
        // recreate replaces the activity, so main must point to the new one before its views are
        // read.
        main = device.recreate(main) as MainActivity
        // previewRows rather than mandatePreviewRows: the preview must already be open after
        // recreation, without a new tap.
        assertEquals(rows, previewRows())
    }

    private fun logIn() {
        // the stand-in signs the encrypted login in as this account
        state.setEncryptedLoginMsisdn(BEN)
        main = device.logIn(BEN, "Geheim123")
    }

    private fun openBankDataForm() {
        logIn()
        device.openTab(main, R.id.menu_topup)
        device.tap(device.waitFor("the bank data button") { view<View?>(R.id.button_auto_topup_setup_bank_data)?.takeIf { it.isShown } })
        device.waitFor("the user data") { device.shownFragment(main) as? UserDataFragment }
    }

    /**
     * Unchecked cast. With a nullable T, a missing view comes back as null, which the ?. chains in
     * the waitFor blocks rely on.
     */
    private fun <T : View?> view(id: Int): T = main.findViewById<View>(id) as T

    private fun submitIban(iban: String) {
        view<EditText>(R.id.edittext_account_id).setText(iban)
        device.tap(view(R.id.button_bankdata_submit))
    }

    /** Opens the mandate preview from the bank data form; its rows, label to value. */
    private fun mandatePreviewRows(): Map<String, String> {
        device.tap(view(R.id.text_show_sepa_mandate))
        return previewRows()
    }

    private fun previewRows(): Map<String, String> {
        val container = device.waitFor("the mandate preview") { view<ViewGroup?>(R.id.container_mandate)?.takeIf { it.childCount > 0 } }
        // Each child row gives one label-to-value pair. With associate, a repeated label keeps its
        // last value.
        return (0 until container.childCount).map { container.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.preview_key_text).text.toString() to
                it.findViewById<TextView>(R.id.preview_value_text).text.toString()
        }
    }

    private fun tapInDialog(text: String) {
        // Takes the newest dialog, and only once it is showing.
        val dialog = device.waitFor("a dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        device.tap(findText(dialog.window!!.decorView, text)!!)
    }

    /**
     * Depth-first search that returns the first shown TextView whose whole text equals the given
     * string, or null.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Starts with the view itself, then walks up its parents to the first one with a click
     * listener.
     */
    private fun clickable(view: View): View = if (view.hasOnClickListeners()) view else clickable(view.parent as View)

    private companion object {
        const val BEN = "01779876543"
    }
}
