/*
 * Starts use-case requests for a tariff or option's details, its switch preconditions, the switch
 * itself and disabling an option, and keeps each returned handle in its own field so hideLoading
 * can dispose all five and clear the view. Every result or failure goes through a small factory
 * that wraps a private handler, and each handler acts only when isReferenceAlive(view) is true.
 * checkSwitchPreconditions chains into executeSwitch once the preconditions report no errors,
 * while switchTariff calls executeSwitch directly. attachView has to run before any handler fires,
 * because reading the lateinit view field before it is set throws.
 */
package app.syvevia.presentation

import app.config.clearReference
import app.config.disposeQuietly
import app.config.getErrorKind
import app.config.isReferenceAlive
import app.config.matchesAnyCode
import app.error.ErrorMessage
import app.tracking.Tracker
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest
import com.lordalin.de.fonic.data.syvevia.api.Preconditions
import com.lordalin.de.fonic.data.syvevia.api.SwitchTariffRequest
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchResponse
import com.lordalin.de.fonic.data.syvevia.domain.SyveViaUseCase
import k8.b_2
import m8.a_2
import m8.d_2
import java.lang.ref.WeakReference

class SyveViaPresenter(
    private val tariffDetailUseCase: SyveViaUseCase
) : SyveViaContract {

    /**
     * Held weakly so the presenter does not keep the view alive by itself; hideLoading checks
     * isInitialized first because touching an unset lateinit field throws.
     */
    private lateinit var view: WeakReference<SyveViaView>

    /**
     * One field per request kind, so starting a request overwrites only its own handle;
     * loadSwitchPreconditions and checkSwitchPreconditions use separate fields even though they
     * call the same use-case methods.
     */
    private var syveViaSubscription: b_2? = null
    private var switchPreconditionsSubscription: b_2? = null
    private var cyclePreconditionsSubscription: b_2? = null
    private var switchSubscription: b_2? = null
    private var disableOptionSubscription: b_2? = null

    override fun attachView(view: SyveViaView) {
        this.view = WeakReference(view)
    }

    override fun showLoading() {
        // no op
    }

    // Disposes all running requests and releases the view.
    override fun hideLoading() {
        syveViaSubscription.disposeQuietly()
        switchPreconditionsSubscription.disposeQuietly()
        switchSubscription.disposeQuietly()
        disableOptionSubscription.disposeQuietly()
        cyclePreconditionsSubscription.disposeQuietly()

        if (::view.isInitialized) {
            view.clearReference()
        }
    }

    override fun loadSyveVia(id: String, isTariffOption: Boolean) {
        Tracker.trackPageView()
        // Both branches share the same handlers, so an option and a plan end up in showTariff or
        // showError alike.
        syveViaSubscription = if (isTariffOption) {
            tariffDetailUseCase.getTariffOptionDetails(id)
        } else {
            tariffDetailUseCase.getSyveVia(id)
        }
            .C(tariffLoadedAction(), tariffErrorAction())
    }

    override fun loadSwitchPreconditions(tariffId: String, isTariffOption: Boolean) {
        // Results only feed the cycle description shown to the view; unlike
        // checkSwitchPreconditions, nothing here leads to a switch.
        cyclePreconditionsSubscription = if (isTariffOption) {
            tariffDetailUseCase.getTariffOptionSwitchPreConditions(tariffId)
        } else {
            tariffDetailUseCase.getTariffSwitchPreConditions(tariffId)
        }
            .C(cycleAction(), cycleErrorAction())
    }

    override fun checkSwitchPreconditions(
        tariffId: String,
        note: String?,
        isTariffOption: Boolean,
        immediate: Boolean
    ) {
        // The four arguments are captured in the success action, so the later executeSwitch call
        // runs with exactly these values once the preconditions come back without errors.
        switchPreconditionsSubscription = if (isTariffOption) {
            tariffDetailUseCase.getTariffOptionSwitchPreConditions(tariffId)
        } else {
            tariffDetailUseCase.getTariffSwitchPreConditions(tariffId)
        }.C(switchPreconditionsAction(tariffId, note, isTariffOption, immediate),
            switchPreconditionsErrorAction()
        )
    }

    override fun disableTariffOption(tariffOptionId: String) {
        disableOptionSubscription = tariffDetailUseCase.disableTariffOption(tariffOptionId)
            .C(
                disableOptionRequestAction(),
                disableOptionErrorAction()
            )
    }

    /**
     * Bypasses the precondition check and always takes the plan branch with a null note, never the
     * option branch.
     */
    override fun switchTariff(tariffId: String, immediate: Boolean) {
        executeSwitch(tariffId, null, false, immediate)
    }

    private fun executeSwitch(
        tariffId: String,
        note: String?,
        isTariffOption: Boolean,
        immediate: Boolean
    ) {
        // For an option the immediate flag is not used and success carries no payload, so the view
        // only gets showSwitchSuccess; for a plan the flag travels in SwitchTariffRequest and the
        // response becomes a booking date.
        switchSubscription = if (isTariffOption) {
            tariffDetailUseCase.enableTariffOption(
                tariffId,
                note
            ).h(optionEnabledAction(), switchErrorAction())
        } else {
            val request = SwitchTariffRequest(immediate)
            tariffDetailUseCase.switchTariff(tariffId, note, request)
                .C(switchResponseAction(), switchErrorAction())
        }
    }

    /**
     * Each factory below wraps one private handler in a d_2 (or an a_2 for the payload-free option
     * success), building a new one on every call.
     */
    private fun disableOptionRequestAction() =
        d_2<DisableTariffOptionRequest> { request -> onDisableOptionRequest(request) }

    private fun disableOptionErrorAction() =
        d_2<Throwable> { e -> onDisableError(e) }

    private fun tariffErrorAction() = d_2<Throwable> { e -> onTariffError(e) }

    private fun tariffLoadedAction() = d_2<Tariff> { tariff -> onTariffLoaded(tariff) }

    private fun optionEnabledAction() = a_2 { onOptionEnabled() }

    private fun switchResponseAction() =
        d_2<TariffSwitchResponse> { response -> onSwitchResponse(response) }

    private fun switchErrorAction() = d_2<Throwable> { e -> onSwitchError(e) }

    private fun cycleAction() = d_2<Preconditions> { preconditions ->
        onCycleDescriptionLoaded(preconditions)
    }

    private fun cycleErrorAction() = d_2<Throwable> { e -> onCycleLoadError(e) }

    private fun switchPreconditionsAction(
        tariffId: String,
        note: String?,
        isOption: Boolean,
        immediate: Boolean
    ) = d_2<Preconditions> { preconditions ->
        onSwitchPreconditions(
            tariffId,
            note,
            isOption,
            immediate,
            preconditions
        )
    }

    private fun switchPreconditionsErrorAction() =
        d_2<Throwable> { e -> onSwitchPreconditionsError(e) }

    private fun onTariffLoaded(tariff: Tariff) {
        if (isReferenceAlive(view)) view.get()!!.showTariff(tariff)
    }

    private fun onTariffError(e: Throwable) {
        if (isReferenceAlive(view)) {
            zc.a_2.a.e(e, "Error getting tariff")
            // showError comes from ErrorDisplay and receives only the kind derived by
            // getErrorKind, not the throwable itself.
            view.get()!!.showError(getErrorKind(e))
        }
    }

    private fun onDisableOptionRequest(request: DisableTariffOptionRequest) {
        if (isReferenceAlive(view)) {
            view.get()!!.showDisableOptionRequest(request)
        }
    }

    private fun onOptionEnabled() {
        if (isReferenceAlive(view)) view.get()!!.showSwitchSuccess()
    }

    private fun onSwitchResponse(response: TariffSwitchResponse) {
        if (isReferenceAlive(view)) {
            view.get()!!.showBookingDate(response.getFormattedBookingDate()!!)
        }
    }

    private fun onDisableError(e: Throwable) {
        if (isReferenceAlive(view)) {
            val errorMessage = ErrorMessage.fromThrowable(e)
            view.get()!!.showDisableError(errorMessage)
        }
    }

    private fun onSwitchError(e: Throwable) {
        if (isReferenceAlive(view)) {
            val errorMessage = ErrorMessage.fromThrowable(e)
            // Only the balance_insufficient code gets its own view call; every other error goes to
            // the generic switch error.
            if (errorMessage.matchesAnyCode("balance_insufficient")) {
                view.get()!!.showInsufficientBalance()
            } else {
                view.get()!!.showSwitchError(errorMessage)
            }
        }
    }

    private fun onCycleDescriptionLoaded(preconditions: Preconditions) {
        if (isReferenceAlive(view)) {
            // The description is passed through as is, possibly null, matching the nullable
            // showCycleDescription parameter.
            view.get()!!.showCycleDescription(preconditions.getCycleDescription())
        }
    }

    private fun onCycleLoadError(e: Throwable) {
        if (isReferenceAlive(view)) {
            // The throwable is dropped here; the view only learns that loading the cycle failed.
            view.get()!!.showCycleError()
        }
    }

    private fun onSwitchPreconditions(
        tariffId: String,
        note: String?,
        isOption: Boolean,
        immediate: Boolean,
        preconditions: Preconditions
    ) {
        if (isReferenceAlive(view)) {
            // Checks run in order: no errors switches at once, otherwise further-action needs win
            // over alerts. Example: hasErrors true with both the further-action and alert checks
            // true shows only showFurtherActionRequired; hasErrors true with both false makes no
            // view call at all.
            if (!preconditions.hasErrors()) {
                executeSwitch(tariffId, note, isOption, immediate)
            } else if (preconditions.hasErrorsWhichRequireFurtherAction()) {
                view.get()!!.showFurtherActionRequired(
                    preconditions.isCalmeRixRequired(),
                    preconditions.isEmailAddressRequired()
                )
            } else if (preconditions.hasErrorsWhichRequireAlert()) {
                val reason = preconditions.getBookingDeniedReason()
                view.get()!!.showBookingDenied(reason!!)
            }
        }
    }

    private fun onSwitchPreconditionsError(e: Throwable) {
        if (isReferenceAlive(view)) {
            val errorMessage = ErrorMessage.fromThrowable(e)
            view.get()!!.showSwitchPreconditionsError(errorMessage)
        }
    }

}
