package com.lordalin.de.fonic.ui.account

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.postbox.PostboxUsecase
import com.lordalin.de.fonic.ui.login.LoginActivity
import com.lordalin.de.fonic.ui.main.MainActivity
import com.lordalin.de.fonic.ui.userdata.UserDataFragment
import de.fonic.lidl.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.android.ext.koin.androidContext
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.di.Modules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

/**
 * The account tab, its user data and postbox screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTabTest {

    private lateinit var backend: Backend
    private lateinit var activity: MainActivity

    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    @Before
    fun setUp() {
        backend = Backend.start().apply { reset() }
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Application>())
            modules(Modules.getAllModules())
        }
        // the device's browser, for the pages the app opens
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.addActivityIfNotPresent(browser)
        packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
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
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun logIn(msisdn: String = ANNA, password: String = "Passwort1") {
        // the stand-in cannot read the encrypted login body; it signs in the number named here
        backend.state().setEncryptedLoginMsisdn(msisdn)
        var done = false
        koin<AuthUseCase>().login(msisdn, password, true).subscribe({ done = true }, { throw it })
        waitFor("login") { done }
    }

    private fun openAccountTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menu_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)

    private fun webAccessToken(): String {
        val url = URL(backend.baseUrl() + "v2/user/token/web-access?token=" + koin<AuthTokenHolder>().accessToken)
        return Regex("\"webAccessToken\"\\s*:\\s*\"([^\"]+)\"").find(url.readText())!!.groupValues[1]
    }

    @Test
    fun rowOpensItsPageWithTheWebAccessToken() {
        logIn()
        openAccountTab()

        view<View>(R.id.ll_change_password).performClick()
        var started: Intent? = null
        waitFor("the page") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }

        val page = started!!.data!!
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("localhost", page.host)
        assertEquals("/selfcare/kennwort-aendern", page.path)
        assertEquals(webAccessToken(), page.getQueryParameter("token"))
    }

    private fun openUserData() {
        activity.openFragment(UserDataFragment.newInstance(false, true, UserDataFragment.SOURCE_DIRECT_DEBIT))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun submitIban(iban: String) {
        view<EditText>(R.id.edittext_account_id).setText(iban)
        view<View>(R.id.button_bankdata_submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun mandatePreviewRows(): Map<String, String> {
        view<View>(R.id.text_show_sepa_mandate).performClick()
        waitFor("the mandate preview") { activity.findViewById<View>(R.id.container_mandate) != null }
        val container = view<android.view.ViewGroup>(R.id.container_mandate)
        return (0 until container.childCount).map { container.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.preview_key_text).text.toString() to
                it.findViewById<TextView>(R.id.preview_value_text).text.toString()
        }
    }

    @Test
    fun validIbanIsStoredAndComesBack() {
        logIn(BEN, "Geheim123")
        openAccountTab()
        openUserData()

        submitIban("DE45 1203 0000 1234 5678 90")
        waitFor("the bank data") { backend.state().account(BEN).bankData != null }
        assertEquals("DE45120300001234567890", backend.state().account(BEN).bankData.accountId)

        activity.onBackPressedDispatcher.onBackPressed()
        openUserData()
        assertEquals("DE45120300001234567890", mandatePreviewRows()[activity.getString(R.string.preview_mandate_iban)])
    }

    @Test
    fun invalidIbanIsRefusedByTheFormWithoutARequest() {
        logIn(BEN, "Geheim123")
        openAccountTab()
        openUserData()
        val before = backend.state().requests().size

        submitIban("DE45120300001234567891")

        assertEquals(activity.getString(R.string.ud_accountid_validation_error), view<TextInputLayout>(R.id.til_iban).error)
        assertTrue(backend.state().requests().drop(before).none { it.contains("bank-data") })
        assertNull(backend.state().account(BEN).bankData)
    }

    @Test
    fun mandatePreviewShowsTheStoredBankData() {
        logIn()
        openAccountTab()
        openUserData()
        val stored = backend.state().account(ANNA).bankData

        val rows = mandatePreviewRows()

        assertEquals(stored.accountId, rows[activity.getString(R.string.preview_mandate_iban)])
        assertEquals(stored.bankId, rows[activity.getString(R.string.preview_mandate_bic)])
        assertEquals(stored.bankName, rows[activity.getString(R.string.preview_mandate_bank)])
        assertEquals(stored.mandateReference, rows[activity.getString(R.string.preview_mandate_reference)])
        assertEquals(backend.state().account(ANNA).name, rows[activity.getString(R.string.preview_mandate_owner)])
    }

    @Test
    fun postboxDocumentIsListedOpenedAndDeleted() {
        logIn()
        runBlocking { koin<PostboxUsecase>().addOrReplace("Smart M", "DOC-1", "%PDF-1.4".toByteArray()) }
        openAccountTab()

        view<View>(R.id.ll_postbox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = view<RecyclerView>(R.id.postbox_list)
        waitFor("the postbox") { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Vertragszusammenfassung - Smart M", row.findViewById<TextView>(R.id.text_postbox_item_desc).text.toString())

        row.performClick()
        var started: Intent? = null
        waitFor("the viewer") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("content", started!!.data!!.scheme)
        assertEquals(activity.packageName + ".provider", started!!.data!!.authority)
        assertTrue(started!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        swipeLeft(list, list.getChildAt(0))
        waitFor("the deletion") { runBlocking { koin<PostboxUsecase>().getForUser() }.isEmpty() }
        waitFor("the empty postbox") { list.adapter!!.itemCount == 0 }
    }

    private fun swipeLeft(list: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, time: Long) {
            val event = MotionEvent.obtain(start, time, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val from = row.width - 10f
        send(MotionEvent.ACTION_DOWN, from, start)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, from - step * row.width / 10f, start + step * 10L)
        send(MotionEvent.ACTION_UP, from - row.width, start + 110)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun logoutEndsAtTheLoginScreenWithTheTokenGone() {
        logIn()
        openAccountTab()
        val token = koin<AuthTokenHolder>().accessToken
        assertNotNull(token)

        view<View>(R.id.button_logout).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertNull(koin<AuthTokenHolder>().accessToken)
        waitFor("the backend logout") { backend.state().requests().any { it.endsWith("/api/logout") } }
    }

    private companion object {
        const val ANNA = "01761234567"
        const val BEN = "01779876543"
    }
}
