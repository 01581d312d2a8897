/*
 * Outcome of a login or token refresh as AuthUseCase reports it.
 */
package com.lordalin.de.fonic.data.auth.domain

enum class AuthResponse {
    SUCCESS, CREDENTIALS_INVALID, MAINTENANCE_MODE, INTERNET_CONNECTION, OTHER
}
