/*
 * Robolectric tests of start and login, driven from the launcher activity. They cover the first
 * start, login by button and by the keyboard's done key, auto-login with a saved login, the form's
 * own checks, the server's refusal and biometric unlock. Tests follow the activities with
 * device.next and count token requests in the backend's request log. authRequests keeps every call
 * to the token endpoint, loginRequests leaves out refresh calls, and REFRESH is the call that an
 * auto or biometric start makes. The private helpers act as a user would.
 */
package com.lordalin.de.fonic.ui.startup

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.login.LoginActivity
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * The start as a phone runs it: the launcher activity from the manifest, Koin from the
 * Application class, the backend stand-in on localhost.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class StartTest {

    private val device = AppDevice()
    private val backend = device.backend

    @After
    fun tearDown() = device.close()

    @Test
    fun firstStartGoesToLogin() {
        assertTrue(device.next(device.launch()) is LoginActivity)
        // A first start has nothing saved to refresh, so no token request goes out.
        assertEquals(emptyList<String>(), authRequests())
    }

    @Test
    fun loginWithTheRightNumberAndPasswordReachesMain() {
        val login = device.next(device.launch())

        submit(login, "01761234567", "Passwort1")

        assertTrue(device.next(login) is MainActivity)
        // Exactly one token request that is not a refresh.
        assertEquals(1, loginRequests().size)
    }

    @Test
    fun theKeyboardsDoneKeySendsTheForm() {
        val login = device.next(device.launch())

        fillIn(login, "01761234567", "Passwort1")
        // The done action on the password field sends the form without a tap on the button.
        login.findViewById<EditText>(R.id.login_edittext_password).onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertTrue(device.next(login) is MainActivity)
    }

    @Test
    fun autoLoginWithASavedLoginGoesToMain() {
        logInAndSave()
        // The saved login must outlive restartApp so that the next launch skips the form.
        device.restartApp()

        assertTrue(device.next(device.launch()) is MainActivity)
        // A saved login is used through the refresh call, not a new password login.
        assertTrue(authRequests().contains(REFRESH))
    }

    @Test
    fun theLoginFormsOwnChecksShowTheirErrorAndSendNothing() {
        val login = device.next(device.launch())
        val submit = login.findViewById<Button>(R.id.button_submit)
        val msisdn = login.findViewById<EditText>(R.id.login_edittext_msisdn)
        val password = login.findViewById<EditText>(R.id.login_edittext_password)
        val wrongNumber = login.getString(R.string.login_error_incorrect_msisdn)

        // a malformed number: its error once the field is left, and the form cannot be sent
        fillIn(login, "12345", "Passwort1")
        // Moving focus into the number field and then away from it is what triggers the number's
        // check.
        msisdn.requestFocus()
        password.requestFocus()
        device.idle()
        assertEquals(wrongNumber, error(login, R.id.login_til_msisdn))
        assertFalse(submit.isEnabled)
        // A tap on the disabled button must send nothing, which the checks at the end confirm.
        device.tap(submit)

        // an empty number, sent from the keyboard
        fillIn(login, "", "Passwort1")
        // IME_NULL is the action an enter key reports; it tries to send the form even though the
        // number is empty.
        password.onEditorAction(EditorInfo.IME_NULL)
        device.idle()
        assertEquals(wrongNumber, error(login, R.id.login_til_msisdn))

        // a too-short password
        fillIn(login, "01761234567", "abc")
        assertFalse(submit.isEnabled)
        device.tap(submit)

        device.waitMillis(500)
        // After all three attempts, no token request has been made and no activity has been
        // started.
        assertEquals(emptyList<String>(), authRequests())
        assertEquals(null, shadowOf(login).nextStartedActivity?.component?.className)
    }

    @Test
    fun theServersRefusalShowsItsDialog() {
        // With no number to sign in, the backend refuses the login.
        backend.state().setEncryptedLoginMsisdn(null)
        val login = device.next(device.launch())

        submit(login, "01761234567", "Falsch123")

        // The refusal text comes from the server, in German.
        assertEquals("Rufnummer oder Passwort ist falsch.", device.waitFor("the error dialog") { device.dialogMessage() })
        assertEquals(1, loginRequests().size)
        assertEquals(null, shadowOf(login).nextStartedActivity?.component?.className)
    }

    @Test
    fun biometricUnlockAtStartGoesOnToMain() {
        logInAndSave()
        // Biometrics are switched on in preferences before the restart, so the next start asks for
        // the prompt first.
        KoinContextHandler.get().get<SharedPreferencesHelper>().biometricAuthEnabled = true
        device.restartApp()

        val startup = device.launch()
        device.waitFor("the biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() }
        // No refresh goes out until the prompt succeeds.
        assertFalse(authRequests().contains(REFRESH))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()

        assertTrue(device.next(startup) is MainActivity)
        assertTrue(authRequests().contains(REFRESH))
    }

    // region the user's hands

    /** A login with the "save" switch on, through the start and the login form, up to Main. */
    private fun logInAndSave() {
        val login = device.next(device.launch())
        val save = login.findViewById<TextView>(R.id.switch_save_credentials)
        // A tap flips the switch, so it is tapped only when it is off.
        if (!(save as Checkable).isChecked) device.tap(save)
        submit(login, "01761234567", "Passwort1")
        assertTrue(device.next(login) is MainActivity)
    }

    private fun submit(login: Activity, msisdn: String, password: String) {
        fillIn(login, msisdn, password)
        device.tap(login.findViewById<Button>(R.id.button_submit))
    }

    private fun fillIn(activity: Activity, msisdn: String, password: String) {
        activity.findViewById<EditText>(R.id.login_edittext_msisdn).setText(msisdn)
        activity.findViewById<EditText>(R.id.login_edittext_password).setText(password)
        device.idle()
    }

    private fun error(activity: Activity, layoutId: Int) =
        activity.findViewById<TextInputLayout>(layoutId).error?.toString()

    private fun authRequests() = backend.state().requests().filter { it.contains("/user/token") }

    /**
     * Login requests are the token requests that are not refresh calls.
     */
    private fun loginRequests() = authRequests().filter { !it.contains("refresh") }

    // endregion

    private companion object {
        const val REFRESH = "POST /api/v2/user/token/refresh"
    }
}
