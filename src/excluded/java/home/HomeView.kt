package home

import com.lordalin.de.fonic.data.attractify.api.Action
import com.lordalin.de.fonic.data.user.FonicUser

import app.ui.ErrorDisplay

import app.error.ErrorMessage

/**
 * Screen side of the home feature that HomePresenter calls into. Generic error display comes from
 * ErrorDisplay, while activation failures use their own ErrorMessage callback.
 */
interface HomeView : ErrorDisplay {
    fun showHomeInfo(homeViewData: HomeViewData)
    fun showWeakPasswordDialog()
    fun showBiometricPrompt()
    fun setLoading(loading: Boolean)
    fun showSimActivationSuccess()
    fun showUser(user: FonicUser)
    fun showHome()
    fun showCampaign(campaign: Action?)
    fun showActivationError(errorMessage: ErrorMessage)

}
