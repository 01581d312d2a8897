package com.lordalin.de.fonic.ui.account.multiuser

import android.Manifest
import android.app.Activity
import android.app.Application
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.renewal.RenewalFragment
import app.ui.binding.AddAccountBinding
import app.ui.binding.AddAccountSelectionBinding
import app.ui.binding.ConfirmAccountBinding
import app.ui.binding.ContactsBinding
import app.ui.binding.FragmentLogoutDialogBinding
import app.ui.binding.FragmentMultiuserBinding
import app.ui.binding.FragmentRenewSessionBinding
import backend.Backend
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.databinding.FragmentEditAccountBinding
import com.lordalin.de.fonic.di.Modules
import com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.addressbook.ContactsFragment
import com.lordalin.de.fonic.ui.account.multiuser.addressbook.PagedContactsAdapter
import com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.editaccount.EditAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginAdapter
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutAdapter
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogFragment
import com.lordalin.de.fonic.ui.account.multiuser.selection.AddAccountSelectionFragment
import com.lordalin.de.fonic.ui.helper.DialogHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MultiUserTest : KoinComponent {

    private val anna = "01761234567"
    private val ben = "01779876543"
    private lateinit var backend: Backend
    private lateinit var host: TestHostActivity

    @Before
    fun setUp() {
        backend = Backend.start().apply { reset() }
        if (KoinContextHandler.getOrNull() == null) {
            startKoin {
                androidContext(ApplicationProvider.getApplicationContext<Application>())
                modules(Modules.getAllModules())
            }
        }
        host = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
        logIn(anna, "Passwort1", "Anna")
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    @Test
    fun addingTheSecondAccountListsItAndSwitchingShowsItsData() {
        addBenByHand()

        val rows = openMultiUser()
        assertEquals(setOf(anna, ben), rows.map { it.item.msisdn }.toSet())
        assertEquals(ben, rows.single { it.item.isActive }.item.msisdn)
        assertEquals(3.2f, homeBalance())

        rows.single { it.item.msisdn == anna }.binding.root.performClick()
        idle()
        DialogHelper.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(anna, get<UserSessionManager>().currentUser!!.msisdn)
        assertEquals(12.5f, homeBalance())
    }

    @Test
    fun aContactPickedFromTheProviderFillsTheNumber() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_CONTACTS)
        FragmentMultiuserBinding.bind(openMultiUserView()).addUserButton.performClick()
        idle()
        AddAccountSelectionBinding.bind(shown<AddAccountSelectionFragment>().requireView()).addressBookButton.performClick()
        idle()
        val contacts = ContactsBinding.bind(shown<ContactsFragment>().requireView())
        waitFor("contacts") { rows<PagedContactsAdapter.ContactsViewHolder>(contacts.contactsList).size == 3 }

        contacts.nameEdit.setText("Ben")
        waitFor("search") { rows<PagedContactsAdapter.ContactsViewHolder>(contacts.contactsList).size == 1 }
        rows<PagedContactsAdapter.ContactsViewHolder>(contacts.contactsList).single().binding.contactRoot.performClick()
        idle()

        val form = AddAccountBinding.bind(shown<AddAccountFragment>().requireView())
        assertEquals(ben, form.edittextAaMsisdn.text.toString())
        assertEquals("Ben Muster", form.edittextAaName.text.toString())
    }

    @Test
    fun anAvatarFromTheCropperIsKeptWithTheAddedAccount() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val form = openAddForm()
        form.buttonAaEdit.performClick()
        idle()
        val cropper = shadowOf(host).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, cropper.intent.component!!.className)

        val avatar = File(host.filesDir, "avatar.png").apply { writeBytes(byteArrayOf(1)) }
        val result = CropImage.ActivityResult(null, Uri.fromFile(avatar), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        shadowOf(host).receiveResult(cropper.intent, Activity.RESULT_OK,
            Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        idle()
        addBen(form)

        assertArrayEquals(byteArrayOf(1), File(get<SharedPreferencesHelper>().getAvatarPathForMsisdn(ben)!!).readBytes())
    }

    @Test
    fun renamingShowsTheNewName() {
        openMultiUser().single { it.item.msisdn == anna }.binding.loginItemEdit.performClick()
        idle()
        val edit = FragmentEditAccountBinding.bind(shown<EditAccountFragment>().requireView())
        edit.edittextEaName.setText("Anna privat")
        edit.buttonEaSubmit.performClick()
        idle()

        assertEquals("Anna privat", openMultiUser().single().binding.loginItemName.text.toString())
        assertEquals("Anna privat", get<UserSessionManager>().currentUser!!.name)
    }

    @Test
    fun removingOneLeavesTheOtherActive() {
        addBenByHand()
        openMultiUser().single { it.item.msisdn == ben }.binding.loginItemEdit.performClick()
        idle()
        FragmentEditAccountBinding.bind(shown<EditAccountFragment>().requireView()).buttonEaLogout.performClick()
        idle()

        val rows = openMultiUser()
        assertEquals(listOf(anna), rows.map { it.item.msisdn })
        assertTrue(rows.single().item.isActive)
        assertEquals(12.5f, homeBalance())
    }

    @Test
    fun anExpiredLoginLeadsToRenewalAndThePasswordRestoresTheSession() {
        backend.state().endSessions(anna)
        assertNull(homeBalance())
        assertTrue(get<UserSessionManager>().currentUser!!.tokenInvalid)

        host.openFragment(RenewalFragment.newInstance(anna))
        idle()
        val renewal = FragmentRenewSessionBinding.bind(shown<RenewalFragment>().requireView())
        assertEquals("Anna", renewal.userHeader.headerUserDataTitle.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        renewal.buttonRenewSubmit.performClick()
        idle()

        val confirm = ConfirmAccountBinding.bind(shown<ConfirmAccountFragment>().requireView())
        assertEquals(anna, confirm.edittextCaMsisdn.text.toString())
        confirm.edittextCaPassword.setText("Passwort1")
        backend.state().setEncryptedLoginMsisdn(anna)
        confirm.buttonCaSubmit.performClick()
        waitFor("confirmed") { host.stackCleared }

        assertFalse(get<UserSessionManager>().currentUser!!.tokenInvalid)
        assertEquals(12.5f, homeBalance())
    }

    @Test
    fun theLogoutDialogLogsOneOutOrAll() {
        addBenByHand()
        host.openDialogFragment(LogoutDialogFragment.newInstance())
        idle()
        var dialog = FragmentLogoutDialogBinding.bind(shown<LogoutDialogFragment>().requireView())
        rows<LogoutAdapter.LoginViewHolder>(dialog.accountsList).single { it.item.msisdn == anna }.binding.root.performClick()
        idle()
        assertEquals(anna, get<UserSessionManager>().currentUser!!.msisdn)
        assertEquals(setOf(anna), get<SharedPreferencesHelper>().savedLogins)

        host.openDialogFragment(LogoutDialogFragment.newInstance())
        idle()
        dialog = FragmentLogoutDialogBinding.bind(shown<LogoutDialogFragment>().requireView())
        dialog.logoutAllButton.performClick()
        idle()

        assertTrue(host.loginOpened)
        assertNull(get<UserSessionManager>().currentUser)
        assertTrue(get<SharedPreferencesHelper>().savedLogins.isEmpty())
    }

    /** Adds Ben through the sheets: multi-user list, add, by hand. */
    private fun addBenByHand() = addBen(openAddForm())

    private fun openAddForm(): AddAccountBinding {
        FragmentMultiuserBinding.bind(openMultiUserView()).addUserButton.performClick()
        idle()
        AddAccountSelectionBinding.bind(shown<AddAccountSelectionFragment>().requireView()).manualButton.performClick()
        idle()
        return AddAccountBinding.bind(shown<AddAccountFragment>().requireView())
    }

    private fun addBen(form: AddAccountBinding) {
        form.edittextAaName.setText("Ben")
        form.edittextAaMsisdn.setText(ben)
        form.edittextAaPassword.setText("Geheim123")
        backend.state().setEncryptedLoginMsisdn(ben)
        form.buttonAaSubmit.performClick()
        waitFor("Ben logged in") { get<UserSessionManager>().currentUser?.msisdn == ben }
        host.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>()
            .forEach { it.dismissAllowingStateLoss() }
        idle()
    }

    private fun openMultiUserView(): View {
        host.supportFragmentManager.findFragmentByTag(MultiUserFragment::class.java.simpleName)?.let {
            (it as MultiUserFragment).dismissNow()
        }
        host.openDialogFragment(MultiUserFragment.newInstance())
        idle()
        return shown<MultiUserFragment>().requireView()
    }

    private fun openMultiUser(): List<LoginAdapter.LoginViewHolder> =
        rows(FragmentMultiuserBinding.bind(openMultiUserView()).usersList)

    private fun logIn(msisdn: String, password: String, name: String) {
        backend.state().setEncryptedLoginMsisdn(msisdn)
        var done = false
        get<AuthUseCase>().login(msisdn, password, true, name).subscribe({ done = true }, { throw AssertionError(it) })
        waitFor("login") { done }
    }

    /** The balance the backend answers for the current session, null when it refuses the call. */
    private fun homeBalance(): Float? {
        var answer: Any? = null
        get<BackendRepository>().getHomeInfo().subscribe({ answer = it.balance }, { answer = it })
        waitFor("home") { answer != null }
        return answer as? Float
    }

    private inline fun <reified T : Fragment> shown(): T =
        host.supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T

    @Suppress("UNCHECKED_CAST")
    private fun <H : RecyclerView.ViewHolder> rows(list: RecyclerView): List<H> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as H }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The phone's contacts: a provider over the phone-number rows, queried with real SQL. */
    class PhoneContacts : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT, photo_uri TEXT)")
            listOf("0176 1234567" to "Anna Beispiel", "0177 9876543" to "Ben Muster", "0151 12345678" to "Clara Test")
                .forEach { (number, name) ->
                    db.insert("phones", null, ContentValues().apply { put("data1", number); put("display_name", name) })
                }
            return true
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                           sortOrder: String?): Cursor =
            db.query("phones", projection, selection, selectionArgs, null, null, sortOrder)

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
