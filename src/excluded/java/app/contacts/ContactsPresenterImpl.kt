/*
 * Holds the view weakly and, on onViewReady, asks it to set up its views if it is still reachable.
 * setPresenter must run first; otherwise the lateinit view is unset and onViewReady throws.
 */
package app.contacts

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class ContactsPresenterImpl(
    userSessionManager: UserSessionManager,
    sharedPreferencesHelper: SharedPreferencesHelper
) : ContactsPresenter {

    private lateinit var view: WeakReference<ContactsView>

    override fun onViewReady() {
        view.get()?.setupViews()
    }

    override fun setPresenter(view: ContactsView) {
        this.view = WeakReference(view)
    }
}
