/*
 * Robolectric test of MigrationActivity, opened by an explicit intent after login. The backend's
 * migration notice is first switched off, then on. With the notice on, the test checks the title
 * and subtitle, that the secondary button stays hidden, and where the other buttons lead. The
 * primary and link buttons start browser intents, read from Robolectric's started-activity queue.
 * The postbox button starts LinkOpenerActivity, which must then show PostboxFragment.
 */
package com.lordalin.de.fonic.ui.migration

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.account.postbox.PostboxFragment
import com.lordalin.de.fonic.ui.linkopener.LinkOpenerActivity
import de.fonic.lidl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The migration notice from the stand-in, and where its buttons lead. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MigrationTest {

    private val device = AppDevice()

    @After
    fun tearDown() = device.close()

    @Test
    fun theMigrationNoticeOpensAndItsButtonsFireTheirIntents() {
        device.logIn()
        val notice = Intent(device.app, MigrationActivity::class.java)

        // no notice from the backend: the screen closes itself
        device.backend.state().setMigrationNotice(false)
        // device.start returns the activity, and isFinishing shows that it ended itself right at
        // start.
        assertTrue(device.start(notice).isFinishing)

        device.backend.state().setMigrationNotice(true)
        // A browser is installed only now, so the buttons' VIEW intents have an activity to
        // resolve to.
        device.installBrowser()
        val migration = device.start(notice)
        assertEquals("Ihr Tarif zieht um", text(migration.findViewById(R.id.textMigrationTitle)))
        assertEquals("Info für Handynummer: 01761234567", text(migration.findViewById(R.id.textMigrationSubtitle)))
        // switching the account needs the main screen: not offered here
        assertEquals(View.GONE, migration.findViewById<View>(R.id.buttonMigrationSecondary).visibility)

        device.tap(migration.findViewById(R.id.buttonMigrationPrimary))
        // nextStartedActivity takes the intent off the queue, so each check reads only the start
        // its own button caused.
        assertEquals("http://localhost:54015/umzug/app", shadowOf(migration).nextStartedActivity.dataString)
        device.tap(migration.findViewById(R.id.buttonMigrationLink))
        assertEquals("http://localhost:54015/umzug", shadowOf(migration).nextStartedActivity.dataString)

        device.tap(migration.findViewById(R.id.buttonMigrationPostbox))
        val postbox = device.next(migration)
        assertEquals(LinkOpenerActivity::class.java, postbox.javaClass)
        // Polls until LinkOpenerActivity has put the postbox fragment on screen.
        device.waitFor("the postbox") { device.shownFragment(postbox as LinkOpenerActivity) as? PostboxFragment }
    }

    private fun text(view: TextView) = view.text.toString()
}
