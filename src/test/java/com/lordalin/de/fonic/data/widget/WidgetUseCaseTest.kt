/*
 * Drives WidgetUseCase with a fake WidgetApi whose response is swapped step by step, a real
 * WidgetRepository and shared preferences. A failed or erroring unforced load returns the last
 * successful HomeInfoResponse, and a forced one throws HomeInfoLoadException. When nothing has
 * loaded yet, even an unforced failure throws. A successful load also records the active tariff id
 * in preferences.
 */
package com.lordalin.de.fonic.data.widget

import android.app.Application
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.ActiveTariffTrackingUseCase
import com.lordalin.de.fonic.data.tracking.SentryHelper
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class WidgetUseCaseTest {

    /**
     * The fake's current answer; it starts by throwing an IOException, so the first load has
     * nothing to fall back on.
     */
    private var answer: () -> Response<HomeInfoResponse> = { throw java.io.IOException("offline") }

    private val api = object : WidgetApi {
        override suspend fun getWidgetData(url: String, token: String): Response<HomeInfoResponse> = answer()
    }

    private val preferences = SharedPreferencesHelper(PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()))
    private val useCase = WidgetUseCase(
        WidgetRepository(api),
        preferences,
        ActiveTariffTrackingUseCase(preferences, SentryHelper(ApplicationProvider.getApplicationContext<Application>(), preferences))
    )

    /**
     * Parses a minimal home info JSON for the given tariff id; its balance of 7.5 is what the
     * final fallback check reads.
     */
    private fun home(tariffId: String) = Gson().fromJson(
        """{"activeTariffId":"$tariffId","balance":7.5,"cycleDaysLeft":3,"activeBrandCode":"b","quotaUpgradeTariffOptions":[]}""",
        HomeInfoResponse::class.java
    )

    /**
     * Calls the use case with a fixed token and blocks until it returns; force decides whether the
     * cached result may replace a failed load.
     */
    private fun load(force: Boolean) = runBlocking { useCase.getHomeInfoWidget("token", force) }

    @Test
    fun aFailedLoadFallsBackToTheLastGoodOneUnlessForced() {
        // Nothing has loaded yet, so even an unforced failure throws.
        assertThrows(WidgetUseCase.HomeInfoLoadException::class.java) { load(false) }

        answer = { Response.success(home("t1")) }
        assertEquals("t1", load(false).activeTariffId)
        assertEquals("t1", preferences.getLastKnownActiveTariffId())

        // An HTTP 500 with an empty JSON body is handled like a failure: unforced returns the
        // cached t1, forced throws.
        answer = { Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}")) }
        assertEquals("t1", load(false).activeTariffId)
        assertThrows(WidgetUseCase.HomeInfoLoadException::class.java) { load(true) }

        answer = { throw java.io.IOException("offline") }
        // A later IOException still yields the cached response, with the balance 7.5 from home().
        assertEquals(7.5f, load(false).balance)
    }
}
