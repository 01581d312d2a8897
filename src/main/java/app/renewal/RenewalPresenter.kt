package app.renewal

import app.ui.MvpView

/**
 * Defines interface for all interactions of the renewal presenter
 * with its view.
 */
interface RenewalPresenter: MvpView<RenewalView>
{
    /**
     * Load current user.
     */
    fun loadUser()
}
