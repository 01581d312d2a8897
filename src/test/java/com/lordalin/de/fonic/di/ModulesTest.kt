/*
 * Checks the app's dependency setup. Every Koin definition in Modules.getAllModules() must resolve
 * to an instance. HostHelper in test mode must point each of its URLs at port 54015 on this
 * machine.
 */
package com.lordalin.de.fonic.di

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModulesTest {

    /**
     * Stops Koin after each test, because startKoin throws while a global Koin instance is still
     * running.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun everyDefinitionResolves() {
        val koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Application>())
            modules(Modules.getAllModules())
        }.koin
        // Collects every root-scope definition of all modules, to be resolved one by one by type
        // and qualifier.
        val definitions = Modules.getAllModules().flatMap { it.rootScope.definitions }
        // More than 40 keeps the loop from passing trivially if the definition list came back
        // empty or partial.
        assertTrue(definitions.size > 40)
        // Each definition gets EmailVerificationStatus.NONE as its parameter, for those that take
        // one, and the type's name is the failure message.
        definitions.forEach { definition ->
            assertNotNull(definition.primaryType.toString(), koin.get<Any>(definition.primaryType, definition.qualifier) { parametersOf(EmailVerificationStatus.NONE) })
        }
    }

    @Test
    fun testModeSendsEveryUrlToThisMachine() {
        val local = "http://localhost:54015/"
        // Constructing HostHelper with true switches test mode on, and the static URLs follow it
        // too, as the getBaseUrl check shows.
        val hostHelper = HostHelper(true)
        assertEquals(local + "api/", HostHelper.getBaseUrl())
        // Every builder and URL property must start with the local prefix, including one given an
        // outside https address; the URL itself is the failure message.
        listOf(
            hostHelper.attractifyActUrl, hostHelper.attractifyActionsUrl, hostHelper.attractifyTrackUrl,
            hostHelper.getChatActiveUrl(), hostHelper.getChatAvailabilityUrl()[0], hostHelper.buildCampaignLink("/x"),
            HostHelper.getWebUrl("t", "/page"), HostHelper.getRoamingLink("42"), HostHelper.getTariffHeaderImageUrl("/i.png"),
            HostHelper.appendMsisdnAndAppModeToUrl("https://example.org/p", "0170"), HostHelper.customerDataUrl,
            HostHelper.featureFlagsUrl, HostHelper.getFootnoteUrl(3), HostHelper.campaignUrl, HostHelper.spinWheelUrl
        ).forEach { assertTrue(it, it.startsWith(local)) }
    }
}
