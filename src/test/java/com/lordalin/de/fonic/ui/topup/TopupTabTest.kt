/*
 * Robolectric tests that drive the top-up tab of MainActivity with taps and typed text, then check
 * both the screen and the account data held in device.backend.state(). Every test first calls
 * openTopupTab, which logs in, gets past the first screen that login brings up and waits for the
 * tab's data to load. The helpers below then act on main, the activity that openTopupTab stores.
 * tap fails on a disabled view and lets the main looper run on by two seconds after each tap.
 * closeDialog waits until the tab is loaded again, so the step after a dialog never meets a
 * refresh still running.
 */
package com.lordalin.de.fonic.ui.topup

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import campaign.CampaignFragment
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.emailverification.EmailVerificationDataHolder
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.emailverification.EmailVerificationFragment
import com.lordalin.de.fonic.ui.home.HomeFragment
import com.lordalin.de.fonic.ui.main.MainActivity
import com.lordalin.de.fonic.ui.userdata.UserDataFragment
import de.fonic.lidl.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The top-up tab from MainActivity against the backend stand-in: the seeded account
 * 01761234567 (12.50 EUR, bank data, comfort payment on, monthly auto top-up at the beginning of
 * the month) and 01779876543 (no bank data).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w411dp-h891dp")
class TopupTabTest {

    /**
     * JUnit builds a new instance of the class for every test method, so each test gets its own
     * AppDevice. The tests seed and check the account data of its backend.
     */
    private val device = AppDevice()
    /**
     * Set only by openTopupTab. Every view lookup goes through it, so calling a helper before
     * openTopupTab throws on the uninitialized lateinit.
     */
    private lateinit var main: MainActivity

    /**
     * Runs after every test, passed or failed, so the device is closed even when an assertion has
     * thrown.
     */
    @After
    fun tearDown() = device.close()

    @Test
    fun seededVoucherRaisesTheBalanceOnceAndASecondUseIsRefused() {
        openTopupTab(ANNA, "Passwort1")
        assertEquals("12,50 €", text(R.id.topup_balance))
        // Counts the widget update broadcasts sent so far. Redeeming the voucher must send at
        // least one more, since a changed balance has to reach the widgets.
        val widgetUpdates = widgetUpdates()

        type(R.id.edit_text_voucher, "123456789012")
        tap(R.id.button_voucher_submit)
        assertEquals(string(R.string.topup_voucher_success), dialogMessage())
        // The seeded balance is 12.50 and 12.50 + 15 = 27.5, so the seed's code for these twelve
        // digits is worth 15.
        assertEquals(27.5, device.backend.state().account(ANNA).balance, 0.001)
        assertTrue(widgetUpdates() > widgetUpdates)
        closeDialog()

        // The same code a second time must be refused with the backend's own message and leave the
        // balance at 27.5.
        type(R.id.edit_text_voucher, "123456789012")
        tap(R.id.button_voucher_submit)
        assertEquals("Dieser Aufladecode wurde bereits eingelöst.", dialogMessage())
        assertEquals(27.5, device.backend.state().account(ANNA).balance, 0.001)
        closeDialog()

        // A refresh must show the new balance in German format, with a decimal comma and the euro
        // sign after the number.
        pullToRefresh()
        assertEquals("27,50 €", text(R.id.topup_balance))
    }

    @Test
    fun malformedVoucherIsRefusedByTheFormWithoutARequest() {
        openTopupTab(ANNA, "Passwort1")

        // 11 digits is one fewer than the 12 that the first test submits, so the button stays
        // disabled.
        type(R.id.edit_text_voucher, "12345678901")
        assertFalse(view<Button>(R.id.button_voucher_submit).isEnabled)

        // 17 digits is one more than the 16-digit code accepted below, so the button stays off and
        // the layout shows the too-many-characters error.
        type(R.id.edit_text_voucher, "12345678901234567")
        assertFalse(view<Button>(R.id.button_voucher_submit).isEnabled)
        assertEquals(string(R.string.input_too_many_chars_error), view<TextInputLayout>(R.id.text_input_layout_voucher).error)

        // 16 digits is in range: the button turns on and the error goes back to null.
        type(R.id.edit_text_voucher, "1234567890123456")
        assertTrue(view<Button>(R.id.button_voucher_submit).isEnabled)
        assertNull(view<TextInputLayout>(R.id.text_input_layout_voucher).error)

        // No recorded request path contains topup/voucher and the balance is unchanged, so the
        // length checks run in the form alone.
        assertTrue(device.backend.state().requests().none { it.contains("topup/voucher") })
        assertEquals(12.5, device.backend.state().account(ANNA).balance, 0.001)
    }

    @Test
    fun spokenVoucherFillsTheFormWithItsDigits() {
        // Granted up front, so no permission request comes between the tap and the recognizer
        // intent the test expects.
        shadowOf(device.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openTopupTab(ANNA, "Passwort1")

        tap(R.id.button_voucher_voice_input)
        // No speech recognizer runs here. The test takes the activity-for-result that the tap
        // started and answers it itself.
        val prompt = shadowOf(main).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, prompt.intent.action)
        // The result holds two candidates. The field must end up with the first one without its
        // spaces, the 16 digits asserted below.
        val result = Intent().putStringArrayListExtra(
            RecognizerIntent.EXTRA_RESULTS, arrayListOf("1234 5678 9012 3456", "1234")
        )
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, result)
        // Gives the result handling half a second before the field is read.
        device.waitMillis(500)

        assertEquals("1234567890123456", view<EditText>(R.id.edit_text_voucher).text.toString())
        assertTrue(view<Button>(R.id.button_voucher_submit).isEnabled)
    }

    /**
     * Up to the photo: ML Kit's text recognizer is native Android code that cannot load on the JVM
     * (UnsatisfiedLinkError on its worker thread), so the recognition itself does not run here.
     */
    @Test
    fun aVoucherIsPhotographedIntoTheAppsPicturesThroughItsFileProvider() {
        shadowOf(device.app).grantPermissions(Manifest.permission.CAMERA)
        // Registers an activity for ACTION_IMAGE_CAPTURE with the default category, so the tap
        // finds a camera app to start.
        val camera = ComponentName("device.camera", "device.camera.Camera")
        shadowOf(device.app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(device.app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        openTopupTab(ANNA, "Passwort1")

        tap(R.id.button_voucher_camera_input)
        val shot = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        @Suppress("DEPRECATION")
        val output = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("de.fonic.lidl.provider", output.authority)
        // No photo is ever taken, yet the file already exists in the app's external Pictures
        // folder. The app creates it before it starts the camera.
        assertTrue(File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).exists())
    }

    @Test
    fun directDebitOfTheChosenAmountRaisesTheBalance() {
        openTopupTab(ANNA, "Passwort1")

        // The first three allowed amounts (15, 20, 25, 30, 50) get a button.
        assertEquals("15 €", text(R.id.button_direct_debit_left))
        assertEquals("20 €", text(R.id.button_direct_debit_middle))
        assertEquals("25 €", text(R.id.button_direct_debit_right))
        // Submit stays disabled until an amount button is chosen.
        assertFalse(view<Button>(R.id.button_direct_debit_submit).isEnabled)

        // Picking 20 € enables submit. The seeded balance of 12.50 plus 20 gives the 32.5 checked
        // below.
        tap(R.id.button_direct_debit_middle)
        assertTrue(view<Button>(R.id.button_direct_debit_submit).isEnabled)
        tap(R.id.button_direct_debit_submit)

        assertEquals(string(R.string.topup_direct_debit_success), dialogMessage())
        assertEquals(32.5, device.backend.state().account(ANNA).balance, 0.001)
    }

    @Test
    fun missingBankDataLeadsToTheUserDataScreen() {
        // This account has no bank data, so the direct debit box is gone and the setup button
        // takes its place.
        openTopupTab(BEN, "Geheim123")

        assertEquals(View.GONE, view<View>(R.id.container_direct_debit).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.button_direct_debit_setup).visibility)
        tap(R.id.button_direct_debit_setup)

        // The tap must end on the UserDataFragment, the form where bank data is entered.
        device.waitFor("the user data screen") { device.shownFragment(main) as? UserDataFragment }
    }

    @Test
    fun monthlyAutoTopupShowsItsDayAndAmount() {
        // Changed before login so the first load carries it. The time "middle" reads as
        // Monatsmitte and the amount "20" as 20,00 €.
        device.backend.state().account(ANNA).autoTopup.time = "middle"
        device.backend.state().account(ANNA).autoTopup.amount = "20"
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
        // The seeded setting is monthly, at the beginning of the month, 15 €.
        assertEquals(
            "Dein Guthaben wird jeden Monat zum Monatsanfang um 15,00 € aufgeladen.",
            text(R.id.text_view_auto_topup_setup)
        )

        tap(R.id.button_auto_topup_cancel)
        assertEquals(string(R.string.topup_auto_success_cancel), dialogMessage())
        // Cancelling sets the account's autoTopup to null, not to an empty object.
        assertNull(device.backend.state().account(ANNA).autoTopup)
        closeDialog()
        assertEquals(string(R.string.topup_auto_none), text(R.id.text_view_auto_topup_message))

        // Set up again with only the balance switch on, the backend stores the type "balance".
        tap(R.id.button_auto_topup_setup)
        view<SwitchCompat>(R.id.check_auto_topup_balance_switch).isChecked = true
        tap(R.id.button_auto_topup_submit)
        assertEquals(string(R.string.topup_auto_success_setup), dialogMessage())
        assertEquals("balance", device.backend.state().account(ANNA).autoTopup.type)
        closeDialog()
        assertEquals(string(R.string.topup_auto_balance), text(R.id.text_view_auto_topup_message))

        // Switched off, the same form cancels it again.
        tap(R.id.button_auto_topup_setup)
        // The form opens with the switch already on, matching the stored type.
        assertTrue(view<SwitchCompat>(R.id.check_auto_topup_balance_switch).isChecked)
        view<SwitchCompat>(R.id.check_auto_topup_balance_switch).isChecked = false
        tap(R.id.button_auto_topup_submit)
        assertEquals(string(R.string.topup_auto_success_cancel), dialogMessage())
        assertNull(device.backend.state().account(ANNA).autoTopup)
        closeDialog()
        assertEquals(string(R.string.topup_auto_none), text(R.id.text_view_auto_topup_message))
    }

    @Test
    fun comfortPaymentCancelledThenSetUpShowsInThePreconditions() {
        openTopupTab(ANNA, "Passwort1")

        // Deactivating comfort payment sets the account's flag to false.
        tap(R.id.button_comfort_deactivate)
        assertEquals(string(R.string.topup_comfort_success_cancel), dialogMessage())
        assertFalse(device.backend.state().account(ANNA).comfortPayment)
        closeDialog()

        // With comfort payment off, the submit button here must be enabled (tap asserts it), and
        // it turns the flag back on.
        tap(R.id.button_comfort_topup_submit)
        assertEquals(string(R.string.topup_comfort_success_setup), dialogMessage())
        assertTrue(device.backend.state().account(ANNA).comfortPayment)
        closeDialog()
        // The deactivate button is visible again once comfort payment is on.
        assertEquals(View.VISIBLE, view<View>(R.id.button_comfort_deactivate).visibility)
    }

    // region the user's hands

    /**
     * Launcher, login (the stand-in signs in the number it is told to: it cannot read the
     * encrypted body), the home tab's first load done (Anna's campaign overlay closed), and the
     * top-up tab.
     */
    private fun openTopupTab(msisdn: String, password: String) {
        // Must happen before logIn sends the login request, or the wrong account would be signed
        // in.
        device.backend.state().setEncryptedLoginMsisdn(msisdn)
        // The holder is reached through its class rather than the device, so its flag is cleared
        // by hand before each login.
        EmailVerificationDataHolder.verificationDialogWasShown = false
        main = device.logIn(msisdn, password)
        // The two seeded accounts land on different first screens: ANNA on a campaign overlay that
        // has to be closed, BEN on an email prompt. Either has to be waited out before the tab
        // switch.
        if (msisdn == ANNA) {
            val overlay = device.waitFor("the campaign overlay") { device.shownFragment(main) as? CampaignFragment }
            device.tap(overlay.requireView().findViewById(R.id.button_campaign_close))
            device.waitFor("the overlay to close") { device.shownFragment(main) as? HomeFragment }
        } else {
            // Ben's home load puts its email prompt on the home tab (on whichever tab is shown)
            device.waitFor("the email prompt") { device.shownFragment(main) as? EmailVerificationFragment }
        }
        // openTab must land on a TopupFragment. After that, the tab's first load is awaited.
        assertTrue(device.openTab(main, R.id.menu_topup) is TopupFragment)
        waitForPreconditions()
    }

    /**
     * Counts the update broadcasts the app has sent so far. Callers compare a count taken before
     * an action with one taken after it.
     */
    private fun widgetUpdates() =
        shadowOf(device.app).broadcastIntents.count { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }

    private fun waitForPreconditions() {
        // The block gives true once the spinner is off and the direct debit container exists, and
        // null until then, which keeps waitFor waiting.
        device.waitFor("the top-up preconditions") {
            true.takeIf {
                !view<SwipeRefreshLayout>(R.id.topup_swipe_refresh_container).isRefreshing &&
                    main.findViewById<View>(R.id.container_direct_debit) != null
            }
        }
        // A further 300 ms after loading, before the caller reads any views.
        device.waitMillis(300)
    }

    private fun pullToRefresh() {
        val refresh = view<SwipeRefreshLayout>(R.id.topup_swipe_refresh_container)
        // The spinner is turned on as a drag would turn it on, so the wait below sees it go off
        // when the reload ends.
        refresh.isRefreshing = true
        // SwipeRefreshLayout tells its listener only about a drag; the listener is what the drag calls.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitForPreconditions()
    }

    /**
     * A missing view fails with an AssertionError that names its resource entry, rather than a
     * NullPointerException later on.
     */
    private fun <T : View> view(id: Int): T =
        main.findViewById<T>(id) ?: throw AssertionError("no view ${main.resources.getResourceEntryName(id)}")

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun string(id: Int) = main.getString(id)

    private fun type(id: Int, text: String) {
        // Focus comes first, as when a user types. setText replaces the whole content rather than
        // appending to it.
        view<EditText>(id).apply {
            requestFocus()
            setText(text)
        }
        // Idles the device, so the form's reaction to the text is in place when the caller checks
        // the button or error.
        device.idle()
    }

    private fun tap(id: Int) {
        val button = view<View>(id)
        // Tapping a disabled view would silently do nothing. This assertion turns that into a
        // failure naming the view.
        assertTrue("${main.resources.getResourceEntryName(id)} is enabled", button.isEnabled)
        device.tap(button)
        // SafeClickListener ignores a second tap within a second of the first (the device's clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * Waits for the dialog that the last action opened and returns its message.
     */
    private fun dialogMessage(): String = device.waitFor("a dialog") { device.dialogMessage() }

    private fun closeDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After OK, the device idles and the tab must be loaded again before the next step runs.
        device.idle()
        waitForPreconditions()
    }

    // endregion

    private companion object {
        /**
         * The two seeded numbers. ANNA has bank data and a campaign overlay; BEN has neither bank
         * data nor an email.
         */
        const val ANNA = "01761234567"
        const val BEN = "01779876543"
    }
}
