/*
 * Robolectric tests drive the account tab of a logged-in MainActivity through AppDevice and check
 * what leaves it: the intents it starts, the postbox read back through PostboxUsecase, the token
 * in AuthTokenHolder and the requests the backend recorded. Each test first calls openAccountTab,
 * which sets main, so view() and shadowOf(main) only work after it. Dependencies come from the
 * Koin graph through the reified koin helper, so tests read the same instances the screens use.
 * setUp runs before any login, and tearDown closes the device after every test.
 */
package com.lordalin.de.fonic.ui.account

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.postbox.PostboxUsecase
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogFragment
import com.lordalin.de.fonic.ui.login.LoginActivity
import com.lordalin.de.fonic.ui.main.MainActivity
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.Duration

/**
 * The account tab from MainActivity against the backend stand-in: a self-service row
 * opened with the web access token, the postbox, log out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AccountTabTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own device and
     * backend state.
     */
    private val device = AppDevice()
    private lateinit var main: MainActivity

    /**
     * Resolves T by its Java class from the global Koin context; reified keeps the type at the
     * call site, so callers write koin<AuthTokenHolder>().
     */
    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    @Before
    fun setUp() {
        device.installBrowser()
        // no campaign covers the tabs
        device.backend.state().account(ANNA).campaigns.clear()
    }

    @After
    fun tearDown() = device.close()

    private fun openAccountTab() {
        main = device.logIn()
        device.openTab(main, R.id.menu_account)
    }

    private fun <T : View> view(id: Int): T = main.findViewById<T>(id)

    @Test
    fun rowOpensItsPageWithTheWebAccessToken() {
        openAccountTab()

        device.tap(view(R.id.ll_change_password))
        // waitFor retries the lambda until it returns non-null; nextStartedActivity removes the
        // intent it returns, so a later call would not see it again.
        val started = device.waitFor("the page") { shadowOf(main).nextStartedActivity }

        val page = started.data!!
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("localhost", page.host)
        assertEquals("/selfcare/kennwort-aendern", page.path)
        // Passes only if the backend answers a second request with the same access token with the
        // same web access token.
        assertEquals(webAccessToken(), page.getQueryParameter("token"))
    }

    private fun webAccessToken(): String {
        // Calls the backend directly, outside the app, with the current access token as a query
        // parameter; the path is appended with no slash, so baseUrl must end with one.
        val url = URL(device.backend.baseUrl() + "v2/user/token/web-access?token=" + koin<AuthTokenHolder>().accessToken)
        // Takes the webAccessToken field from the JSON body with a regex; if the field is missing,
        // find returns null and the !! throws.
        return Regex("\"webAccessToken\"\\s*:\\s*\"([^\"]+)\"").find(url.readText())!!.groupValues[1]
    }

    @Test
    fun postboxDocumentIsListedOpenedAndDeleted() {
        openAccountTab()
        // Seeds one document before the postbox opens, so the list is expected to show exactly one
        // row.
        runBlocking { koin<PostboxUsecase>().addOrReplace("Smart M", "DOC-1", "%PDF-1.4".toByteArray()) }

        device.tap(view(R.id.ll_postbox))
        // Waits until the list exists and has exactly one attached child; childCount counts
        // laid-out views, not adapter items.
        val list = device.waitFor("the postbox") { main.findViewById<RecyclerView?>(R.id.postbox_list)?.takeIf { it.childCount == 1 } }
        val row = list.getChildAt(0)
        assertEquals("Vertragszusammenfassung - Smart M", row.findViewById<TextView>(R.id.text_postbox_item_desc).text.toString())

        device.tap(row)
        val started = device.waitFor("the viewer") { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("content", started.data!!.scheme)
        // The document is shared through a content provider whose authority is the package name
        // plus .provider, with read permission granted to the viewer.
        assertEquals(main.packageName + ".provider", started.data!!.authority)
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        swipeLeft(list, list.getChildAt(0))
        // The swipe deletes the document; both the stored data and the adapter are awaited, since
        // either can lag behind the other.
        device.waitFor("the deletion") { runBlocking { koin<PostboxUsecase>().getForUser() }.takeIf { it.isEmpty() } }
        device.waitFor("the empty postbox") { list.adapter!!.takeIf { it.itemCount == 0 } }
    }

    private fun swipeLeft(list: RecyclerView, row: View) {
        // row.top is relative to the RecyclerView that receives the events, so y is the row's
        // vertical centre in the list's coordinates.
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        // Every event shares the same downTime; recycle returns the event to the pool, and idle
        // lets the main looper handle what the touch triggered.
        fun send(action: Int, x: Float, time: Long) {
            val event = MotionEvent.obtain(start, time, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            device.idle()
        }
        // Starts 10 px inside the right edge and moves left in ten steps of a tenth of the width,
        // 10 ms apart; with a width of 1000 the moves run 890, 790 … -10, and UP lands at -10 at
        // 110 ms.
        val from = row.width - 10f
        send(MotionEvent.ACTION_DOWN, from, start)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, from - step * row.width / 10f, start + step * 10L)
        send(MotionEvent.ACTION_UP, from - row.width, start + 110)
        // Advances the main looper clock two seconds so the swipe animation and any delayed
        // removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun logoutWithOneLoginEndsAtTheLoginScreenWithTheTokenGone() {
        openAccountTab()
        assertNotNull(koin<AuthTokenHolder>().accessToken)

        device.tap(view(R.id.button_logout))

        // device.next returns the activity main started; main must also be finishing, so the tab
        // is not left behind the login screen.
        assertTrue(device.next(main) is LoginActivity)
        assertTrue(main.isFinishing)
        assertNull(koin<AuthTokenHolder>().accessToken)
        // The backend logout may arrive after the token is cleared, so it is awaited; requests are
        // recorded as a method, a space and the path.
        device.waitFor("the backend logout") { device.backend.state().requests().lastOrNull { it.endsWith(" /api/logout") } }
    }

    @Test
    fun logoutWithSeveralLoginsOpensTheLogoutDialog() {
        openAccountTab()
        // a second login on this device
        device.backend.state().setEncryptedLoginMsisdn(BEN)
        var done = false
        // Logs in through the use case, not the UI; success sets the flag, and an error is
        // rethrown from the subscriber.
        koin<AuthUseCase>().login(BEN, "Geheim123", true).subscribe({ done = true }, { throw it })
        device.waitFor("the second login") { done.takeIf { it } }

        device.tap(view(R.id.button_logout))

        device.waitFor("the logout dialog") { main.supportFragmentManager.fragments.firstOrNull { it is LogoutDialogFragment } }
        // With two logins the button only shows the dialog: the token stays and no activity is
        // started.
        assertNotNull(koin<AuthTokenHolder>().accessToken)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    private companion object {
        const val ANNA = "01761234567"
        const val BEN = "01779876543"
    }
}
