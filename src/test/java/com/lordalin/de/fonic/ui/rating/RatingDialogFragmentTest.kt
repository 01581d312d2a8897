package com.lordalin.de.fonic.ui.rating

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.rating.RatingPersistenceRepository
import com.lordalin.de.fonic.di.Modules
import de.fonic.lidl.R
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rating dialog's two answers: good opens the store, bad the feedback mail. */
@RunWith(RobolectricTestRunner::class)
class RatingDialogFragmentTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var dialog: RatingDialogFragment
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start().apply { reset() }
        // the application starts Koin once it is declared in the manifest
        if (KoinContextHandler.getOrNull() == null) {
            startKoin {
                androidContext(ApplicationProvider.getApplicationContext<Application>())
                modules(Modules.getAllModules())
            }
        }
        var loggedIn = false
        get(AuthUseCase::class.java).login("01761234567", "Passwort1", false).subscribe { loggedIn = true }
        idleUntil { loggedIn }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        activity = controller.setup().get()
        dialog = RatingDialogFragment.newInstance()
        dialog.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun click(id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun monthsUntilNextRating(): Int {
        val next = DateTime(get(RatingPersistenceRepository::class.java).nextRatingDate)
        return (next.year - DateTime.now().year) * 12 + next.monthOfYear - DateTime.now().monthOfYear
    }

    @Test
    fun goodThenYesOpensTheStoreAndAsksAgainInSixMonths() {
        click(R.id.rating_button_good)
        click(R.id.rating_good_button_yes)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.play_store_link), intent.dataString)
        assertEquals(6, monthsUntilNextRating())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun badThenYesOpensTheFeedbackMailWithTheCustomersAddress() {
        click(R.id.rating_button_bad)
        click(R.id.rating_bad_button_yes)
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("mailto:", mail.selector!!.dataString)
        assertEquals(activity.getString(R.string.settings_contact_intent_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("anna@example.org") && body.contains("01761234567"))
        assertEquals(6, monthsUntilNextRating())
    }

    @Test
    fun badThenNoOpensNothingAndAsksAgainInTwoMonths() {
        click(R.id.rating_button_bad)
        click(R.id.rating_bad_button_no)

        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(2, monthsUntilNextRating())
        assertFalse(dialog.isAdded)
    }
}
