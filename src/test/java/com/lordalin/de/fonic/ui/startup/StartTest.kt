package com.lordalin.de.fonic.ui.startup

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.ui.login.LoginActivity
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

/**
 * The start (J1-J3) as a phone runs it: the launcher activity from the manifest, Koin from the
 * Application class, the backend stand-in on localhost.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class StartTest {

    private lateinit var backend: Backend
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        backend = Backend.start()
        backend.reset()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun firstStartGoesToLogin() {
        assertTrue(next(launch()) is LoginActivity)
        assertEquals(emptyList<String>(), authRequests())
    }

    @Test
    fun loginWithTheRightNumberAndPasswordReachesMain() {
        val login = next(launch())

        submit(login, "01761234567", "Passwort1")

        assertTrue(next(login) is MainActivity)
        assertEquals(1, loginRequests().size)
    }

    @Test
    fun autoLoginWithASavedLoginGoesToMain() {
        logInAndSave()
        restartApp()

        assertTrue(next(launch()) is MainActivity)
        assertTrue(authRequests().contains(REFRESH))
    }

    @Test
    fun theLoginFormsOwnChecksShowTheirErrorAndSendNothing() {
        val login = next(launch())
        val submit = login.findViewById<Button>(R.id.button_submit)
        val msisdn = login.findViewById<EditText>(R.id.login_edittext_msisdn)
        val password = login.findViewById<EditText>(R.id.login_edittext_password)
        val wrongNumber = login.getString(R.string.login_error_incorrect_msisdn)

        // a malformed number: its error once the field is left, and the form cannot be sent
        fillIn(login, "12345", "Passwort1")
        msisdn.requestFocus()
        password.requestFocus()
        idle()
        assertEquals(wrongNumber, error(login, R.id.login_til_msisdn))
        assertFalse(submit.isEnabled)
        tap(submit)

        // an empty number, sent from the keyboard
        fillIn(login, "", "Passwort1")
        password.onEditorAction(EditorInfo.IME_NULL)
        idle()
        assertEquals(wrongNumber, error(login, R.id.login_til_msisdn))

        // a too-short password
        fillIn(login, "01761234567", "abc")
        assertFalse(submit.isEnabled)
        tap(submit)

        waitMillis(500)
        assertEquals(emptyList<String>(), authRequests())
        assertEquals(null, shadowOf(login).nextStartedActivity?.component?.className)
    }

    @Test
    fun theServersRefusalShowsItsDialog() {
        backend.state().setEncryptedLoginMsisdn(null)
        val login = next(launch())

        submit(login, "01761234567", "Falsch123")

        assertEquals("Rufnummer oder Passwort ist falsch.", waitFor("the error dialog") { dialogMessage() })
        assertEquals(1, loginRequests().size)
        assertEquals(null, shadowOf(login).nextStartedActivity?.component?.className)
    }

    @Test
    fun biometricUnlockAtStartGoesOnToMain() {
        logInAndSave()
        KoinContextHandler.get().get<SharedPreferencesHelper>().biometricAuthEnabled = true
        restartApp()

        val startup = launch()
        waitFor("the biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() }
        assertFalse(authRequests().contains(REFRESH))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()

        assertTrue(next(startup) is MainActivity)
        assertTrue(authRequests().contains(REFRESH))
    }

    // region the device

    /** The launcher icon: the manifest's MAIN/LAUNCHER activity. */
    private fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        return start(intent.setClassName(app.packageName, info.name))
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The activity that [from] starts next, started as the system would. */
    private fun next(from: Activity): Activity =
        start(waitFor("an activity started by ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity })

    /** A new process on the same storage: the Application, and with it Koin, starts again. */
    private fun restartApp() {
        stopKoin()
        app.onCreate()
    }

    /** A login with the "save" switch on, through the start and the login form, up to Main. */
    private fun logInAndSave() {
        val login = next(launch())
        val save = login.findViewById<TextView>(R.id.switch_save_credentials)
        if (!(save as Checkable).isChecked) tap(save)
        submit(login, "01761234567", "Passwort1")
        assertTrue(next(login) is MainActivity)
    }

    private fun submit(login: Activity, msisdn: String, password: String) {
        fillIn(login, msisdn, password)
        tap(login.findViewById<Button>(R.id.button_submit))
    }

    /** A touch: a disabled view takes none. */
    private fun tap(view: android.view.View) {
        if (view.isEnabled) view.performClick()
    }

    private fun fillIn(activity: Activity, msisdn: String, password: String) {
        activity.findViewById<EditText>(R.id.login_edittext_msisdn).setText(msisdn)
        activity.findViewById<EditText>(R.id.login_edittext_password).setText(password)
        idle()
    }

    private fun error(activity: Activity, layoutId: Int) =
        activity.findViewById<TextInputLayout>(layoutId).error?.toString()

    private fun dialogMessage() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun authRequests() = backend.state().requests().filter { it.contains("/user/token") }

    private fun loginRequests() = authRequests().filter { !it.contains("refresh") }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitMillis(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until [value] has an answer: network answers and timers come from other threads. */
    private fun <T> waitFor(what: String, timeoutMillis: Long = 30_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    // endregion

    private companion object {
        const val REFRESH = "POST /api/v2/user/token/refresh"
    }
}
