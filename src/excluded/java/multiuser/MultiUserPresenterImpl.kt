/*
 * Builds the login list for the view and performs account switches through AuthUseCase. The view
 * is held weakly, set by setPresenter and cleared by hideLoading, and each callback checks it is
 * still alive. onDismiss switches to the current user again when that user's token is marked
 * invalid.
 */
package multiuser

import app.config.clearReference
import app.config.isReferenceAlive
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import login.item.LoginItem
import java.lang.ref.WeakReference

/**
 * Interface implementation of a [MultiUserPresenter]. A [MultiUserView] is observed
 * via instance variable [multiUserView].
 */
class MultiUserPresenterImpl(private val userSessionManager: UserSessionManager,
                             private val sharedPreferencesHelper: SharedPreferencesHelper,
                             val authUseCase: AuthUseCase) : MultiUserPresenter {

    /**
     * Uninitialized until setPresenter runs; switchUser and loadLogins would then throw, and only
     * hideLoading checks isInitialized.
     */
    private lateinit var multiUserView: WeakReference<MultiUserView>

    override fun onResume() {
    }

    override fun setPresenter(view: MultiUserView) {
        multiUserView = WeakReference(view)
    }

    override fun hideLoading() {
        if (::multiUserView.isInitialized)
            multiUserView.clearReference()
    }

    override fun showLoading() {
    }

    override fun switchUser(loginItemItem: LoginItem) {
        authUseCase.switchUser(loginItemItem.msisdn)

        // The switch happens even when the view is gone; only the callback is skipped.
        if (multiUserView.isReferenceAlive())
            multiUserView.get()!!.onUserSwitched()
    }

    override fun onDismiss() {
        if (userSessionManager.currentUser?.tokenInvalid == true) {
            userSessionManager.currentUser?.msisdn?.let {
                authUseCase.switchUser(it)
            }
        }
    }

    override fun loadLogins() {
        if (!multiUserView.isReferenceAlive()) return

        val loginSet = sharedPreferencesHelper.savedLogins
        // Requires a current user with a non-null msisdn, otherwise this throws.
        val currentUserMsisdn: String = userSessionManager.currentUser!!.msisdn!!
        // Copy of the saved set, so removing the current msisdn leaves the stored set untouched
        // and keeps it from being listed twice.
        val msisdns: HashSet<String> = HashSet(loginSet)
        msisdns.remove(currentUserMsisdn)

        val data = ArrayList<LoginItem>()

        var currentName: String = sharedPreferencesHelper.getNameForMsisdn(currentUserMsisdn)
        var currentMsisdn: String = currentUserMsisdn
        var currentAvatarPath: String? =
            sharedPreferencesHelper.getAvatarPathForMsisdn(currentUserMsisdn)
        var currentTokenInvalid: Boolean =
            sharedPreferencesHelper.getTokenInvalidForMsisdn(currentUserMsisdn)

        // Current user goes first with the third argument true; the rest follow in HashSet order.
        // Example: saved {A, B, C} with current B gives B, then A and C in any order.
        data.add(LoginItem(currentName, currentMsisdn, true, currentAvatarPath, currentTokenInvalid))

        for (msisdn in msisdns) {
            var nextName: String = sharedPreferencesHelper.getNameForMsisdn(msisdn)
            var nextMsisdn: String = msisdn
            var nextAvatarPath: String? = sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn)
            var nextTokenInvalid: Boolean = sharedPreferencesHelper.getTokenInvalidForMsisdn(msisdn)

            data.add(LoginItem(nextName, nextMsisdn, false, nextAvatarPath, nextTokenInvalid))
        }

        multiUserView.get()!!.showLogins(data)
    }
}
