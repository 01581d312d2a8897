/*
 * Connects the top-up screen to the top-up, auth and session layers. Each public action starts an
 * RxJava subscription on TopupUseCase and stores its Disposable in a field. A small factory turns
 * the success or error result into an Action or Consumer, which calls an on… callback that
 * forwards it to the view only while the weak reference is alive. setPresenter must run first, and
 * account changes from AuthUseCase re-render the user and reload direct-debit preconditions.
 * Voucher photos go through ML Kit text recognition and ScanHelper to find codes, and hideLoading
 * disposes the action subscriptions and clears the view reference.
 */
package app.topup

import android.content.Context
import android.net.Uri
import app.config.clearReference
import app.config.disposeQuietly
import app.config.getErrorKind
import app.config.isReferenceAlive
import app.error.ErrorMessage
import app.tracking.Tracker
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.helper.ScanHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.topup.api.AutoTopup
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.topup.domain.TopupUseCase
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Keeps one Disposable per operation so hideLoading can cancel them. No scheduler is set here, so
 * view callbacks run on whatever thread the use case or ML Kit listener delivers on.
 */
class TopupPresenterImpl(
    private val userSessionManager: UserSessionManager,
    private val topupUseCase: TopupUseCase,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val authUseCase: AuthUseCase
) : TopupPresenter {

    /**
     * Weak, so the presenter does not keep a destroyed screen alive. It is lateinit, so reading it
     * before setPresenter throws UninitializedPropertyAccessException.
     */
    private lateinit var view: WeakReference<TopupView>

    /**
     * One slot per operation. Starting the same operation again overwrites its slot, so
     * hideLoading reaches only the latest subscription of each kind.
     */
    private var autoTopupSubscription: Disposable? = null
    private var cancelAutoTopupSubscription: Disposable? = null
    private var comfortTopupSubscription: Disposable? = null
    private var directDebitPreconditionsSubscription: Disposable? = null
    private var directDebitSubscription: Disposable? = null
    private var voucherSubscription: Disposable? = null
    private var cancelComfortTopupSubscription: Disposable? = null
    private var accountChangedSubscription: Disposable? = null

    /**
     * Used by setupBalanceDrivenTopup with the balance-driven AutoTopup request.
     */
    private fun startAutoTopupSetup(autoTopup: AutoTopup) {
        autoTopupSubscription =
            topupUseCase.setupAutoTopup(autoTopup)
                .subscribe(autoTopupSetupAction(), autoTopupSetupErrorConsumer())
    }

    /**
     * The factories below adapt the on… callbacks into RxJava types: Action for completion-only
     * calls, Consumer for emitted values and errors.
     */
    private fun directDebitPreconditionsConsumer(): Consumer<TopupPreconditions> {
        return Consumer { preconditions: TopupPreconditions ->
            this.onDirectDebitPreconditionsLoaded(
                preconditions
            )
        }
    }

    private fun directDebitPreconditionsErrorConsumer(): Consumer<Throwable> {
        return Consumer { this.onDirectDebitPreconditionsFailed(it) }
    }

    private fun autoTopupCancelAction(): Action {
        return Action { onAutoTopupCancelled() }
    }

    private fun autoTopupCancelErrorConsumer(): Consumer<Throwable> {
        return Consumer { this.onAutoTopupCancelFailed(it) }
    }

    private fun comfortTopupCancelAction(): Action {
        return Action { onComfortTopupCancelled() }
    }

    private fun comfortTopupCancelErrorConsumer(): Consumer<Throwable> {
        return Consumer { this.onComfortTopupCancelFailed(it) }
    }

    private fun comfortTopupSetupAction(): Action {
        return Action { onComfortTopupSetUp() }
    }

    private fun comfortTopupSetupErrorConsumer(): Consumer<Throwable> {
        return Consumer { this.onComfortTopupSetupFailed(it) }
    }


    private fun directDebitAction(): Action {
        return Action { onDirectDebitSetUp() }
    }

    private fun directDebitErrorConsumer(): Consumer<Throwable> {
        return Consumer { this.onDirectDebitFailed(it) }
    }


    private fun autoTopupSetupAction(): Action {
        return Action { onAutoTopupSetUp() }
    }

    private fun autoTopupSetupErrorConsumer(): Consumer<Throwable> {
        return Consumer { this.onAutoTopupSetupFailed(it) }
    }

    private fun voucherTopupAction(): Action {
        return Action { onVoucherTopupDone() }
    }

    private fun voucherTopupErrorConsumer(): Consumer<Throwable> {
        return Consumer { this.onVoucherTopupFailed(it) }
    }

    /**
     * Each emission from the account notifier re-renders the screen through applyUser.
     */
    private fun onAccountChanged(user: FonicUser) {
        applyUser(user)
    }


    /**
     * Returns null instead of throwing when the file can't be read, so recognizeTextFromPhoto can
     * report a failed scan.
     */
    private fun loadInputImage(context: Context, path: String): InputImage? {
        return try {
            InputImage.fromFilePath(context, Uri.fromFile(File(path)))
        } catch (e: IOException) {
            Timber.e(e, "Error reading image")
            null
        }
    }

    /**
     * Shows the new user and hides the view's loading state, then refetches direct-debit
     * preconditions, replacing any request still in flight.
     */
    private fun applyUser(userToShow: FonicUser) {
        view.get()?.showUser(userToShow)
        view.get()?.hideLoading()
        loadDirectDebitPreconditions()
    }

    private fun onTextRecognized(text: Text) {
        // Blank recognized text ends here with a scan failure, before ScanHelper is consulted.
        if (text.text.isBlank()) {
            view.get()!!.showScanFailed()
            return
        }

        // ScanHelper pulls the candidate voucher codes out of the recognized text.
        val codes = ScanHelper.analyzeText(text)
        Timber.d(text.text)
        Timber.d("codes found: %d", codes.size)

        // The three checks on codes.size are mutually exclusive. 0 fails, 1 shows that code, and
        // more than 1 shows them joined, so ["A", "B"] becomes "A, B".
        if (codes.isEmpty()) {
            view.get()!!.showScanFailed()
        }

        if (codes.size > 1) {
            view.get()!!.showMultipleCodes(codes.joinToString(", "))
        }

        if (codes.size == 1) {
            view.get()!!.showCode(codes[0])
        }
    }

    /**
     * Runs from the ML Kit failure listener: it logs the exception and shows a failed scan.
     */
    private fun onTextRecognitionFailed(e: Exception) {
        Timber.e(e, "Error reading text")
        view.get()!!.showScanFailed()
    }

    /**
     * Every on… callback returns without effect once the view reference is gone, so results
     * arriving after teardown are dropped.
     */
    private fun onDirectDebitPreconditionsLoaded(preconditions: TopupPreconditions?) {
        if (!isReferenceAlive(view)) return
        view.get()!!.showDirectDebitPreconditions(preconditions!!)
    }

    /**
     * Maps the throwable with getErrorKind and shows the result through showError.
     */
    private fun onDirectDebitPreconditionsFailed(error: Throwable?) {
        if (!isReferenceAlive(view)) return
        val errorKind = getErrorKind(error!!)
        view.get()!!.showError(errorKind)
    }

    private fun onAutoTopupCancelled() {
        if (!isReferenceAlive(view)) return
        view.get()!!.showAutoTopupCancelled()
    }

    /**
     * Failure callbacks build an ErrorMessage from the throwable and pass it to a view error
     * method.
     */
    private fun onAutoTopupCancelFailed(error: Throwable?) {
        if (!isReferenceAlive(view)) return
        val errorMessage = ErrorMessage.from(error!!)
        view.get()!!.showAutoTopupCancelError(errorMessage)
    }

    private fun onComfortTopupCancelled() {
        if (!isReferenceAlive(view)) return
        view.get()!!.showComfortTopupCancelled()
    }

    private fun onComfortTopupCancelFailed(error: Throwable?) {
        if (!isReferenceAlive(view)) return
        val errorMessage = ErrorMessage.from(error!!)
        view.get()!!.showComfortTopupSetupError(errorMessage)
    }

    private fun onComfortTopupSetUp() {
        if (!isReferenceAlive(view)) return
        view.get()!!.showComfortTopupSetUp()
    }

    private fun onComfortTopupSetupFailed(error: Throwable?) {
        if (!isReferenceAlive(view)) return
        val errorMessage = ErrorMessage.from(error!!)
        view.get()!!.showComfortTopupCancelError(errorMessage)
    }

    private fun onDirectDebitSetUp() {
        if (!isReferenceAlive(view)) return
        view.get()!!.showDirectDebitSetUp()
    }

    private fun onDirectDebitFailed(error: Throwable?) {
        if (!isReferenceAlive(view)) return
        val errorMessage = ErrorMessage.from(error!!)
        view.get()!!.showDirectDebitError(errorMessage)
    }

    private fun onAutoTopupSetUp() {
        if (!isReferenceAlive(view)) return
        view.get()!!.showAutoTopupSetUp()
    }

    private fun onAutoTopupSetupFailed(error: Throwable?) {
        if (!isReferenceAlive(view)) return
        val errorMessage = ErrorMessage.from(error!!)
        view.get()!!.showAutoTopupSetupError(errorMessage)
    }

    private fun onVoucherTopupDone() {
        if (!isReferenceAlive(view)) return
        view.get()!!.showVoucherSuccess()
    }

    private fun onVoucherTopupFailed(error: Throwable?) {
        if (!isReferenceAlive(view)) return
        val errorMessage = ErrorMessage.from(error!!)
        view.get()!!.showVoucherError(errorMessage)
    }

    /**
     * Errors from the account notifier are only logged, and the view is not told.
     */
    private fun onAccountChangeFailed(throwable: Throwable?) {
        Timber.d(throwable)
    }

    /**
     * Must be called before any method that reads view.
     */
    override fun setPresenter(view: TopupView) {
        this.view = WeakReference(view)
    }

    override fun cancelAutoTopup() {
        cancelAutoTopupSubscription =
            topupUseCase.cancelAutoTopup()
                .subscribe(autoTopupCancelAction(), autoTopupCancelErrorConsumer())
    }

    override fun markVoiceErrorDialogShown() {
        sharedPreferencesHelper.voiceErrorDialogShown = true
    }

    /**
     * Disposes the previous request first, so only one preconditions request is active even though
     * applyUser reloads on every account change.
     */
    override fun loadDirectDebitPreconditions() {
        disposeQuietly(directDebitPreconditionsSubscription)
        directDebitPreconditionsSubscription =
            topupUseCase.directDebitPreconditions
                .subscribe(
                    directDebitPreconditionsConsumer(),
                    directDebitPreconditionsErrorConsumer()
                )
    }

    override fun cancelComfortTopup() {
        cancelComfortTopupSubscription =
            topupUseCase.cancelComfortTopup()
                .subscribe(comfortTopupCancelAction(), comfortTopupCancelErrorConsumer())
    }

    override fun topupDirectDebit(amount: Int) {
        directDebitSubscription =
            topupUseCase.topupDirectDebit(amount)
                .subscribe(directDebitAction(), directDebitErrorConsumer())
    }

    /**
     * Renders the current user at once, then listens for later account changes.
     */
    override fun subscribeAccountChanges() {
        val userToShow = userSessionManager.currentUser
        // When the view is alive, a null currentUser makes the !! throw NullPointerException.
        if (isReferenceAlive(view)) {
            view.get()!!.showUser(userToShow!!)
        }
        // Disposing any earlier listener keeps repeated calls from delivering each change twice.
        disposeQuietly(accountChangedSubscription)
        accountChangedSubscription =
            authUseCase.accountChangedNotifier.subscribe({ user ->
                this.onAccountChanged(user)
            }) { this.onAccountChangeFailed(it) }
        Tracker.track()
    }

    override fun setupComfortTopup() {
        comfortTopupSubscription =
            topupUseCase.setupComfortTopup()
                .subscribe(comfortTopupSetupAction(), comfortTopupSetupErrorConsumer())
    }

    /**
     * Only stops the account listener; the action subscriptions are disposed in hideLoading.
     */
    override fun showLoading() {
        disposeQuietly(accountChangedSubscription)
    }

    /**
     * Acts as teardown. It disposes every action subscription except the account listener, then
     * clears the view reference.
     */
    override fun hideLoading() {
        disposeQuietly(comfortTopupSubscription)
        disposeQuietly(directDebitPreconditionsSubscription)
        disposeQuietly(directDebitSubscription)
        disposeQuietly(autoTopupSubscription)
        disposeQuietly(cancelAutoTopupSubscription)
        disposeQuietly(voucherSubscription)
        disposeQuietly(cancelComfortTopupSubscription)
        // The guard lets teardown run even if setPresenter never ran.
        if (this::view.isInitialized) {
            clearReference(view)
        }
    }

    override fun setupBalanceDrivenTopup() {
        startAutoTopupSetup(AutoTopup.createBalanceDrivenTopupRequest())
    }

    /**
     * Shows the voice error dialog at most once while the stored flag stays set.
     * markVoiceErrorDialogShown sets the same flag without showing the dialog.
     */
    override fun checkVoiceErrorDialog() {
        if (!isReferenceAlive(view)) return
        if (!sharedPreferencesHelper.voiceErrorDialogShown) {
            view.get()!!.showVoiceErrorDialog()
            // Set right after showing, so a second call finds the flag true and skips the dialog.
            sharedPreferencesHelper.voiceErrorDialogShown = true
        }
    }

    override fun topupVoucher(voucher: String) {
        voucherSubscription =
            topupUseCase.topupVoucher(voucher)
                .subscribe(voucherTopupAction(), voucherTopupErrorConsumer())
    }

    /**
     * Loads the photo, runs Latin text recognition and reports asynchronously through the ML Kit
     * task listeners.
     */
    override fun recognizeTextFromPhoto(context: Context, photoPath: String) {
        val image: InputImage? = loadInputImage(context, photoPath)
        if (image == null) {
            view.get()!!.showScanFailed()
            return
        }

        // Gets a new recognizer client on each call, using the default Latin options.
        val recognizer: TextRecognizer =
            TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        recognizer.process(image).addOnSuccessListener { this.onTextRecognized(it) }
            .addOnFailureListener { this.onTextRecognitionFailed(it) }
    }
}
