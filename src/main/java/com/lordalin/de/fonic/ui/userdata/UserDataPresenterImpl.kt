/*
 * Connects a UserDataView to SubscriptionUseCase for three requests: loading a SEPA mandate
 * preview, saving bank data and updating the email address. Each request method subscribes with a
 * success callback and an error callback, and keeps the returned Disposable in its own field. The
 * callbacks pass the outcome to the view, which is held through a WeakReference. bindView must run
 * before any callback fires, and unbindView clears the reference and disposes all three
 * subscriptions.
 */
package com.lordalin.de.fonic.ui.userdata

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateResponse
import com.lordalin.de.fonic.data.subscription.domain.SubscriptionUseCase
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.ui.error.ErrorMessage

import java.lang.ref.WeakReference

class UserDataPresenterImpl(private val subscriptionUseCase: SubscriptionUseCase) :
  UserDataPresenter {

  /**
   * Only bindView sets this. Because it is lateinit, a callback that reads it before bindView
   * throws UninitializedPropertyAccessException. The weak reference lets the view be
   * garbage-collected while a request is still pending.
   */
  private lateinit var view: WeakReference<UserDataView>

  private var setBankDataSubscription: Disposable? = null
  private inner class BankDataConsumer : Action {
    override fun run() {
      // Returns early when hasViewReference reports no view. The same guard opens every callback,
      // so a late result is dropped instead of reaching the !! below.
      if (!view.hasViewReference()) return

      view.get()!!.bankDataUpdated()
    }
  }

  private inner class BankDataErrorConsumer :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      if (!view.hasViewReference()) return

      // Converts the failure into an ErrorMessage so the view receives a value it can display
      // instead of the raw Throwable. The other two error consumers do the same.
      val errorMessage = ErrorMessage.fromThrowable(throwable)
      view.get()!!.bankDataNotSet(errorMessage)
    }
  }

  private var emailAddressSubscription: Disposable? = null
  private inner class EmailAddressSetConsumer : Action {
    override fun run() {
      if (!view.hasViewReference()) return

      view.get()!!.emailAddressUpdated()
    }
  }
  private inner class EmailAddressSetErrorConsumer :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      if (!view.hasViewReference()) return

      val errorMessage = ErrorMessage.fromThrowable(throwable)
      view.get()!!.emailAddressNotUpdated(errorMessage)
    }
  }

  private var getSepaMandatePreviewSubscription: Disposable? = null
  private inner class SepaMandatePreviewConsumer : Consumer<SepaMandatePreviewResponse> {
    override fun accept(preview: SepaMandatePreviewResponse) {
      if (!view.hasViewReference()) return

      view.get()!!.sepaMandatePreviewLoaded(preview)
    }
  }
  private inner class SepaMandatePreviewErrorConsumer :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      if (!view.hasViewReference()) return

      val errorMessage = ErrorMessage.fromThrowable(throwable)
      view.get()!!.sepaMandatePreviewNotLoaded(errorMessage)
    }
  }

  override fun bindView(view: UserDataView) {
    this.view = WeakReference(view)
  }

  override fun unbindView() {
    // Clears the view and disposes the three pending requests, so their results are not delivered
    // to a view that is being unbound.
    this.view.clearViewReference()
    this.emailAddressSubscription.disposeIfNecessary()
    this.getSepaMandatePreviewSubscription.disposeIfNecessary()
    this.setBankDataSubscription.disposeIfNecessary()
  }

  override fun onDestroyView() {
    // Nothing to do
  }

  override fun getSepaMandatePreview() {
    // The Disposable is kept so that unbindView can cancel the request. A repeated call overwrites
    // the stored handle.
    getSepaMandatePreviewSubscription =
      subscriptionUseCase.getSepaMandatePreview()
        .subscribe(
          SepaMandatePreviewConsumer(),
          SepaMandatePreviewErrorConsumer()
        )
  }

  override fun setBankData(accountId: String, bankId: String) {
    // The two strings are wrapped in a SepaMandateResponse. Completion is reported through
    // bankDataUpdated and failure through bankDataNotSet.
    setBankDataSubscription =
      subscriptionUseCase.setBankData(SepaMandateResponse(accountId = accountId, bankId = bankId))
        .subscribe(
          BankDataConsumer(),
          BankDataErrorConsumer()
        )
  }

  override fun submitEmailAddress(email: String) {
    // The address is passed on unchanged. The outcome goes to emailAddressUpdated or
    // emailAddressNotUpdated.
    emailAddressSubscription =
      subscriptionUseCase.updateEmailAddress(email)
        .subscribe(
          EmailAddressSetConsumer(),
          EmailAddressSetErrorConsumer()
        )
  }
}
