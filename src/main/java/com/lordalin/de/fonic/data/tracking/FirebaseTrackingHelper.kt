/*
 * Sends screen views and named events to Firebase Analytics while following the user's stored
 * tracking choice. Construction sets the tracking user id and the theme user property, then reads
 * the opt-in flag, which both switches Firebase collection and sets a local disabled flag. Every
 * public method checks that flag and returns early when tracking is off. Screen methods format a
 * ScreenViews path and pass it to logScreenEvent as a screen_view event. Call refreshDntStatus
 * after the stored opt-in changes, because the flag is otherwise read only at construction.
 */
package com.lordalin.de.fonic.data.tracking

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

class FirebaseTrackingHelper(
        private val tracker: FirebaseAnalytics,
        private val sharedPreferencesHelper: SharedPreferencesHelper) {

    private var isTrackingDisabled: Boolean = false

    init {
        setupTrackingOptions()
    }

    /**
     * Does not check isTrackingDisabled itself; each caller does that first.
     */
    private fun logScreenEvent(screen: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", screen)
        tracker.logEvent("screen_view", bundle)
    }

    private fun setTrackingDisabledByUserFlags() {

        val isVoluntaryTrackingEnabled = sharedPreferencesHelper.userTrackingEnabled
        // The value is cached here and the public methods read only this field, so a changed
        // preference takes effect only after the next call of this method.
        this.isTrackingDisabled = !isVoluntaryTrackingEnabled

        tracker.setAnalyticsCollectionEnabled(isVoluntaryTrackingEnabled)
    }

    private fun setupTrackingOptions() {

        // set the id for usage based tracking without personal data
        tracker.setUserId(sharedPreferencesHelper.getTrackingGuid())

        // selected theme
        val theme: String = when (sharedPreferencesHelper.selectedTheme) {
            0 -> "light"
            2 -> "system"
            else -> "dark"
        }
        tracker.setUserProperty("selected_theme", theme)

        setTrackingDisabledByUserFlags()
    }

    fun logEvent(event: Events) {
        logEvent(event, null)
    }

    fun refreshDntStatus() {
        setTrackingDisabledByUserFlags()
    }

    fun setCurrentScreen(screenName: ScreenViews) {

        if (isTrackingDisabled) {
            return
        }

        logScreenEvent(screenName.toString())
    }

    fun setCurrentScreenCampaign(campaignId: String) {

        if (isTrackingDisabled) {
            return
        }

        // The campaign id fills the %s placeholder, so id abc gives /vorschaltseite/abc.
        val screenName = String.format(ScreenViews.CAMPAIGN_SHOW.toString(), campaignId)

        logScreenEvent(screenName)
    }

    fun setCurrentScreenTariff(tariffId: String, isBooked: Boolean, isOption: Boolean) {

        if (isTrackingDisabled) {
            return
        }

        // For tariff id abc, a booked option gives /tarifoptionen/abc/gebucht and an unbooked
        // plain tariff gives /tarife/abc.
        val screenName: String =
                // if tariff is booked
                if (isBooked) {
                    // tariff is option -> add option id to path
                    if (isOption) {
                        String.format(ScreenViews.TARIFF_OPTION_BOOKED.toString(), tariffId)
                    }
                    // tariff is not option -> use default
                    else {
                        String.format(ScreenViews.TARIFF_BOOKED.toString(), tariffId)
                    }
                }
                // tariff is not booked
                else {
                    // tariff is option and tariff is not booked yet -> add option id to path
                    if (isOption) {
                        String.format(ScreenViews.TARIFF_OPTION.toString(), tariffId)
                    }
                    // tariff is not option -> use default
                    else {
                        String.format(ScreenViews.TARIFF.toString(), tariffId)
                    }
                }

        logScreenEvent(screenName)
    }

    fun setCurrentScreenTariffOptionCanceled(
            tariffOptionId: String
    ) {

        if (isTrackingDisabled) {
            return
        }

        val screenName: String = String.format(
                ScreenViews.TARIFF_OPTION_CANCELED.toString(),
                tariffOptionId
        )

        logScreenEvent(screenName)
    }

    fun logEvent(
            event: Events,
            singleExtra: String
    ) {
        // The bundle is built before the disabled check in the delegated call, so it is simply
        // discarded when tracking is off.
        val extra = Bundle()
        extra.putString("extra", singleExtra)
        logEvent(event, extra)
    }

    fun setCurrentScreen(link: ScreenViews.Links) {

        if (isTrackingDisabled) {
            return
        }

        logScreenEvent(link.toString())
    }

    fun logEvent(event: Events, bundle: Bundle?) {

        if (isTrackingDisabled) {
            return
        }

        tracker.logEvent(event.toString(), bundle)
    }
}
