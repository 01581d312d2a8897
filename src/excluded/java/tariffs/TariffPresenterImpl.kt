/*
 * Loads bookable tariff content and the session user for a TariffView that it holds only through a
 * WeakReference. attachView must run before the other calls because view is lateinit, and only
 * hideLoading checks for that. start shows the current user and subscribes to account changes, and
 * each change shows the user again and reloads tariffs. Two Disposables are kept. A new request of
 * either kind disposes the previous one of that kind, showLoading disposes both, and hideLoading
 * disposes the tariff request and clears the reference.
 */
package tariffs

import app.config.clearReference
import app.config.disposeQuietly
import app.config.getErrorKind
import app.config.isReferenceAlive
import app.tracking.Tracker
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.bookablecontent.domain.BookableContentUseCase
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.lang.ref.WeakReference

class TariffPresenterImpl(
    private var userSessionManager: UserSessionManager,
    private var btUseCase: BookableContentUseCase,
    private var authUseCase: AuthUseCase
) : TariffPresenter {
    private lateinit var view: WeakReference<TariffView>
    private var tariffsSubscription: Disposable? = null
    private var accountSubscription: Disposable? = null

    /**
     * Results are dropped when the view was collected or its reference cleared, for example after
     * hideLoading ran.
     */
    private fun tariffsSuccessListener() = Consumer<TariffScreenData> { data ->
        if (view.isReferenceAlive) {
            view.get()!!.showTariffs(data)
        }
    }

    private fun tariffsErrorListener() = Consumer<Throwable> { throwable ->

        if (view.isReferenceAlive) {
            Timber.e(throwable, "Error getting bookable tariffs")
            view.get()!!.showError(throwable.getErrorKind())
        }
    }

    override fun attachView(view: TariffView) {
        this.view = WeakReference(view)
    }

    /**
     * The safe call tolerates a cleared reference. Disposing the previous subscription first means
     * only the latest request's result or error reaches the view.
     */
    override fun loadTariffs() {
        view.get()?.showLoading()
        tariffsSubscription.disposeQuietly()
        tariffsSubscription = btUseCase.getBookableContent()
            .subscribe(tariffsSuccessListener(), tariffsErrorListener())
    }

    override fun showLoading() {
        tariffsSubscription.disposeQuietly()
        accountSubscription.disposeQuietly()
    }

    override fun start() {
        val user = userSessionManager.currentUser
        // With no session user or no live view, neither the header nor the account subscription is
        // set up.
        if (view.isReferenceAlive && user != null) {
            view.get()!!.showUser(user)
            Tracker.track()
            accountSubscription.disposeQuietly()
            // Each account change goes through updateUser, which refreshes the header and reloads
            // tariffs; errors are only logged at debug level.
            accountSubscription = authUseCase.accountChangedNotifier.subscribe({ updatedUser: FonicUser ->
                view.get()!!.showUser(updatedUser)
                updateUser(updatedUser)
            }) { throwable -> Timber.d(throwable) }
        }
    }


    override fun hideLoading() {
        tariffsSubscription.disposeQuietly()
        // The check lets hideLoading run before any attachView without throwing.
        if (this::view.isInitialized) {
            view.clearReference()
        }
    }


    private fun updateUser(user: FonicUser) {
        view.get()?.showUser(user)
        view.get()?.showLoading()
        loadTariffs()
    }
}
