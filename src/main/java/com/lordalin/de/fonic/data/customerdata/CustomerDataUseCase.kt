package com.lordalin.de.fonic.data.customerdata

import com.lordalin.de.fonic.data.emailverification.EmailVerificationRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * Handles the customer data use cases.
 */
class CustomerDataUseCase(
    private val customerDataRepository: CustomerDataRepository,
    private val emailVerificationRepository: EmailVerificationRepository
) {

    /**
     * Gets the customer email address.
     *
     * @return The email address, or empty if something went wrong.
     */
    suspend fun getCustomerEmailAddress(): String {
        // Any failure yields an empty string, so callers cannot tell a failed request from a
        // missing address.
        return try {
            val customerData = customerDataRepository.getCustomerData()
            // A null email is also mapped to empty.
            customerData.personalData.email.orEmpty()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            ""
        }
    }

    /**
     * Resends the verification e-mail.
     */
    suspend fun resendVerificationEmail() {
        emailVerificationRepository.resendVerificationEmail()
    }
}
