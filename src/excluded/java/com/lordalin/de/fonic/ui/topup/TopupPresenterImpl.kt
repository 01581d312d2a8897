package com.lordalin.de.fonic.ui.topup

import A2.b_2 as Disposable

import C2.a_2 as Action
import C2.c_2 as Consumer

import android.content.Context
import android.net.Uri

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.getErrorKind
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.helper.ScanHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.topup.api.AutoTopup
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.topup.domain.TopupUseCase
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.error.ErrorMessage

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import timber.log.Timber

class TopupPresenterImpl(private val userSessionManager: UserSessionManager,
                         private val topupUseCase: TopupUseCase,
                         private val sharedPreferencesHelper: SharedPreferencesHelper,
                         private val authUseCase: AuthUseCase,
                         private val ratingUseCase: RatingUseCase) : TopupPresenter {

  /**
   * Holds the view weakly. bindView must run before any method that reads it; onFragmentActive and
   * analyzeTakenImage read it with no initialization check.
   */
  private lateinit var view: WeakReference<TopupView>

  private var accountChangedDisposable: Disposable? = null

  private var topupVoucherSubscription: Disposable? = null
  private var topupPreconditionsSubscription: Disposable? = null
  private var topupDirectDebitSubscription: Disposable? = null
  private var topupAutoSubscription: Disposable? = null
  private var topupCancelAutoSubscription: Disposable? = null
  private var topupComfortSubscription: Disposable? = null
  private var topupCancelComfortSubscription: Disposable? = null

  /**
   * Submits a voucher for a standard topup.
   */
  override fun submitVoucher(voucher: String) {
    topupVoucherSubscription = topupUseCase.topupVoucher(voucher)
        .h(topupVoucherAction, topupVoucherErrorConsumer)
  }

  /**
   * Submits a direct debit topup.
   */
  override fun submitDirectDebit(amount: Int) {
    topupDirectDebitSubscription =
        topupUseCase.topupDirectDebit(amount).h(topupDirectDebitAction, topupDirectDebitErrorConsumer)
  }

  override fun getTopupPreconditions() {
    // Drops any earlier preconditions request so only one is in flight. refreshTopup calls this on
    // every account change.
    disposeIfNecessary(topupPreconditionsSubscription)
    topupPreconditionsSubscription = topupUseCase.directDebitPreconditions
        .z(preconditionsConsumer, preconditionsErrorConsumer)
  }

  /**
   * Each access builds a new Consumer. Every callback re-checks the weak view because it may be
   * unbound or collected before the result arrives.
   */
  private val preconditionsConsumer: Consumer<in TopupPreconditions>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      view.get()!!.setPreconditions(it)
    }

  private val preconditionsErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      view.get()!!.showErrorView(getErrorKind(it))
    }

  override fun bindView(view: TopupView) {
    this.view = WeakReference(view)
  }

  /**
   * Disposes every topup request, so results that arrive after unbinding never reach the view. The
   * account-change subscription is left alone and is disposed in onDestroyView.
   */
  override fun unbindView() {
    disposeIfNecessary(topupVoucherSubscription)
    disposeIfNecessary(topupPreconditionsSubscription)
    disposeIfNecessary(topupDirectDebitSubscription)
    disposeIfNecessary(topupAutoSubscription)
    disposeIfNecessary(topupCancelAutoSubscription)
    disposeIfNecessary(topupComfortSubscription)
    disposeIfNecessary(topupCancelComfortSubscription)
    // Guards against unbindView running when bindView never ran. Reading an uninitialized lateinit
    // would throw.
    if (this::view.isInitialized) clearViewReference(view)
  }

  override fun submitBalanceDrivenTopup() {
    submitAutoTopup(AutoTopup.createBalanceDrivenTopupRequest())
  }

  override fun submitMonthlyDrivenTopup(amount: Int, timeOfMonth: AutoTopup.TimeOfMonth) {
    submitAutoTopup(AutoTopup.createMonthlyDrivenTopupRequest(amount, timeOfMonth))
  }

  private fun submitAutoTopup(autoTopup: AutoTopup) {
    topupAutoSubscription = topupUseCase.setupAutoTopup(autoTopup)
        .h(topupSetupAutoAction, topupSetupAutoErrorConsumer)
  }

  override fun cancelAutoTopup() {
    topupCancelAutoSubscription = topupUseCase.cancelAutoTopup()
        .h(topupCancelAutoAction, topupCancelAutoErrorConsumer)
  }

  override fun submitComfortTopup() {
    topupComfortSubscription = topupUseCase.setupComfortTopup()
        .h(topupComfortAction, topupComfortErrorConsumer)
  }

  override fun cancelComfortTopup() {
    topupCancelComfortSubscription = topupUseCase.cancelComfortTopup()
        .h(topupCancelComfortAction, topupCancelComfortErrorConsumer)
  }

  private val topupCancelAutoAction: Action
    get() = Action {
      if (!hasViewReference(view)) {
        return@Action
      }
      view.get()!!.topupAutoCancelOk()
    }

  private val topupCancelAutoErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupAutoCancelFailed(errorMessage)
    }

  private val topupSetupAutoAction: Action
    get() = Action {
      if (!hasViewReference(view)) {
        return@Action
      }
      view.get()!!.topupAutoSetupOk()
    }

  private val topupSetupAutoErrorConsumer: Consumer<Throwable>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupAutoSetupFailed(errorMessage)
    }

  private val topupCancelComfortAction: Action
    get() = Action {
      if (!hasViewReference(view)) {
        return@Action
      }
      view.get()!!.topupComfortCancelOk()
    }

  private val topupCancelComfortErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupComfortCancelFailed(errorMessage)
    }

  private val topupComfortAction: Action
    get() = Action {
      if (!hasViewReference(view)) {
        return@Action
      }
      view.get()!!.topupComfortSetupOk()
    }

  private val topupComfortErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupSetupComfortFailed(errorMessage)
    }

  private val topupVoucherAction: Action
    get() = Action {
      if (!hasViewReference(view)) {
        return@Action
      }
      view.get()!!.topupVoucherOk()
    }

  private val topupVoucherErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupVoucherFailed(errorMessage)
    }

  private val topupDirectDebitAction: Action
    get() = Action {
      if (!hasViewReference(view)) {
        return@Action
      }
      view.get()!!.topupDirectDebitOk()
    }

  private val topupDirectDebitErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!hasViewReference(view)) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!.topupDirectDebitFailed(errorMessage)
    }

  override fun onDestroyView() {
    // Only the account-change subscription is disposed here. The topup requests are disposed in
    // unbindView.
    disposeIfNecessary(accountChangedDisposable)
  }

  override fun onFragmentActive() {
    // in any case refresh presentation once
    val currentUser = userSessionManager.currentUser
    // currentUser!! throws if no user is signed in while a view is bound.
    if (hasViewReference(view))
      view.get()!!.setUserInfo(currentUser!!)

    // react to user changes
    disposeIfNecessary(accountChangedDisposable)
    accountChangedDisposable =
        authUseCase.accountChangedNotifier.z(Consumer { refreshTopup(it); },
                                             Consumer { Timber.e(it) })

    // Increase number of opened views
    ratingUseCase.increaseViewsOpenedCounter()
  }

  private fun refreshTopup(currentUser: FonicUser) {
    // Uses safe calls because this runs from the account notifier, after the view may already be
    // gone.
    view.get()?.setUserInfo(currentUser)
    view.get()?.setRefreshing()
    getTopupPreconditions()
  }

  override fun checkVoiceErrorDialog() {
    if (!hasViewReference(view)) {
      return
    }
    // The dialog is shown at most once. The flag is persisted right after showing it.
    if (!sharedPreferencesHelper.voiceErrorDialogShown) {
      view.get()!!.showVoiceErrorDialog()
      sharedPreferencesHelper.voiceErrorDialogShown = true
    }
  }

  override fun successfulUsageVoicePrompt() {
    // A successful voice prompt also suppresses the dialog, so it never appears afterwards.
    sharedPreferencesHelper.voiceErrorDialogShown = true
  }

  override fun analyzeTakenImage(context: Context, photoPath: String) {
    // Null means the file could not be read; the user gets the generic scan error.
    val firebaseVisionImage: a2.a_2? = readFirebaseVisionImage(context, photoPath)
    if (firebaseVisionImage == null) {
      view.get()!!.showScanErrorMessage()
      return
    }

    val detector = c2.b_2.a(e2.a_2.c)

    val result = detector.C0(firebaseVisionImage)

    result.e {
      val resultText = it.a()

      // Blank recognized text is reported as a scan error before any code extraction.
      if (resultText.isBlank()) {
        view.get()!!.showScanErrorMessage()
        return@e
      }

      val codes = ScanHelper.analyzeText(it)

      Timber.d(it.a())
      Timber.d("codes found: %d", codes.size)

      // The three checks are mutually exclusive. Zero codes shows an error, several codes are
      // listed for the user (for example "A, B"), and exactly one fills the voucher field.
      if (codes.isEmpty()) view.get()!!.showScanErrorMessage()

      if (codes.size > 1) view.get()!!.showScanErrorMessageTooManyResults(codes.joinToString(", "))

      if (codes.size == 1) view.get()!!.voucherCodeScanFound(codes[0])

    }.c { e ->
      Timber.e(e, "Error reading text")
      // A recognition failure is logged and shown to the user as the same generic scan error.
      view.get()!!.showScanErrorMessage()
    }
  }

  // Returns null when the image file cannot be read.
  private fun readFirebaseVisionImage(context: Context, uri: String): a2.a_2? {
    var image: a2.a_2?
    try {
      image = a2.a_2.a(context, Uri.fromFile(File(uri)))
    } catch (e: IOException) {
      Timber.e(e, "Error reading image")
      image = null
    }

    return image
  }
}
