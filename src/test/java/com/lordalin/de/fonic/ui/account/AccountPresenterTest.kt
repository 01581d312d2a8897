package com.lordalin.de.fonic.ui.account

import android.os.Looper
import backend.Backend
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.error.ErrorKind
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The account screen's log out against the backend stand-in: one login ends the session and goes to
 * the login screen, several open the logout dialog.
 */
@RunWith(RobolectricTestRunner::class)
class AccountPresenterTest {

    private class View : AccountView {
        val calls = ArrayList<String>()
        override fun showLogoutDialog() { calls.add("logout dialog") }
        override fun setUserInfo(fonicUser: FonicUser) { calls.add("user " + fonicUser.msisdn) }
        override fun gotoLoginActivity() { calls.add("login") }
        override fun showErrorView(errorKind: ErrorKind) {}
    }

    private lateinit var backend: Backend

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

    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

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
        koin<AuthUseCase>().login(msisdn, password, true).subscribe({ done = true }, { throw it })
        waitFor("login $msisdn") { done }
    }

    @Test
    fun logoutWithOneLoginEndsAtTheLoginScreenWithTheTokenGone() {
        logIn("01761234567", "Passwort1")
        val presenter = koin<AccountPresenter>()
        val view = View()
        presenter.bindView(view)
        presenter.onFragmentActive()

        presenter.logout()

        assertEquals(listOf("user 01761234567", "login"), view.calls)
        assertNull(koin<AuthTokenHolder>().accessToken)
        assertNull(koin<UserSessionManager>().currentUser)
        waitFor("the backend logout") { backend.state().requests().any { it.endsWith(" /api/logout") } }
    }

    @Test
    fun logoutWithSeveralLoginsOpensTheLogoutDialog() {
        logIn("01761234567", "Passwort1")
        logIn("01779876543", "Geheim123")
        val presenter = koin<AccountPresenter>()
        val view = View()
        presenter.bindView(view)

        presenter.logout()

        assertEquals(listOf("logout dialog"), view.calls)
        assertTrue(koin<AuthTokenHolder>().accessToken != null)
    }
}
