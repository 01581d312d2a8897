package campaign

import app.config.clearReference
import app.config.disposeQuietly

import com.lordalin.de.fonic.data.attractify.api.ActResponse
import com.lordalin.de.fonic.data.attractify.api.Action
import com.lordalin.de.fonic.data.attractify.api.CampaignToken
import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase

import java.lang.ref.WeakReference

import io.reactivex.rxjava3.disposables.Disposable

import timber.log.Timber

class CampaignPresenterImpl(private val attractifyUseCase: AttractifyUseCase) : CampaignPresenter {
    private lateinit var view: WeakReference<CampaignView>
    private var actDisposable: Disposable? = null
    private var viewDisposable: Disposable? = null
    private var tokenDisposable: Disposable? = null

    override fun setPresenter(view: CampaignView) {
        this.view = WeakReference(view)
    }

    override fun showLoading() {
        // Do Nothing
    }

    override fun hideLoading() {
        view.clearReference()
        actDisposable.disposeQuietly()
        viewDisposable.disposeQuietly()
        tokenDisposable.disposeQuietly()
    }

    override fun show(campaign: Action) {
        postEvent(campaign, "show")
    }

    override fun hide(campaign: Action) {
        postEvent(campaign, "hide")
    }

    override fun acceptWithUserToken(action: Action) {
        tokenDisposable = attractifyUseCase.userCampaignToken()
            .subscribe(
                { onUserTokenReceived(action, it) },
                ::onUserTokenError
            )
    }

    override fun accept(action: Action) {
        acceptCampaign(action, "")
    }

    private fun onUserTokenReceived(action: Action, userToken: CampaignToken) {
        acceptCampaign(action, userToken.token)
    }

    private fun onUserTokenError(throwable: Throwable) {
        view.get()?.showError(null)
        Timber.e(throwable, "error posting event")
    }

    private fun acceptCampaign(action: Action, token: String) {
        actDisposable = attractifyUseCase.act(action, "accept", token).subscribe(
            ::onAcceptResponse,
            ::onAcceptError
        )
    }

    private fun onAcceptResponse(response: ActResponse) {
        if (response.isSuccessful()) view.get()?.showSuccess()
        if (response.hasError()) {
            val userErrorMessage = response.getUserErrorMessage()
            if (userErrorMessage.isNullOrEmpty()) closeView()
            else view.get()?.showError(userErrorMessage)
        }
    }

    private fun onAcceptError(throwable: Throwable) {
        view.get()?.showGenericError()
        Timber.e(throwable, "error posting event %s", "accept")
    }

    override fun decline(campaign: Action) {
        postEvent(campaign, "decline")
    }

    private fun postEvent(campaign: Action, event: String) {
        actDisposable = attractifyUseCase.act(campaign, event, "").subscribe(
            { onEventPosted(event, it) },
            { onEventError(event, it) }
        )
    }

    private fun onEventPosted(event: String, response: ActResponse) {
        when (event) {
            "hide",
            "decline" -> closeView()
        }
    }

    private fun onEventError(event: String, throwable: Throwable) {
        Timber.e(throwable, "error posting event %s", event)
        when (event) {
            "hide",
            "decline" -> closeView()
            "show" -> {}
            else -> view.get()?.showGenericError()
        }
    }

    private fun closeView() {
        view.get()?.close()
    }
}
