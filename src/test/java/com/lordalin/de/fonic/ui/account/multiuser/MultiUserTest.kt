/*
 * Robolectric tests exercise several logins on one device, starting from a MainActivity home
 * screen logged in as anna: adding, switching, renaming and removing accounts, renewing an expired
 * session, and the logout dialog. Screens are reached by tapping the visible user header, which
 * opens the MultiUserFragment sheet; later sheets are found with shown(), which walks all fragment
 * managers recursively. Lists are read with rows(), which forces a measure and layout first so
 * view holders exist. Outcomes are checked through UserSessionManager and SharedPreferencesHelper
 * from Koin, and asynchronous results are awaited with waitFor or waitUntil, which poll for up to
 * 15 000 ms.
 */
package com.lordalin.de.fonic.ui.account.multiuser

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.renewal.RenewalFragment
import app.ui.binding.AddAccountBinding
import app.ui.binding.AddAccountSelectionBinding
import app.ui.binding.ConfirmAccountBinding
import app.ui.binding.ContactsBinding
import app.ui.binding.FragmentLogoutDialogBinding
import app.ui.binding.FragmentMultiuserBinding
import app.ui.binding.FragmentRenewSessionBinding
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.databinding.FragmentEditAccountBinding
import com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.addressbook.ContactsFragment
import com.lordalin.de.fonic.ui.account.multiuser.addressbook.PagedContactsAdapter
import com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.editaccount.EditAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginAdapter
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutAdapter
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogFragment
import com.lordalin.de.fonic.ui.account.multiuser.selection.AddAccountSelectionFragment
import com.lordalin.de.fonic.ui.AppDevice
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.ui.login.LoginActivity
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** Several logins, from MainActivity: the user headers, the account tab and the renewal screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MultiUserTest : KoinComponent {

    private val anna = "01761234567"
    private val ben = "01779876543"
    private val device = AppDevice()
    /**
     * The same backend object the device talks to; state() holds the seeded accounts and the
     * recorded requests.
     */
    private val backend = device.backend
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // Every test starts logged in as anna, with home given the MainActivity that logIn
        // returns.
        main = device.home(device.logIn(anna, "Passwort1"))
    }

    @After
    fun tearDown() = device.close()

    @Test
    fun addingTheSecondAccountListsItAndSwitchingShowsItsData() {
        // Adding ben also switches to him, so his row is the active one afterwards.
        addBenByHand()

        val rows = openMultiUser()
        assertEquals(setOf(anna, ben), rows.map { it.item.msisdn }.toSet())
        assertEquals(ben, rows.single { it.item.isActive }.item.msisdn)
        // Balances come from the backend's seeded account data; only their prefixes are compared,
        // so the rest of the formatting does not matter.
        waitUntil("Ben's balance") { balance()?.startsWith("3,20") == true }

        rows.single { it.item.msisdn == anna }.binding.root.performClick()
        idle()
        // Switching asks for confirmation in the dialog DialogHelper holds; the positive button
        // confirms it.
        DialogHelper.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil("Anna's balance") { balance()?.startsWith("12,50") == true }
        assertEquals(anna, get<UserSessionManager>().currentUser!!.msisdn)
    }

    @Test
    fun aContactPickedFromTheProviderFillsTheNumber() {
        // Registers PhoneContacts under the contacts authority, so the address book's queries
        // reach it.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        FragmentMultiuserBinding.bind(openMultiUserView()).addUserButton.performClick()
        idle()
        AddAccountSelectionBinding.bind(shown<AddAccountSelectionFragment>()!!.requireView()).addressBookButton.performClick()
        idle()
        val contacts = ContactsBinding.bind(shown<ContactsFragment>()!!.requireView())
        // Three rows are the three seeded contacts; the paged list fills asynchronously, hence the
        // wait.
        waitUntil("contacts") { rows<PagedContactsAdapter.ContactsViewHolder>(contacts.contactsList).size == 3 }

        contacts.nameEdit.setText("Ben")
        // Typing Ben filters the list down to the single matching contact.
        waitUntil("search") { rows<PagedContactsAdapter.ContactsViewHolder>(contacts.contactsList).size == 1 }
        rows<PagedContactsAdapter.ContactsViewHolder>(contacts.contactsList).single().binding.contactRoot.performClick()
        idle()

        val form = AddAccountBinding.bind(shown<AddAccountFragment>()!!.requireView())
        // The provider stores the number with a space, yet the form must hold ben's msisdn without
        // it.
        assertEquals(ben, form.edittextAaMsisdn.text.toString())
        assertEquals("Ben Muster", form.edittextAaName.text.toString())
    }

    @Test
    fun anAvatarFromTheCropperIsKeptWithTheAddedAccount() {
        shadowOf(device.app).grantPermissions(Manifest.permission.CAMERA)
        val form = openAddForm()
        form.buttonAaEdit.performClick()
        idle()
        val cropper = shadowOf(main).nextStartedActivityForResult
        // The edit button starts CropImageActivity for a result; the component is compared by
        // class name.
        assertEquals(CropImageActivity::class.java.name, cropper.intent.component!!.className)

        val avatar = File(main.filesDir, "avatar.png").apply { writeBytes(byteArrayOf(1)) }
        // A crop result whose URI points at a one-byte file; the other fields are empty or zero,
        // as only the file's bytes are read back later.
        val result = CropImage.ActivityResult(null, Uri.fromFile(avatar), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        // Delivers RESULT_OK to main as if the cropper had returned, matched to the pending
        // request by the same intent.
        shadowOf(main).receiveResult(cropper.intent, Activity.RESULT_OK,
            Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        idle()
        addBen(form)

        // Whatever path is saved for ben must read back the same single byte.
        assertArrayEquals(byteArrayOf(1), File(get<SharedPreferencesHelper>().getAvatarPathForMsisdn(ben)!!).readBytes())
    }

    @Test
    fun renamingShowsTheNewName() {
        openMultiUser().single { it.item.msisdn == anna }.binding.loginItemEdit.performClick()
        idle()
        val edit = FragmentEditAccountBinding.bind(shown<EditAccountFragment>()!!.requireView())
        edit.edittextEaName.setText("Anna privat")
        edit.buttonEaSubmit.performClick()
        idle()

        // With only anna logged in, the reopened list has a single row, which must carry the new
        // name.
        assertEquals("Anna privat", openMultiUser().single().binding.loginItemName.text.toString())
        // The home header follows the rename, possibly later, hence the wait.
        waitUntil("the home header") { main.findViewById<TextView>(R.id.header_user_data_title).text == "Anna privat" }
    }

    @Test
    fun removingOneLeavesTheOtherActive() {
        addBenByHand()
        openMultiUser().single { it.item.msisdn == ben }.binding.loginItemEdit.performClick()
        idle()
        // The edit sheet's logout button removes that one login, here ben's.
        FragmentEditAccountBinding.bind(shown<EditAccountFragment>()!!.requireView()).buttonEaLogout.performClick()
        idle()

        val rows = openMultiUser()
        assertEquals(listOf(anna), rows.map { it.item.msisdn })
        assertTrue(rows.single().item.isActive)
        waitUntil("Anna's balance") { balance()?.startsWith("12,50") == true }
    }

    @Test
    fun anExpiredLoginLeadsToRenewalAndThePasswordRestoresTheSession() {
        // Ends anna's sessions at the backend, so the next authorised request fails and the login
        // is marked token-invalid.
        backend.state().endSessions(anna)
        device.tap(main.findViewById<View>(R.id.navigation).findViewById(R.id.menu_topup))

        val renewal = FragmentRenewSessionBinding.bind(waitFor("the renewal screen") { shown<RenewalFragment>() }.requireView())
        assertTrue(get<UserSessionManager>().currentUser!!.tokenInvalid)
        // The header shows anna's number grouped with spaces.
        assertEquals("0176 1234 567", renewal.userHeader.headerUserDataTitle.text.toString())
        // Lets a second of delayed main-looper work run before the submit tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        renewal.buttonRenewSubmit.performClick()
        idle()

        val confirm = ConfirmAccountBinding.bind(shown<ConfirmAccountFragment>()!!.requireView())
        // The confirm form arrives prefilled with anna's number; only the password is typed.
        assertEquals(anna, confirm.edittextCaMsisdn.text.toString())
        confirm.edittextCaPassword.setText("Passwort1")
        confirm.buttonCaSubmit.performClick()

        waitUntil("the renewal screen closed") { shown<RenewalFragment>() == null }
        assertFalse(get<UserSessionManager>().currentUser!!.tokenInvalid)
        device.tap(main.findViewById<View>(R.id.navigation).findViewById(R.id.menu_status))
        waitUntil("Anna's balance") { balance()?.startsWith("12,50") == true }
    }

    @Test
    fun theLogoutDialogLogsOneOut() {
        val dialog = openLogoutDialog()
        rows<LogoutAdapter.LoginViewHolder>(dialog.accountsList).single { it.item.msisdn == anna }.binding.root.performClick()
        idle()

        // After tapping anna's row, anna is still the current user and is the only saved login
        // left.
        assertEquals(anna, get<UserSessionManager>().currentUser!!.msisdn)
        assertEquals(setOf(anna), get<SharedPreferencesHelper>().savedLogins)
    }

    @Test
    fun theLogoutDialogLogsAllOutToTheLoginScreen() {
        openLogoutDialog().logoutAllButton.performClick()

        // Logging all out must open the login screen and leave no current user and no saved
        // logins.
        assertTrue(device.next(main) is LoginActivity)
        assertNull(get<UserSessionManager>().currentUser)
        assertTrue(get<SharedPreferencesHelper>().savedLogins.isEmpty())
    }

    /** With two logins, the account tab's logout button opens the dialog. */
    private fun openLogoutDialog(): FragmentLogoutDialogBinding {
        // The dialog only appears with two logins, so ben is added first.
        addBenByHand()
        device.openTab(main, R.id.menu_account)
        device.tap(main.findViewById(R.id.button_logout))
        return FragmentLogoutDialogBinding.bind(device.waitFor("the logout dialog") { shown<LogoutDialogFragment>() }.requireView())
    }

    /** Adds Ben through the sheets: a user header, the multi-user list, add, by hand. */
    private fun addBenByHand() = addBen(openAddForm())

    private fun openAddForm(): AddAccountBinding {
        FragmentMultiuserBinding.bind(openMultiUserView()).addUserButton.performClick()
        idle()
        AddAccountSelectionBinding.bind(shown<AddAccountSelectionFragment>()!!.requireView()).manualButton.performClick()
        idle()
        return AddAccountBinding.bind(shown<AddAccountFragment>()!!.requireView())
    }

    /**
     * Fills the add form, makes the backend sign the encrypted login in as ben, submits, waits
     * until ben is current, then dismisses the multi-user sheets still open so later steps start
     * from the screen beneath them.
     */
    private fun addBen(form: AddAccountBinding) {
        form.edittextAaName.setText("Ben")
        form.edittextAaMsisdn.setText(ben)
        form.edittextAaPassword.setText("Geheim123")
        backend.state().setEncryptedLoginMsisdn(ben)
        form.buttonAaSubmit.performClick()
        waitUntil("Ben logged in") { get<UserSessionManager>().currentUser?.msisdn == ben }
        // Only dialog fragments whose class name contains .multiuser. are closed; allowing state
        // loss avoids an exception if state was already saved.
        main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .filter { it.javaClass.name.contains(".multiuser.") }.forEach { it.dismissAllowingStateLoss() }
        idle()
    }

    /** The multi-user sheet, opened from the user header of the screen on top. */
    private fun openMultiUserView(): View {
        // Closes a sheet left from an earlier step, so a fresh one opens with current data.
        shown<MultiUserFragment>()?.dismissNow()
        // Searches the whole window for a shown header title, since the header can belong to
        // whichever screen is on top.
        val header = device.waitFor("a user header") {
            views(main.window.decorView).firstOrNull { it.id == R.id.header_user_data_title && it.isShown }
        }
        // Walks up from the title to the first ancestor with a click listener and taps it; first()
        // throws if none has one.
        generateSequence(header) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        return device.waitFor("the multi-user sheet") { shown<MultiUserFragment>() }.requireView()
    }

    private fun openMultiUser(): List<LoginAdapter.LoginViewHolder> =
        rows(FragmentMultiuserBinding.bind(openMultiUserView()).usersList)

    private fun balance() = main.findViewById<TextView?>(R.id.text_balance)?.text?.toString()

    /**
     * Depth-first, parent before children and lazy, so firstOrNull stops at the first match.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) (0 until root.childCount).forEach { yieldAll(views(root.getChildAt(it))) }
    }

    /** The fragment of that type that is on the screen, in any fragment manager of the activity. */
    private inline fun <reified T : Fragment> shown(): T? = fragments(main.supportFragmentManager)
        .filterIsInstance<T>().firstOrNull { it.isAdded && it.view != null }

    /**
     * Each fragment followed by everything in its child manager, recursively, so sheets hosted
     * inside other fragments are found as well.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Forces an exact 1080 by 1920 measure and layout so the RecyclerView creates holders even if
     * the window never laid it out; only rows fitting that height are returned. The cast is
     * unchecked, so the caller's holder type must match the adapter's.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <H : RecyclerView.ViewHolder> rows(list: RecyclerView): List<H> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as H }
    }

    private fun idle() = device.idle()

    /**
     * Polls with a 15 000 ms limit for steps that wait on backend calls.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T = device.waitFor(what, 15_000, value)

    private fun waitUntil(what: String, done: () -> Boolean) {
        // takeIf turns false into null, so waitFor keeps polling until done returns true.
        device.waitFor(what, 15_000) { done().takeIf { it } }
    }

    /** The phone's contacts: a provider over the phone-number rows, queried with real SQL. */
    class PhoneContacts : ContentProvider() {
        /**
         * Assigned in onCreate, which runs before any query.
         */
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            // A null path gives an in-memory database, new for each provider instance.
            db = SQLiteDatabase.create(null)
            // data1 holds the number and display_name the name; photo_uri is never filled, so it
            // stays null for every row.
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT, photo_uri TEXT)")
            listOf("0176 1234567" to "Anna Beispiel", "0177 9876543" to "Ben Muster", "0151 12345678" to "Clara Test")
                .forEach { (number, name) ->
                    db.insert("phones", null, ContentValues().apply { put("data1", number); put("display_name", name) })
                }
            return true
        }

        /**
         * Passes projection, selection and sort order straight to SQLite; the uri is ignored, so
         * every contacts uri reads the same table.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                           sortOrder: String?): Cursor =
            db.query("phones", projection, selection, selectionArgs, null, null, sortOrder)

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
