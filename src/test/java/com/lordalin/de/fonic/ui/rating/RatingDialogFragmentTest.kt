/*
 * Robolectric tests of RatingDialogFragment over MainActivity. setUp logs in, relaunches the app
 * APP_SHOULD_BE_OPENED_COUNTER times, visits the topup and help tabs, goes back to status, then
 * waits for the dialog and keeps it. Each test clicks through the dialog's two steps. It then
 * checks the started intent and, through monthsUntilNextRating, the next rating date stored in
 * RatingPersistenceRepository.
 */
package com.lordalin.de.fonic.ui.rating

import android.content.Intent
import android.os.Looper
import android.view.View
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.rating.APP_SHOULD_BE_OPENED_COUNTER
import com.lordalin.de.fonic.data.rating.RatingPersistenceRepository
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The rating dialog: home opens it once the app has been started often enough and other
 * screens were seen; good opens the store, bad the feedback mail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RatingDialogFragmentTest {

    private val device = AppDevice()
    /**
     * Reassigned on every relaunch, so it holds the MainActivity of the last launch.
     */
    private lateinit var activity: MainActivity
    private lateinit var dialog: RatingDialogFragment

    /** A saved login, as many starts as the rating waits for, two other tabs, back home: the dialog. */
    @Before
    fun setUp() {
        device.logIn()
        repeat(APP_SHOULD_BE_OPENED_COUNTER) {
            device.restartApp()
            activity = device.next(device.launch()) as MainActivity
        }
        device.home(activity)
        device.openTab(activity, R.id.menu_topup)
        device.openTab(activity, R.id.menu_help)
        device.openTab(activity, R.id.menu_status)
        // The fragment counts only once it has created its view, so a dialog still being added
        // keeps waitFor polling.
        dialog = device.waitFor("the rating dialog") {
            activity.supportFragmentManager.fragments.filterIsInstance<RatingDialogFragment>().firstOrNull { it.view != null }
        }
    }

    @After
    fun tearDown() = device.close()

    private fun idleUntil(done: () -> Boolean) {
        device.waitFor("the answer", 10_000) { done().takeIf { it } }
    }

    private fun click(id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        // Idling the paused main looper runs the work the click posted before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun monthsUntilNextRating(): Int {
        val next = DateTime(get(RatingPersistenceRepository::class.java).nextRatingDate)
        // Counts whole calendar months from year and month alone, ignoring days: next in March of
        // next year and now in October gives 1*12 + 3 - 10 = 5.
        return (next.year - DateTime.now().year) * 12 + next.monthOfYear - DateTime.now().monthOfYear
    }

    @Test
    fun goodThenYesOpensTheStoreAndAsksAgainInSixMonths() {
        // before a choice only the first step shows
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.rating_container_good, R.id.rating_container_bad).map { dialog.requireView().findViewById<View>(it).visibility })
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
        // The mail intent is started later than the click, so the test polls for it instead of
        // reading the queue at once.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        // With a mailto: selector, only apps that handle mailto receive the SEND.
        assertEquals("mailto:", mail.selector!!.dataString)
        assertEquals(activity.getString(R.string.settings_contact_intent_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is the failure message; it must carry the customer's address and number.
        assertTrue(body, body.contains("anna@example.org") && body.contains("01761234567"))
        assertEquals(6, monthsUntilNextRating())
    }

    @Test
    fun badThenNoOpensNothingAndAsksAgainInTwoMonths() {
        click(R.id.rating_button_bad)
        click(R.id.rating_bad_button_no)

        // Neither the store nor a mail is started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(2, monthsUntilNextRating())
        assertFalse(dialog.isAdded)
    }
}
