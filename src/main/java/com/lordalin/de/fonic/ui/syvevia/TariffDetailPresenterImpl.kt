/*
 * Presents a tariff or tariff option detail screen by calling the SyveVia, postbox and rating use
 * cases and forwarding results to a view held through a WeakReference. Each public request starts
 * an RxJava subscription, stores it in its own field, and routes success or failure to a private
 * callback that first checks hasViewReference and otherwise calls the matching view method.
 * Booking can go straight to switchTariff or first through a precondition check whose result
 * decides between booking, asking for user data or showing an alert. bindView must run before any
 * request whose callback reads the view, and unbindView disposes every stored subscription.
 */
package com.lordalin.de.fonic.ui.syvevia

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.postbox.PostboxUsecase
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionResponse
import com.lordalin.de.fonic.data.syvevia.api.Preconditions
import com.lordalin.de.fonic.data.syvevia.api.SwitchTariffRequest
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.data.syvevia.api.TariffDocument
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchResponse
import com.lordalin.de.fonic.data.syvevia.domain.SyveViaUseCase
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.getErrorKind
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.isOfType
import com.lordalin.de.fonic.ui.error.ErrorMessage
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import java.lang.ref.WeakReference
import timber.log.Timber

internal class TariffDetailPresenterImpl(
    private val tariffDetailUseCase: SyveViaUseCase,
    private val postboxUsecase: PostboxUsecase,
    private val ratingUseCase: RatingUseCase
) : TariffDetailPresenter {
    /**
     * lateinit, so it is only readable after bindView; unbindView checks isInitialized before
     * clearing it.
     */
    private lateinit var view: WeakReference<TariffDetailView>
    /**
     * Each flow has its own field, so unbindView can dispose all six independently, and a new
     * request of one kind only replaces that kind's handle.
     */
    private var loadTariffSubscription: Disposable? = null
    private var checkTariffPreconditionsSubscription: Disposable? = null
    private var setTariffSubscription: Disposable? = null
    private var disableTariffOptionSubscription: Disposable? = null
    private var checkTariffPreconditionsCheckSubscription: Disposable? = null
    private var getDocumentIdSubscription: Disposable? = null

    /**
     * Both outcomes end in documentDataLoaded, so the view gets a document whether or not the
     * lookup succeeds.
     */
    override fun loadTariffDocumentId(tariffId: String) {
        getDocumentIdSubscription =
            tariffDetailUseCase.getDocumentId(tariffId)
                .subscribe({ document ->
                    Timber.v("document %s", document)
                    view.get()?.documentDataLoaded(document)
                }, { error ->
                    Timber.e(error)
                    // On failure the error is logged and a document built from fixed constructor
                    // values stands in for the loaded one.
                    view.get()?.documentDataLoaded(TariffDocument(null, "", true, true))
                })
    }

    /**
     * Suspending pass-through to the postbox use case; the tariff name and document id are stored
     * with the PDF bytes.
     */
    override suspend fun saveDocumentToPersistence(tariffName: String, documentId: String, pdf: ByteArray) {
        postboxUsecase.addOrReplace(tariffName, documentId, pdf)
    }

    /**
     * Disposes every subscription before clearing the view, so no pending callback reaches it
     * afterwards.
     */
    override fun unbindView() {
        loadTariffSubscription.disposeIfNecessary()
        checkTariffPreconditionsSubscription.disposeIfNecessary()
        setTariffSubscription.disposeIfNecessary()
        disableTariffOptionSubscription.disposeIfNecessary()
        checkTariffPreconditionsCheckSubscription.disposeIfNecessary()
        getDocumentIdSubscription.disposeIfNecessary()

        if (::view.isInitialized) {
            view.clearViewReference()
        }
    }

    /**
     * Replaces any earlier reference; the presenter never holds the view strongly.
     */
    override fun bindView(view: TariffDetailView) {
        this.view = WeakReference(view)
    }

    override fun onDestroyView() {
        // Do nothing
    }

    override fun loadTariff(id: String, tariffIsTariffOption: Boolean) {
        // The counter is raised on every call, before the load starts and regardless of whether it
        // succeeds.
        ratingUseCase.increaseViewsOpenedCounter();
        // The flag picks the endpoint, but both branches feed the same consumers, so the two load
        // types must both emit a Tariff.
        loadTariffSubscription = if (tariffIsTariffOption) {
            tariffDetailUseCase
                .getTariffOptionDetails(id)
        } else {
            tariffDetailUseCase
                .getSyveVia(id)
        }.subscribe(
            tariffLoadedConsumer,
            tariffLoadErrorConsumer
        )
    }

    /**
     * Skips the precondition check and always takes the plain tariff switch path, because
     * tariffIsTariffOption is fixed to false and offerId to null.
     */
    override fun bookTariffWithoutPreconditionsCheck(tariffId: String, enableComfortPayment: Boolean, documentId: String?) {
        switchTariff(tariffId, null, false, documentId, enableComfortPayment)
    }

    /**
     * Shared booking step for the direct and precondition-checked paths.
     */
    private fun switchTariff(
        tariffId: String,
        offerId: String?,
        tariffIsTariffOption: Boolean,
        documentId: String?,
        enableComfortPayment: Boolean = false
    ) {
        setTariffSubscription =
            if (tariffIsTariffOption) {
                // Enabling an option only uses id and offer; enableComfortPayment and documentId
                // are ignored here, and success goes to an Action, not a Consumer.
                tariffDetailUseCase.enableTariffOption(tariffId, offerId)
                    .subscribe(tariffOptionEnabledAction, tariffSwitchErrorConsumer)
            } else {
                tariffDetailUseCase
                    .switchTariff(
                        tariffId,
                        offerId,
                        SwitchTariffRequest(
                            enableComfortPayment,
                            documentId
                        )
                    )
                    .subscribe(tariffSwitchConsumer, tariffSwitchErrorConsumer)
            }
    }

    /**
     * Only checks, never books: success updates the cycle description and failure hides the
     * activation date.
     */
    override fun checkPreconditions(tariffId: String, tariffIsTariffOption: Boolean) {
        checkTariffPreconditionsCheckSubscription =
            if (tariffIsTariffOption) {
                tariffDetailUseCase
                    .getTariffOptionSwitchPreConditions(tariffId)
            } else {
                tariffDetailUseCase.getTariffSwitchPreConditions(tariffId)
            }.subscribe(
                tariffSwitchPreconditionsCheckOnlyConsumer,
                tariffSwitchPreconditionsCheckOnlyErrorConsumer
            )
    }

    /**
     * Uses a subscription field separate from checkPreconditions, so both checks can run and be
     * disposed independently.
     */
    override fun checkPreconditionsAndBookTariff(
        tariffId: String,
        offerId: String?,
        tariffIsTariffOption: Boolean,
        enableComfortPayment: Boolean,
        documentId: String?
    ) {
        checkTariffPreconditionsSubscription =
            if (tariffIsTariffOption) {
                tariffDetailUseCase
                    .getTariffOptionSwitchPreConditions(tariffId)
            } else {
                tariffDetailUseCase.getTariffSwitchPreConditions(tariffId)
            }.subscribe(
                getTariffSwitchPreconditionsConsumer(
                    tariffId, offerId, tariffIsTariffOption,
                    enableComfortPayment, documentId
                ),
                tariffSwitchPreconditionsErrorConsumer
            )
    }

    /**
     * Result goes to tariffOptionDisabled or, on failure, tariffOptionNotDisabled with a parsed
     * ErrorMessage.
     */
    override fun disableTariffOption(tariffOptionId: String) {
        disableTariffOptionSubscription =
            tariffDetailUseCase.disableTariffOption(tariffOptionId)
                .subscribe(
                    disableTariffOptionConsumer,
                    disableTariffOptionErrorConsumer
                )
    }

    /**
     * Each callback is a getter, so every access builds a new Consumer; they share no state
     * besides the view.
     */
    private val tariffLoadErrorConsumer: Consumer<Throwable>
        get() = Consumer { throwable ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            Timber.d(throwable, "Error getting tariff")

            val errorKind = throwable.getErrorKind()
            // getErrorKind reduces the throwable to the kind the error view takes.
            view.get()!!.showErrorView(errorKind)
        }

    private val tariffLoadedConsumer: Consumer<Tariff>
        get() = Consumer { tariff ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            // Both the view and the emitted tariff are force-unwrapped after the reference check.
            view.get()!!.tariffLoaded(tariff!!)
        }

    private val tariffSwitchConsumer: Consumer<TariffSwitchResponse>
        get() = Consumer { tariffSwitchResponse ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            // The view receives only the formatted booking date, which must be non-null here.
            view.get()!!.tariffSwitched(tariffSwitchResponse.getFormattedBookingDate()!!)
        }

    private val tariffSwitchErrorConsumer: Consumer<Throwable>
        get() = Consumer { throwable ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            ErrorMessage.fromThrowable(throwable).also {
                // The error type balance_insufficient gets its own view call; every other booking
                // error is passed on as the ErrorMessage.
                if (it.isOfType("balance_insufficient")) {
                    view.get()!!.tariffNotBookedBalanceInsufficient()
                } else {
                    view.get()!!.tariffNotBooked(it)
                }
            }
        }

    private val tariffSwitchPreconditionsErrorConsumer: Consumer<Throwable>
        get() = Consumer { throwable ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            ErrorMessage.fromThrowable(throwable).also {
                // Failure of the check itself, as opposed to a check that returns errors, which
                // the consumer from getTariffSwitchPreconditionsConsumer handles.
                view.get()!!.errorCheckingPreconditions(it)
            }
        }

    private val tariffSwitchPreconditionsCheckOnlyConsumer: Consumer<Preconditions>
        get() = Consumer<Preconditions> { preconditions ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            // Only the cycle description is used from the check-only result.
            view.get()!!.updateCycleDescription(preconditions.cycleDescription)
        }

    private val tariffSwitchPreconditionsCheckOnlyErrorConsumer: Consumer<Throwable>
        get() = Consumer { throwable -> if (!view.hasViewReference()) {
            return@Consumer
        }
            // The throwable is ignored; any failure simply hides the activation date.
            view.get()!!.hideActivationDate()
        }

    private val disableTariffOptionConsumer: Consumer<DisableTariffOptionResponse>
        get() = Consumer { disableTariffOptionResponse ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            // The response is handed to the view unchanged.
            view.get()!!.tariffOptionDisabled(disableTariffOptionResponse)
        }

    private val disableTariffOptionErrorConsumer: Consumer<Throwable>
        get() = Consumer { throwable ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            ErrorMessage.fromThrowable(throwable).also {
                // The error is parsed into an ErrorMessage before the view sees it.
                view.get()!!.tariffOptionNotDisabled(it)
            }
        }

    private val tariffOptionEnabledAction: Action
        get() = Action {
            if (!view.hasViewReference()) {
                return@Action
            }
            // Enabling an option completes without a value, so the view only learns it succeeded.
            view.get()!!.tariffOptionEnabled()
        }

    /**
     * Captures the booking arguments so the consumer can book once the preconditions arrive.
     */
    private fun getTariffSwitchPreconditionsConsumer(
        tariffId: String,
        offerId: String?,
        tariffIsTariffOption: Boolean,
        enableComfortPayment: Boolean,
        documentId: String?
    ): Consumer<Preconditions> {
        return Consumer<Preconditions> { preconditions ->
            if (!view.hasViewReference()) {
                return@Consumer
            }
            // With no errors the captured arguments go straight to switchTariff, e.g. an option id
            // with tariffIsTariffOption true reaches enableTariffOption.
            if (!preconditions.hasErrors()) {
                switchTariff(
                    tariffId, offerId, tariffIsTariffOption,
                    documentId, enableComfortPayment
                )
            } else {
                // Further-action errors take priority over alert errors; if neither kind is
                // reported, nothing is shown and nothing is booked.
                if (preconditions.hasErrorsWhichRequireFurtherAction()) {
                    view.get()!!.showInputUserDataDialog(
                        preconditions.isCalmeRixRequired,
                        preconditions.isEmailAddressRequired
                    )
                } else if (preconditions.hasErrorsWhichRequireAlert()) {
                    view.get()!!.showBookingErrorAlert(preconditions.bookingDeniedReason)
                }
            }
        }
    }
}
