/*
 * Hosts the main five-tab screen, where a FragNavController keeps one fragment stack per
 * bottom-navigation tab and getRootFragment supplies each tab's first fragment. After every tab or
 * fragment transaction, the controller's callbacks show or hide the bottom bar and reset the
 * action bar. Most navigation requests simulate a click on a bottom-bar item, so the selected item
 * and the visible tab stay in step. The lifecycle enforces a session: onPause records the pause
 * time, and onResume restarts at StartupActivity when the token or user is missing, or when a
 * non-auto-login user was away 200 seconds or more. Auto-login users are instead handed to the
 * presenter for a fingerprint check, and session tracking is skipped while a RenewalFragment or
 * bottom-sheet dialog is showing.
 */
package com.lordalin.de.fonic.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.renewal.RenewalFragment
import app.ui.binding.MainActivityBinding
import com.google.firebase.FirebaseApp
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.lordalin.de.fonic.ui.account.AccountFragment
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.base.FragmentWithBottomBar
import com.lordalin.de.fonic.ui.base.FragmentWithToolbar
import com.lordalin.de.fonic.ui.bookablecontent.BookableContentFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.help.HelpFragment
import com.lordalin.de.fonic.ui.home.HomeFragment
import com.lordalin.de.fonic.ui.linkopener.LinkOpenerActivity
import com.lordalin.de.fonic.ui.login.LoginActivity
import com.lordalin.de.fonic.ui.startup.StartupActivity
import com.lordalin.de.fonic.ui.syvevia.TariffDetailFragment
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import com.lordalin.de.fonic.ui.topup.TopupFragment
import de.fonic.lidl.R
import org.joda.time.DateTime
import org.joda.time.Instant
import org.joda.time.Seconds
import org.koin.android.ext.android.inject
import timber.log.Timber
import tracking.Tracker

class MainActivity :
    LinkOpenerActivity(),
    MainActivityInteractionListener,
    MainView,
    FragNavController.TransactionListener,
    FragNavController.RootFragmentListener {

  // region Properties

  private val sessionManager: MainPresenter by inject()

  /**
   * Created in setupNavigation during onCreate, so it must not be read before onCreate has run.
   */
  lateinit var fragNavController: FragNavController

  // time of the last tracked pause, used to compute how long the session was in the background
  private var pausedAtMillis: Long = 0

  /**
   * Null when the intent or its extras are missing; onResume reads it once and then removes the
   * extra.
   */
  private val shortcutSource: String?
    get() = intent?.extras?.getString("extra_opened_from_shortcut", "")

  // endregion

  // region Private Methods

  private fun updateBottomNavVisibility(fragment: Fragment?) {
    // A null fragment leaves the bar's visibility unchanged.
    fragment ?: return

    if (fragment is FragmentWithBottomBar) {
      binding.navigation.visibility = View.VISIBLE
    } else {
      binding.navigation.visibility = View.GONE

    }
  }

  /** Resets the toolbar in case the fragment is not a FragmentWithToolbar */
  private fun updateActionBarForFragment(fragment: Fragment?) {
    // Fragments implementing FragmentWithToolbar keep the current action bar as it is.
    if (fragment !is FragmentWithToolbar) {
      resetActionBar()
    }
  }

  private fun restartToStartup() {
    startActivity(Intent(this, StartupActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })

    finish()
    // Ending the process after finishing means no in-memory state of this session carries over
    // into the new StartupActivity task.
    Runtime.getRuntime().exit(0)
  }

  /**
   * Navigates to the corresponding fragment for the specified menu item
   *
   * @param menuItem The selected menu item
   */
  private fun navigateForMenuItem(menuItem: MenuItem) {
    // Tab indexes follow the order in getRootFragment: 0 home, 1 topup, 2 bookable content, 3
    // account, 4 help.
    when (menuItem.itemId) {
      R.id.menu_status -> fragNavController.switchTab(0)
      R.id.menu_topup -> fragNavController.switchTab(1)
      R.id.menu_tariffs -> fragNavController.switchTab(2)
      R.id.menu_account -> fragNavController.switchTab(3)
      R.id.menu_help -> fragNavController.switchTab(4)
      else -> {
        // Unknown items are only logged, yet the listener still returns true, so the item is shown
        // as selected.
        Timber.d("Not implemented menuitem %s", menuItem.title)
      }
    }
  }

  private fun applyBottomNavigationColor() =
      binding.navigation.setBackgroundColor(
          ContextCompat.getColor(this, R.color.bottom_navigation_background_color)
      )

  private fun resetActionBar() {
    supportActionBar?.apply {
      setTitle("")
      // The up arrow appears only when the current tab's stack holds more than its root fragment.
      setDisplayHomeAsUpEnabled(!fragNavController.isRootFragment)
      setDisplayShowHomeEnabled(!fragNavController.isRootFragment)
    }

    // Detaches the toolbar from the activity after its title and up state are cleared.
    setSupportActionBar(null)
  }

  private fun setupNavigation(savedInstanceState: Bundle?) {
    // Both listeners are assigned before initialize, which selects tab 0 or restores the saved
    // stacks from savedInstanceState.
    fragNavController = FragNavController(supportFragmentManager, R.id.fragment_container)
    fragNavController.apply {
      transactionListener = this@MainActivity
      rootFragmentListener = this@MainActivity

      initialize(0, savedInstanceState)
    }

    binding.navigation.setOnItemSelectedListener { item ->
      navigateForMenuItem(item)
      true
    }

    applyBottomNavigationColor()
    // Sets the bar for the first fragment shown, whether it is the tab 0 root or a restored one.
    updateBottomNavVisibility(fragNavController.currentFrag)
  }

  private fun shouldTrackSession(): Boolean {
    // With no fragment shown yet, the session is tracked.
    if (fragNavController.currentFrag == null) return true

    // A renewal screen or bottom sheet on top skips the pause-time and resume checks.
    if (fragNavController.currentFrag is RenewalFragment) return false
    if (fragNavController.currentDialogFrag is BaseBottomDialogSheetFragment) return false

    return true
  }

  // endregion

  // region Lifecycle methods

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // binding must be assigned before setupNavigation, which uses binding.navigation.
    binding = MainActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setupNavigation(savedInstanceState)

    sessionManager.bindView(this)
    // Cleans up barcode scan images in the app's pictures directory; skipped when that directory
    // is unavailable (null).
    getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let { sessionManager.deleteBarcodeScanImages(it) }
  }

  override fun onDestroy() {
    sessionManager.unbindView()
    super.onDestroy()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      // The toolbar up arrow is handled exactly like the back button.
      onBackPressed()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    // When tracking is skipped, pausedAtMillis keeps its earlier value.
    if (shouldTrackSession()) {
      // save the time, used to determine the session expiration
      pausedAtMillis = DateTime.now().millis
      sessionManager.onPause()
    }

    super.onPause()
  }

  override fun onResume() {
    super.onResume()

    if (!shouldTrackSession()) return

    val token = authTokenHolder.accessToken
    // Without both a token and a current user, the session cannot continue, so the app restarts.
    if (token.isNullOrEmpty() || userSessionManager.getCurrentUser() == null) {
      restartToStartup()
    } else {
      val user = userSessionManager.getCurrentUser()

      sessionManager.handleShortcutPath(shortcutSource)
      // Used once: a later resume (back from a web page) stays on the tab the user chose.
      intent?.removeExtra("extra_opened_from_shortcut")

      // calculate amount of missed seconds
      val expiredSession =
          if (pausedAtMillis > 0)
              // Example: paused at 10:00:00 and resumed at 10:03:30 gives 210 seconds; before any
              // tracked pause, the value is 0.
              Seconds.secondsBetween(Instant(pausedAtMillis), Instant()).seconds
          else 0

      // For auto-login users, the presenter decides whether re-authentication is needed; its
      // fingerprintAuthIsRequired callback then restarts at startup.
      if (user!!.isAutoLogin) {
        sessionManager.checkIsFingerprintAuthRequired(expiredSession)
      } else if (expiredSession >= MAX_SESSION_TIMEOUT_SECONDS) {
        // app session timeout is exceeded
        restartToStartup()
      }
    }

    // Reached only when no restart happened, since restartToStartup ends the process; an untracked
    // resume returns earlier and skips it.
    FirebaseApp.initializeApp(this)
    sessionManager.onResume()
  }

  /**
   * Must match the indexes 0 to 4 that getRootFragment accepts.
   */
  override val numberOfRootFragments: Int
    get() = 5

  override fun onSaveInstanceState(outState: Bundle) {
    // Saves the tab stacks so initialize can restore them when the activity is recreated.
    fragNavController.onSaveInstanceState(outState)
    super.onSaveInstanceState(outState)
  }

  override fun onStop() {
    Tracker.onStop()
    super.onStop()
  }

  override fun onBackPressed() {
    // Back first pops within the current tab; at a tab root, only Home leaves the activity, and
    // every other tab goes to Home first.
    if (!fragNavController.isRootFragment) {
      fragNavController.popFragment()
    } else {
      if (fragNavController.currentFrag != null) {
        val currentFragment = fragNavController.currentFrag!!
        // Compares exact classes, so a subclass of HomeFragment would be sent to Home rather than
        // leaving the activity.
        if (currentFragment.javaClass == HomeFragment::class.java) {
          super.onBackPressed()
        } else {
          gotoHomeView()
        }
      } else {
        super.onBackPressed()
      }
    }
  }

  // endregion

  // region Public methods

  // region MainActivityInteractionListener and MainView

  override fun gotoTariffDetail(setupData: TariffDetailSetupData) {
    // An empty tariff id is ignored and nothing is pushed.
    if (!setupData.tariffId.isEmpty()) {
      val fragment = TariffDetailFragment.newInstance(setupData)
      fragNavController.pushFragment(fragment)
    }
  }

  override fun fingerprintAuthIsRequired() {
    restartToStartup()
  }

  override fun onAccountSwitch() {
    updateWidgets()
  }

  // endregion

  override fun openConfirmAccountDialog(msisdn: String) {
    openFragment(RenewalFragment.newInstance(msisdn))
  }

  override fun openFragment(fragment: Fragment) {
    val transactionOptions =
        FragNavTransactionOptions.newBuilder()
            .transition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .build()

    fragNavController.pushFragment(fragment, transactionOptions)
  }

  override fun gotoAccountView() {
    // performClick runs the bottom-bar listener, which calls navigateForMenuItem and switches to
    // tab 3 while marking the item selected.
    binding.navigation.findViewById<View>(R.id.menu_account).performClick()
  }

  override fun gotoBookableContentView() {
    binding.navigation.findViewById<View>(R.id.menu_tariffs).performClick()
  }

  override fun gotoHelpView() {
    binding.navigation.findViewById<View>(R.id.menu_help).performClick()
  }

  override fun switchToHelpTab() {
    gotoHelpView()
  }

  override fun showErrorView(errorKind: ErrorKind) {}

  override fun gotoHomeView() {
    binding.navigation.findViewById<View>(R.id.menu_status).performClick()
  }

  override fun gotoTopupView() {
    binding.navigation.findViewById<View>(R.id.menu_topup).performClick()
  }

  override fun clearStack() {
    val transactionOptions =
        FragNavTransactionOptions.newBuilder()
            .transition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            .build()

    fragNavController.clearStack(transactionOptions)
  }

  /** Pops the renewal fragment when it is the current fragment */
  override fun closeConfirmAccountDialog() {
    // Pops only when the renewal screen is on top; otherwise nothing changes.
    if (fragNavController.currentFrag is RenewalFragment) {
      fragNavController.popFragment()
    }
  }

  override fun recreateAfterThemeChange() {
    this@MainActivity.recreate()
    applyBottomNavigationColor()
  }

  // endregion

  // region RootFragmentListener

  override fun getRootFragment(index: Int): Fragment {
    return when (index) {
      0 -> HomeFragment.newInstance()
      1 -> TopupFragment.newInstance()
      2 -> BookableContentFragment.newInstance()
      3 -> AccountFragment.newInstance()
      4 -> HelpFragment.newInstance(false)
      else -> throw IllegalStateException("unknown index supplied $index")
    }
  }

  // endregion

  // region Other Activities

  override fun gotoLoginActivity() {
    val intent = Intent(this, LoginActivity::class.java)
    val bundle = Bundle()

    // Tells LoginActivity that it was opened by a logout.
    bundle.putBoolean("BUNDLE_COMING_FROM_LOGOUT", true)

    intent.putExtras(bundle)
    startActivity(intent)
    // Finishing removes this screen, so back from the login screen does not return here.
    finish()
  }

  // endregion

  // region FragNavController TransactionListener

  override fun onTabTransaction(fragment: Fragment?, index: Int) {
    // Both transaction callbacks apply the same bar and toolbar rules to the newly shown fragment.
    if (fragment == null) return

    updateBottomNavVisibility(fragment)
    updateActionBarForFragment(fragment)
  }

  override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragNavController.TransactionType) {
    if (fragment == null) return

    updateBottomNavVisibility(fragment)
    updateActionBarForFragment(fragment)
  }

  // endregion

  // region BaseFragment

  override fun openDialogFragment(dialogFragment: DialogFragment) {
    try {
      fragNavController.showDialogFragment(dialogFragment)
    } catch (e: IllegalStateException) {
      // After an IllegalStateException, the current dialog is cleared and the show is retried
      // once; a second failure propagates to the caller.
      Timber.e(e, "try to recreate dialog fragment")
      fragNavController.clearDialogFragment()
      fragNavController.showDialogFragment(dialogFragment)
    }
  }

  // endregion

  // endregion

  // region Properties

  private lateinit var binding: MainActivityBinding
  // endregion

  companion object {
    /**
     * Compared with >=, so an absence of exactly 200 seconds already ends a non-auto-login
     * session.
     */
    private const val MAX_SESSION_TIMEOUT_SECONDS = 200

    fun newInstance(): MainActivity {
      return MainActivity()
    }
  }
}
