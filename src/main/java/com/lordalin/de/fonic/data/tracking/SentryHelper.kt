package com.lordalin.de.fonic.data.tracking

import android.app.Application
import app.config.EnvironmentSettings

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.Sentry
import io.sentry.Breadcrumb
import io.sentry.protocol.User

/**
 * Helper class for tracking events like user events and errors
 */

class SentryHelper(private val application: Application,
private val sharedPreferencesHelper: SharedPreferencesHelper) {

    /** Flag to toggle tracking state */
    private var isTrackingDisabled: Boolean = false
        private set


    /**
     * Initialization of Sentry for Fonic
     */
    init {

        // This runs before the refresh, so the user's tracking flag and tags are applied on top of
        // the configured options.
        initTracking()

        //To update the sentry preference
        refreshTrackingOptions()
    }

    /**
    * Initialization opf Sentry
    */
    private fun initTracking() {
        //Init sentry dsn
        SentryAndroid.init(
            application
        ) { options: SentryAndroidOptions ->
            // Enables tracing; This is useful to performance monitoring.
            options.setEnableTracing(true)
            options.setEnableUserInteractionTracing(true)

            // In test mode (tests and the local start) no DSN: Sentry stays off and nothing is sent.
            options.setDsn(if (EnvironmentSettings.isEspressoPresent) "" else "https://<SENTRY_PUBLIC_KEY>@sentry.example/8")
            options.setEnvironment("Production")
            options.setDebug(false)
        }
    }

    /**
     * Helper method to set screens
     */
    private fun logScreenEvent(screenName: String) {
        //Screen type events
        val breadCrumb = Breadcrumb()
        breadCrumb.setCategory("navigation")
        breadCrumb.setType("navigation")  //type
        breadCrumb.setMessage(screenName) //description
        breadCrumb.setLevel(SentryLevel.INFO)
        breadCrumb.setData("to", screenName)//to
        Sentry.addBreadcrumb(breadCrumb)
    }

    /**
     * Updates the tracking flag from the user's preference
     */
    private fun setTrackingDisabledByUserFlags() {

        val wasTrackingDisabled = isTrackingDisabled
        // Inverted: tracking is disabled exactly when the user's tracking preference is off.
        isTrackingDisabled = !sharedPreferencesHelper.userTrackingEnabled

        // Sentry is started again only after this helper closed it.
        if(isTrackingDisabled)
            Sentry.close()
        else if(wasTrackingDisabled)
            initTracking()

    }


    /**
     * Logs an event with no extra; it is still dropped while tracking is disabled.
     */
    fun logEvent(event: Events) {
        logEvent(event, null)
    }
    /**
     * Add exceptions that are raised to Sentry for tracking
     */
    fun logException(exception: Throwable, message: String? = null) {

        // With tracking disabled, both the message and the exception are dropped.
        if(isTrackingDisabled)
            return

        // A null or empty message is not sent; only the exception is.
        if (!message.isNullOrEmpty()) {
            Sentry.captureMessage(message)
        }
        Sentry.captureException(exception)

    }

    /**
     * Gathers the current Option that is sent to Sentry
     * and refreshes the user option in sentry
     */
    fun refreshDntStatus() {
        // Rereads only the user flag and leaves the tags unchanged, unlike refreshTrackingOptions.
        setTrackingDisabledByUserFlags()
    }
    /**
     * Gathers the current Option that is sent to Sentry and refreshes the sentry
     */
    fun refreshTrackingOptions () {

        // app color theme
        val IntColorTheme: Int = sharedPreferencesHelper.selectedTheme
        // Theme code 0 is light and 2 is system; any other value, including 1, is reported as
        // dark.
        val darkMode: String = when (IntColorTheme){
            0 -> "light"
            2 -> "system"
            else -> "dark"
        }

        val darkModeTag = Pair("selected_theme", darkMode)
        val activeTariffId = sharedPreferencesHelper.getLastKnownActiveTariffId()
        // A missing tariff id becomes an empty string, so every tag value is a String.
        val activeTariffTag = Pair("active_tariff_id", activeTariffId ?: "")

        val id = User()
        id.setId(null)//user id value
        id.setData(mapOf(darkModeTag, activeTariffTag))
        Sentry.setUser(id)

        //Reset do not track status
        setTrackingDisabledByUserFlags()
    }


    /**
     * Set current screen name
     */
    fun setCurrentScreen(screenName: ScreenViews) {
        if(isTrackingDisabled)
            return

        logScreenEvent(screenName.toString())

    }

    /**
     * Set current screen name with an other type: a link
     */
    fun setCurrentScreen(link: ScreenViews.Links) {

        if(isTrackingDisabled)
            return

        logScreenEvent(link.toString())

    }
    /**
     * Set current screen name with a tariff
     * Use link tariffId = %s
     */
    fun setCurrentScreenTariff(tariffId: String,
                               bookingCompleted: Boolean,
                               isTariffOption: Boolean) {
        if(isTrackingDisabled)
            return

        val screenName: String
        // Each ScreenViews pattern takes the tariff id as its one %s; a pattern "tariff/%s" with
        // "42" gives "tariff/42".
        if(bookingCompleted){
            // Tariff Option Booked
            if (isTariffOption){
                screenName = java.lang.String.format(ScreenViews.TARIFF_OPTION_BOOKED.toString(), tariffId)
            }
            // Tariff booked
            else {
                screenName = java.lang.String.format(ScreenViews.TARIFF_BOOKED.toString(), tariffId)
            }
        } else{
            // Tariff Option
            if (isTariffOption){
                screenName = java.lang.String.format(ScreenViews.TARIFF_OPTION.toString(), tariffId)
            }
            // Tariff
            else {
                screenName = java.lang.String.format(ScreenViews.TARIFF.toString(), tariffId)
            }
        }

        logScreenEvent(screenName)
    }

    /**
     * Set current screen name with tariff option canceled
     * Use link tariffOptionId = %s
     */
    fun setCurrentScreenTariffOptionCanceled(tariffOptionId: String) {

        // Like the other screen methods, this records nothing while tracking is disabled.
        if(isTrackingDisabled)
            return

        val screenName: String
        screenName = java.lang.String.format(ScreenViews.TARIFF_OPTION_CANCELED.toString(), tariffOptionId)

        logScreenEvent(screenName)
    }
    /**
     * Set user event in sentry
     */
     fun logEvent(event: Events,
                 singleExtra: String?) {

         if(isTrackingDisabled)
             return

        //Event Type Events
        val breadCrumb = Breadcrumb()
        breadCrumb.setType("event") // Event type
        breadCrumb.setMessage(event.name)
        breadCrumb.setLevel(SentryLevel.INFO)
         // The extra is attached only when it is non-empty; null or "" leaves the breadcrumb
         // without it.
         if (!singleExtra.isNullOrEmpty()) {
             breadCrumb.setData("extra", singleExtra)
         }

        Sentry.addBreadcrumb(breadCrumb)
    }

}
