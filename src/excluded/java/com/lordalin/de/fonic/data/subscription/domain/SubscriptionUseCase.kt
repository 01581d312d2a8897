package com.lordalin.de.fonic.data.subscription.domain

import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixPreviewResponse
import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixResponse
import com.lordalin.de.fonic.data.user.BackendRepository

import h8.b_2
import h8.g_2

/**
 * Each method forwards to BackendRepository, then chains z8.a_2.b() and then j8.a_2.a(); new
 * methods should keep that pair and order.
 */
class SubscriptionUseCase(private val userApi: BackendRepository) {
    fun updateEmailAddress(email: String): b_2 {
        return userApi.updateEmailAddress(email)
            .j(z8.a_2.b())
            .f(j8.a_2.a())
    }

    fun setBankData(calmeRix: CalmeRixResponse): b_2 {
        return userApi.setBankdata(calmeRix)
            .j(z8.a_2.b())
            .f(j8.a_2.a())
    }

    fun getCalmeRixPreview(): g_2<CalmeRixPreviewResponse> {
        // The preview takes no arguments and is read as a repository property.
        return userApi.calmeRixPreview
            .F(z8.a_2.b())
            .v(j8.a_2.a())
    }

    fun getCalmeRix(accountId: String, bankId: String): g_2<CalmeRixResponse> {
        return userApi.getCalmeRix(accountId, bankId)
            .F(z8.a_2.b())
            .v(j8.a_2.a())
    }
}
