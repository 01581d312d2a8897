/*
 * Runs login and token refresh through the app's Koin graph against a MockWebServer whose
 * dispatcher answers by path. Fields set by each test steer the fake server. validToken is the
 * only token the preconditions endpoint accepts, refreshAccepted decides whether the refresh
 * endpoint returns a token or a 401, and refreshedToken overrides the token it hands out. Every
 * request is logged with its x-auth header and refresh calls are counted, so the tests can assert
 * the exact sequence.
 */
package com.lordalin.de.fonic.data.auth

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.error.RetrofitException
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.topup.domain.TopupUseCase
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.di.Modules
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * Login, token refresh on 401 (RefreshAuthenticator) and a refused session, through the app's Koin
 * graph against a server on the test-mode port.
 */
@RunWith(RobolectricTestRunner::class)
class AuthTest {

    /**
     * Reassigned on every start attempt, since a MockWebServer instance can be started only once.
     */
    private var server = MockWebServer()
    /**
     * Synchronized because the dispatcher adds entries from the server's threads while the test
     * reads the list.
     */
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var validToken = "a1"
    private var refreshAccepted = true
    private var refreshedToken: String? = null
    private var refreshCount = 0
    private lateinit var koin: Koin

    /**
     * Every fake answer is JSON with the given status, so error bodies are parsed as JSON too.
     */
    private fun json(code: Int, body: String) = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    @Before
    fun setUp() {
        // The trampoline scheduler runs IO work on the calling thread, so requests finish before
        // idle drains the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val auth = request.getHeader("x-auth")
                requests.add("${request.method} ${request.path} $auth")
                return when (request.path) {
                    "/api/v3/user/token", "/api/v2/user/token" -> json(200, """{"accessToken":"a1","refreshToken":"r1","hasWeakPassword":false}""")
                    "/api/v2/user/token/refresh" -> {
                        // Counted before the outcome is chosen, so refused refreshes are counted
                        // too.
                        refreshCount++
                        if (refreshAccepted) json(200, """{"accessToken":"${refreshedToken ?: validToken}","refreshToken":"r1"}""")
                        else json(401, """{"message":"refresh_token_invalid","userMessage":"abgelaufen","errorCode":"refresh_token_invalid"}""")
                    }
                    "/api/user/topup/pre-conditions" ->
                        if (auth == validToken) json(200, """{"balance":4.5}""") else json(401, """{"errorCode":"token_invalid"}""")
                    else -> json(404, "{}")
                }
            }
        }
        // the test mode's port; another run on this machine may hold it for a while
        for (attempt in 1..120) {
            // Up to 120 attempts are made one second apart, and the last BindException is rethrown
            // and fails setup.
            server = MockWebServer().apply { this.dispatcher = dispatcher }
            try {
                server.start(54015)
                break
            } catch (e: java.net.BindException) {
                if (attempt == 120) throw e
                Thread.sleep(1000)
            }
        }
        // The full app module graph is started for each test and stopped in tearDown, since Koin
        // refuses a second start while one is running.
        koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Application>())
            modules(Modules.getAllModules())
        }.koin
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
        RxJavaPlugins.reset()
    }

    /**
     * Runs the tasks waiting on Robolectric's paused main looper, so results posted there reach
     * the test observers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun login() {
        val login = koin.get<AuthUseCase>().login("0170 1234567", "secret", true, "Anna").test()
        idle()
        login.assertValue(AuthResponse.SUCCESS)
    }

    private fun loadPreconditions() = koin.get<TopupUseCase>().directDebitPreconditions.test().also { idle() }

    @Test
    fun loginKeepsTheTokensAndAnExpiredTokenIsRefreshedOnce() {
        login()
        val preferences = koin.get<SharedPreferencesHelper>()
        assertEquals("a1", koin.get<AuthTokenHolder>().accessToken)
        assertEquals("a1", preferences.getAccessTokenForUser("0170 1234567"))
        assertEquals("0170 1234567", koin.get<UserSessionManager>().currentUser!!.msisdn)

        validToken = "a2"
        loadPreconditions().assertValue { it.balance == 4.5f }
        // drop(1) skips the login request. The old token a1 gets a 401, the refresh is sent still
        // carrying a1, and the retry carries a2.
        assertEquals(
            listOf("GET /api/user/topup/pre-conditions a1", "POST /api/v2/user/token/refresh a1", "GET /api/user/topup/pre-conditions a2"),
            requests.drop(1)
        )
        assertEquals("a2", koin.get<AuthTokenHolder>().accessToken)
        assertEquals("a2", preferences.getAccessTokenForUser("0170 1234567"))

        // the next start restores the saved user and refreshes its token
        koin.get<UserSessionManager>().currentUser = null
        // With the current user cleared, the test expects the saved user to be restored with the
        // refreshed token a3.
        validToken = "a3"
        val start = koin.get<AuthUseCase>().refreshToken(true).test()
        idle()
        start.assertValue(AuthResponse.SUCCESS)
        assertEquals("a3", koin.get<UserSessionManager>().currentUser!!.accessToken)
    }

    @Test
    fun aRefusedRefreshMarksTheSessionInvalid() {
        login()
        val invalid = koin.get<AuthUseCase>().tokenInvalidNotifier.test()
        validToken = "a2"
        refreshAccepted = false

        val result = loadPreconditions()
        result.assertError { it is RetrofitException && it.responseCode == 401 }
        // Exactly one refresh call is expected, so a refused refresh is not repeated.
        assertEquals(1, refreshCount)
        assertTrue(invalid.values().last().tokenInvalid)
        assertTrue(koin.get<SharedPreferencesHelper>().getTokenInvalidForMsisdn("0170 1234567"))

        // Once the session is marked invalid, a start refresh is expected to report
        // CREDENTIALS_INVALID.
        val start = koin.get<AuthUseCase>().refreshToken(true).test()
        idle()
        start.assertValue(AuthResponse.CREDENTIALS_INVALID)
    }

    @Test
    fun refreshingStopsAfterFiveRetries() {
        login()
        validToken = "never"
        // Each refresh succeeds but hands out the token stale, which the preconditions endpoint
        // rejects because validToken is never. Every retry therefore still gets a 401, and the
        // count shows the refreshes stop at five.
        refreshedToken = "stale"
        loadPreconditions().assertError { it is RetrofitException && it.responseCode == 401 }
        assertEquals(5, refreshCount)
    }
}
