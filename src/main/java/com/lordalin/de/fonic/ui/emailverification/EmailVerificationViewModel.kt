/*
 * Drives the email verification screen through one LiveData of Result states. load publishes
 * Loading, then Success with the stored address, reading the address first unless the status is
 * NONE. resendEmailVerification publishes Loading with the current address, then either Success
 * marked as sent again or Error if the repository call throws.
 */
package com.lordalin.de.fonic.ui.emailverification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordalin.de.fonic.data.Result
import com.lordalin.de.fonic.data.customerdata.CustomerDataUseCase
import com.lordalin.de.fonic.data.emailverification.EmailVerificationRepository
import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import kotlinx.coroutines.launch

/**
 * Loads the customer's email address for the verification screen and sends the verification mail
 * again. With the status NONE the customer has no address, so none is loaded.
 */
class EmailVerificationViewModel(
    private val customerDataUseCase: CustomerDataUseCase,
    private val status: EmailVerificationStatus,
    private val emailVerificationRepository: EmailVerificationRepository
) : ViewModel() {

    private val _viewState = MutableLiveData<Result<ViewState>>()
    val viewState: LiveData<Result<ViewState>> = _viewState

    /**
     * Stays empty when the status is NONE, so every state then carries an empty address.
     */
    private var email = ""

    fun load() {
        _viewState.value = Result.Loading(null)
        viewModelScope.launch {
            if (status != EmailVerificationStatus.NONE) {
                email = customerDataUseCase.getCustomerEmailAddress()
            }
            _viewState.value = Result.Success(ViewState(email, false))
        }
    }

    fun resendEmailVerification() {
        // Keeps the known address in the loading state, so the screen need not blank it while the
        // mail is sent.
        _viewState.value = Result.Loading(ViewState(email, false))
        viewModelScope.launch {
            _viewState.value = try {
                emailVerificationRepository.resendVerificationEmail()
                Result.Success(ViewState(email, true))
            } catch (e: Exception) {
                Result.Error(e)
            }
        }
    }
}
