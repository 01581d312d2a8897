/*
 * Presenter for the topup screen: each user action (voucher, direct debit, balance-driven or
 * monthly auto topup, comfort topup and their cancellations) starts a call on TopupUseCase, and
 * that call's success Action or error Consumer passes the outcome to the view through a weak
 * reference. bindView has to come before any other call that reads the lateinit view, or that read
 * throws. unbindView disposes all topup subscriptions and clears the reference. The account-change
 * subscription stays alive until onDestroyView. The presenter also reads voucher codes from a
 * photo with ML Kit text recognition and keeps a shared-preferences flag for a one-time voice
 * error dialog.
 */
package com.lordalin.de.fonic.ui.topup

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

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
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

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
   * Held weakly so the presenter does not keep a destroyed view alive; callbacks check
   * hasViewReference or use get()?. before touching it.
   */
  private lateinit var view: WeakReference<TopupView>

  /**
   * Not disposed by unbindView; only onDestroyView disposes it, or onFragmentActive disposes and
   * replaces it.
   */
  private var accountChangedDisposable: Disposable? = null

  /**
   * One slot per kind of request; the submit and cancel methods overwrite their slot directly, and
   * unbindView disposes whatever each slot holds at that moment.
   */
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
        .subscribe(topupVoucherAction, topupVoucherErrorConsumer)
  }

  /**
   * Submits a direct debit topup.
   */
  override fun submitDirectDebit(amount: Int) {
    topupDirectDebitSubscription =
        topupUseCase.topupDirectDebit(amount).subscribe(topupDirectDebitAction, topupDirectDebitErrorConsumer)
  }

  override fun getTopupPreconditions() {
    // Disposing first drops an earlier pending request, so on repeated refreshes only the newest
    // preconditions reach the view.
    topupPreconditionsSubscription.disposeIfNecessary()
    topupPreconditionsSubscription = topupUseCase.directDebitPreconditions
        .subscribe(preconditionsConsumer, preconditionsErrorConsumer)
  }

  /**
   * The getter builds a new Consumer each time it is read; getTopupPreconditions reads it once per
   * subscribe.
   */
  private val preconditionsConsumer: Consumer<in TopupPreconditions>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      view.get()!!.setPreconditions(it)
    }

  private val preconditionsErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      // Precondition failures go to a full error view keyed by getErrorKind, while topup failures
      // are reported through ErrorMessage.
      view.get()!!.showErrorView(it.getErrorKind())
    }

  override fun bindView(view: TopupView) {
    this.view = WeakReference(view)
  }

  override fun unbindView() {
    topupVoucherSubscription.disposeIfNecessary()
    topupPreconditionsSubscription.disposeIfNecessary()
    topupDirectDebitSubscription.disposeIfNecessary()
    topupAutoSubscription.disposeIfNecessary()
    topupCancelAutoSubscription.disposeIfNecessary()
    topupComfortSubscription.disposeIfNecessary()
    topupCancelComfortSubscription.disposeIfNecessary()
    // The isInitialized check lets unbindView run even if bindView never did; the disposals above
    // still happen in that case.
    if (this::view.isInitialized) view.clearViewReference()
  }

  override fun submitBalanceDrivenTopup() {
    // Both auto topup modes go through submitAutoTopup, so they share topupAutoSubscription and
    // report through topupAutoSetupOk or topupAutoSetupFailed whatever the mode.
    submitAutoTopup(AutoTopup.createBalanceDrivenTopupRequest())
  }

  override fun submitMonthlyDrivenTopup(amount: Int, timeOfMonth: AutoTopup.TimeOfMonth) {
    submitAutoTopup(AutoTopup.createMonthlyDrivenTopupRequest(amount, timeOfMonth))
  }

  private fun submitAutoTopup(autoTopup: AutoTopup) {
    topupAutoSubscription = topupUseCase.setupAutoTopup(autoTopup)
        .subscribe(topupSetupAutoAction, topupSetupAutoErrorConsumer)
  }

  override fun cancelAutoTopup() {
    topupCancelAutoSubscription = topupUseCase.cancelAutoTopup()
        .subscribe(topupCancelAutoAction, topupCancelAutoErrorConsumer)
  }

  override fun submitComfortTopup() {
    topupComfortSubscription = topupUseCase.setupComfortTopup()
        .subscribe(topupComfortAction, topupComfortErrorConsumer)
  }

  override fun cancelComfortTopup() {
    topupCancelComfortSubscription = topupUseCase.cancelComfortTopup()
        .subscribe(topupCancelComfortAction, topupCancelComfortErrorConsumer)
  }

  private val topupCancelAutoAction: Action
    get() = Action {
      if (!view.hasViewReference()) {
        return@Action
      }
      view.get()!!.topupAutoCancelOk()
    }

  private val topupCancelAutoErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      // ErrorMessage.fromThrowable turns the failure into the message object that the
      // cancel-failed view method takes.
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupAutoCancelFailed(errorMessage)
    }

  private val topupSetupAutoAction: Action
    get() = Action {
      if (!view.hasViewReference()) {
        return@Action
      }
      view.get()!!.topupAutoSetupOk()
    }

  private val topupSetupAutoErrorConsumer: Consumer<Throwable>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupAutoSetupFailed(errorMessage)
    }

  private val topupCancelComfortAction: Action
    get() = Action {
      if (!view.hasViewReference()) {
        return@Action
      }
      view.get()!!.topupComfortCancelOk()
    }

  private val topupCancelComfortErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupComfortCancelFailed(errorMessage)
    }

  private val topupComfortAction: Action
    get() = Action {
      if (!view.hasViewReference()) {
        return@Action
      }
      view.get()!!.topupComfortSetupOk()
    }

  private val topupComfortErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupSetupComfortFailed(errorMessage)
    }

  private val topupVoucherAction: Action
    get() = Action {
      if (!view.hasViewReference()) {
        return@Action
      }
      view.get()!!.topupVoucherOk()
    }

  private val topupVoucherErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!
          .topupVoucherFailed(errorMessage)
    }

  private val topupDirectDebitAction: Action
    get() = Action {
      if (!view.hasViewReference()) {
        return@Action
      }
      view.get()!!.topupDirectDebitOk()
    }

  private val topupDirectDebitErrorConsumer: Consumer<in Throwable>
    get() = Consumer {
      if (!view.hasViewReference()) {
        return@Consumer
      }
      val errorMessage = ErrorMessage.fromThrowable(it)
      view.get()!!.topupDirectDebitFailed(errorMessage)
    }

  override fun onDestroyView() {
    accountChangedDisposable.disposeIfNecessary()
  }

  /**
   * Pushes the current user to the view once, then (re)subscribes to account changes so that later
   * switches refresh the screen.
   */
  override fun onFragmentActive() {
    // in any case refresh presentation once
    val currentUser = userSessionManager.currentUser
    if (view.hasViewReference())
      // currentUser!! throws if the session has no user while a view is bound.
      view.get()!!.setUserInfo(currentUser!!)

    // react to user changes
    accountChangedDisposable.disposeIfNecessary()
    // Disposing the old subscription first means repeated activations keep a single listener;
    // errors from the notifier are only logged and never reach the view.
    accountChangedDisposable =
        authUseCase.accountChangedNotifier.subscribe(Consumer { refreshTopup(it); },
                                             Consumer { Timber.e(it) })

    // Increase number of opened views
    ratingUseCase.increaseViewsOpenedCounter()
  }

  /**
   * Uses get()?. so a missing view is skipped without error, yet getTopupPreconditions still runs,
   * and its consumers check the reference again when the result arrives.
   */
  private fun refreshTopup(currentUser: FonicUser) {
    view.get()?.setUserInfo(currentUser)
    view.get()?.setRefreshing()
    getTopupPreconditions()
  }

  override fun checkVoiceErrorDialog() {
    if (!view.hasViewReference()) {
      return
    }
    // The flag is set after showing, so the dialog appears at most once until the stored flag is
    // reset.
    if (!sharedPreferencesHelper.voiceErrorDialogShown) {
      view.get()!!.showVoiceErrorDialog()
      sharedPreferencesHelper.voiceErrorDialogShown = true
    }
  }

  override fun successfulUsageVoicePrompt() {
    // A successful voice prompt sets the same flag, so the error dialog is not shown after that.
    sharedPreferencesHelper.voiceErrorDialogShown = true
  }

  override fun analyzeTakenImage(context: Context, photoPath: String) {
    val firebaseVisionImage: InputImage? = readFirebaseVisionImage(context, photoPath)
    if (firebaseVisionImage == null) {
      view.get()!!.showScanErrorMessage()
      return
    }

    // A new recognizer client is made for each scan and closed in the complete listener below.
    val detector = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

    val result = detector.process(firebaseVisionImage)

    result.addOnSuccessListener {
      val resultText = it.text

      // Blank recognized text is reported as a scan error before ScanHelper is asked for codes.
      if (resultText.isBlank()) {
        view.get()?.showScanErrorMessage()
        return@addOnSuccessListener
      }

      val codes = ScanHelper.analyzeText(it)

      Timber.d(it.text)
      Timber.d("codes found: %d", codes.size)

      // The three checks are mutually exclusive by size: 0 codes gives a scan error, 1 code such
      // as "A" is passed on as found, and 2 codes "A" and "B" are shown as "A, B" in the
      // too-many-results message.
      if (codes.isEmpty()) view.get()?.showScanErrorMessage()

      if (codes.size > 1) view.get()?.showScanErrorMessageTooManyResults(codes.joinToString(", "))

      if (codes.size == 1) view.get()?.voucherCodeScanFound(codes[0])

    }.addOnFailureListener { e ->
      Timber.e(e, "Error reading text")
      view.get()?.showScanErrorMessage()
    }.addOnCompleteListener {
      // The complete listener runs after either success or failure, so the client is closed on
      // both paths.
      detector.close()
    }
  }

  // Returns null when the image file cannot be read.
  private fun readFirebaseVisionImage(context: Context, uri: String): InputImage? {
    var image: InputImage?
    try {
      // The string is treated as a local file path and turned into a file Uri; only IOException is
      // caught, so other exceptions from fromFilePath propagate to analyzeTakenImage.
      image = InputImage.fromFilePath(context, Uri.fromFile(File(uri)))
    } catch (e: IOException) {
      Timber.e(e, "Error reading image")
      image = null
    }

    return image
  }
}
