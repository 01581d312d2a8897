package app.renewal

import app.config.clearReference
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class RenewalPresenterImpl(private val userSessionManager: UserSessionManager): RenewalPresenter
{
    /** Reference to interactable view of this presenter. */
    private lateinit var view: WeakReference<RenewalView>

    /**
     * Load current user.
     */
    override fun loadUser()
    {
        if (this.userSessionManager.currentUser != null)
        {
            // Shows nothing when there is no current user or the view reference is already
            // cleared.
            this.view.get()?.showUser(this.userSessionManager.currentUser!!)
        }
    }

    /**
     * Clears the reference to the view of this presenter.
     */
    override fun hideLoading()
    {
        // May run before setPresenter, and the lateinit check avoids
        // UninitializedPropertyAccessException.
        if (this::view.isInitialized)
        {
            this.view.clearReference()
        }
    }

    /**
     * Sets new view to interact with.
     *
     * @param view New view of this presenter.
     */
    override fun setPresenter(view: RenewalView)
    {
        // Weak, so the presenter does not keep the fragment alive.
        this.view = WeakReference(view)
    }
}
