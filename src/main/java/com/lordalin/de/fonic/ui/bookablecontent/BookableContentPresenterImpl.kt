/*
 * Fetches bookable content through an RxJava use case and sends each result, error and the current
 * user to a view held by a WeakReference. loadTariffs disposes any running fetch before starting a
 * new one, so only the latest request can reach the view. onFragmentActive also subscribes to
 * account changes, and each change updates the header and reloads the list. bindView must come
 * first, because every method except unbindView reads the lateinit view without checking it.
 */
package com.lordalin.de.fonic.ui.bookablecontent

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import com.lordalin.de.fonic.data.bookablecontent.domain.BookableContentUseCase
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.getErrorKind
import com.lordalin.de.fonic.hasViewReference
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber
import java.lang.ref.WeakReference

class BookableContentPresenterImpl(
    private val userSessionManager: UserSessionManager,
    private val btUseCase: BookableContentUseCase,
    private val authUseCase: AuthUseCase,
    private val ratingUseCase: RatingUseCase
) : BookableContentPresenter {

    private lateinit var view: WeakReference<BookableContentView>
    private var btSubscription: Disposable? = null
    private var accountChangedDisposable: Disposable? = null

    /**
     * A new Consumer is built on each access; the view is checked when data arrives, so a result
     * that comes back after unbinding is dropped.
     */
    private val bookableContentConsumer: Consumer<BookableContentResponse>
        get() = Consumer { data ->
            if (view.hasViewReference()) {
                view.get()!!.dataLoaded(data)
            }
        }

    private val bookableContentLoadErrorConsumer: Consumer<Throwable>
        get() = Consumer { throwable ->
            if (view.hasViewReference()) {
                // The error is logged only when a view is still bound.
                Timber.d(throwable, "Error getting bookable tariffs")
                view.get()!!.showErrorView(throwable.getErrorKind())
            }
        }

    private fun refreshBookableContent(currentUser: FonicUser) {
        view.get()?.run {
            setUserInfo(currentUser)
            // loadTariffs sets refreshing again straight after this, which is harmless.
            setRefreshing()
        }
        loadTariffs()
    }

    override fun loadTariffs() {
        view.get()?.setRefreshing()
        // Cancels the previous request so an older response cannot overwrite a newer one.
        btSubscription.disposeIfNecessary()
        btSubscription = btUseCase.getBookableContent()
            .subscribe(bookableContentConsumer, bookableContentLoadErrorConsumer)
    }

    override fun onDestroyView() {
        btSubscription.disposeIfNecessary()
        // Both subscriptions stop with the view; onFragmentActive creates the account listener
        // again on the next resume.
        accountChangedDisposable.disposeIfNecessary()
    }

    override fun onFragmentActive() {
        val currentUser: FonicUser? = userSessionManager.currentUser
        // Without a current user, the header is not set, the rating counter is not raised and no
        // account listener is registered.
        if (view.hasViewReference() && currentUser != null) {
            view.get()!!.setUserInfo(currentUser)
            ratingUseCase.increaseViewsOpenedCounter()

            // Disposing before subscribing keeps a single account listener across repeated
            // resumes.
            accountChangedDisposable.disposeIfNecessary()
            accountChangedDisposable = authUseCase.accountChangedNotifier.subscribe(
                Consumer<FonicUser> { fonicUser: FonicUser ->
                    view.get()!!.setUserInfo(fonicUser)
                    refreshBookableContent(fonicUser)
                },
                Consumer<Throwable> { throwable ->
                    Timber.e(throwable)
                }
            )
        }
    }

    override fun unbindView() {
        btSubscription.disposeIfNecessary()
        // The check lets unbindView run safely even if bindView was never called.
        if (::view.isInitialized) {
            view.clearViewReference()
        }
    }

    override fun bindView(view: BookableContentView) {
        this.view = WeakReference(view)
    }
}
