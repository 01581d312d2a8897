package com.lordalin.de.fonic.ui.userdata

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import de.fonic.lidl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.android.ext.koin.androidContext
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.di.Modules
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * User data (bank data, SEPA mandate preview) against the backend stand-in, in a plain host that
 * pushes the screens the way the main activity's openFragment does.
 */
@RunWith(RobolectricTestRunner::class)
class UserDataTest {

    /** The part of the main activity's contract these screens use: it shows the fragments pushed. */
    class Host : AppCompatActivity(), MainActivityInteractionListener {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        }
        override fun openFragment(fragment: Fragment) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit()
        }
        override fun openDialogFragment(dialogFragment: DialogFragment) = dialogFragment.show(supportFragmentManager, null)
        override fun openLink(url: String, forceOpenExternal: Boolean) {}
        override fun updateWidgets() {}
        override fun gotoLoginActivity() {}
        override fun gotoBookableContentView() {}
        override fun gotoTariffDetail(setupData: TariffDetailSetupData) {}
        override fun gotoTopupView() {}
        override fun switchToHelpTab() {}
        override fun recreateAfterThemeChange() {}
        override fun clearStack() {}
    }

    private lateinit var backend: Backend
    private lateinit var activity: Host

    @Before
    fun setUp() {
        backend = Backend.start().apply { reset() }
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Application>())
            modules(Modules.getAllModules())
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: " + backend.state().requests() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun logIn(msisdn: String, password: String) {
        // the stand-in cannot read the encrypted login body; it signs in the number named here
        backend.state().setEncryptedLoginMsisdn(msisdn)
        var done = false
        KoinJavaComponent.get(AuthUseCase::class.java).login(msisdn, password, true).subscribe({ done = true }, { throw it })
        waitFor("login") { done }
        activity = Robolectric.buildActivity(Host::class.java).setup().get()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)

    private fun openUserData() {
        activity.openFragment(UserDataFragment.newInstance(false, true, UserDataFragment.SOURCE_DIRECT_DEBIT))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun submitIban(iban: String) {
        view<EditText>(R.id.edittext_account_id).setText(iban)
        view<View>(R.id.button_bankdata_submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the mandate preview from the bank data form; its rows, label to value. */
    private fun mandatePreviewRows(): Map<String, String> {
        view<View>(R.id.text_show_sepa_mandate).performClick()
        waitFor("the mandate preview") { activity.findViewById<View>(R.id.container_mandate) != null }
        val container = view<ViewGroup>(R.id.container_mandate)
        return (0 until container.childCount).map { container.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.preview_key_text).text.toString() to
                it.findViewById<TextView>(R.id.preview_value_text).text.toString()
        }
    }

    @Test
    fun validIbanIsStoredAndComesBack() {
        logIn(BEN, "Geheim123")
        openUserData()

        submitIban("DE45 1203 0000 1234 5678 90")
        waitFor("the bank data") { backend.state().account(BEN).bankData != null }
        assertEquals("DE45120300001234567890", backend.state().account(BEN).bankData.accountId)

        activity.supportFragmentManager.popBackStack()
        openUserData()
        val rows = mandatePreviewRows()
        assertEquals("DE45120300001234567890", rows[activity.getString(R.string.preview_mandate_iban)])
        assertEquals("BYLADEM1001", rows[activity.getString(R.string.preview_mandate_bic)])
    }

    @Test
    fun invalidIbanIsRefusedByTheFormWithoutARequest() {
        logIn(BEN, "Geheim123")
        openUserData()
        val before = backend.state().requests().size

        submitIban("DE45120300001234567891")

        assertEquals(activity.getString(R.string.ud_accountid_validation_error), view<TextInputLayout>(R.id.til_iban).error)
        assertTrue(backend.state().requests().drop(before).none { it.contains("bank-data") })
        assertNull(backend.state().account(BEN).bankData)
    }

    @Test
    fun mandatePreviewShowsTheStoredBankData() {
        logIn(ANNA, "Passwort1")
        openUserData()
        val account = backend.state().account(ANNA)

        val rows = mandatePreviewRows()

        assertEquals(account.bankData.accountId, rows[activity.getString(R.string.preview_mandate_iban)])
        assertEquals(account.bankData.bankId, rows[activity.getString(R.string.preview_mandate_bic)])
        assertEquals(account.bankData.bankName, rows[activity.getString(R.string.preview_mandate_bank)])
        assertEquals(account.bankData.mandateReference, rows[activity.getString(R.string.preview_mandate_reference)])
        assertEquals(account.name, rows[activity.getString(R.string.preview_mandate_owner)])
    }

    private companion object {
        const val ANNA = "01761234567"
        const val BEN = "01779876543"
    }
}
