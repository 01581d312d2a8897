package com.lordalin.de.fonic.ui.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import de.fonic.lidl.R
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.data.widget.WidgetUseCase
import com.lordalin.de.fonic.di.Modules
import com.lordalin.de.fonic.ui.startup.StartupActivity
import com.lordalin.de.fonic.formatAsCurrency
import com.lordalin.de.fonic.formatMsisdn

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.Instant

import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin

import timber.log.Timber

class HomeScreenWidget : AppWidgetProvider(), KoinComponent {

    lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    lateinit var userSessionManager: UserSessionManager
    private lateinit var widgetUseCase: WidgetUseCase
    private lateinit var trackingHelper: SentryHelper
    /**
     * 2 h × 60 min × 60 s × 1000 ms = 7,200,000 ms.
     */
    private val widgetUpdateHoursInMs = 7_200_000 // 2h
    /**
     * String.hashCode is deterministic, so the alarm's PendingIntent is matched across processes,
     * letting cancelUpdates and later schedules hit the same alarm.
     */
    private val alarmManagerRequestCode = HomeScreenWidget::class.java.name.hashCode()
    private var isForceUpdate = false

    companion object {
        const val KEY_FORCE_UPDATE = "KEY_FORCE_UPDATE"

        /**
         * Send broadcast for updating widgets
         * @param context the context to send broadcast
         */
        fun updateWidgets(context: Context) {
            // This broadcast has no KEY_FORCE_UPDATE extra, so it triggers a normal, unforced load
            // of every instance.
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            intent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context).getAppWidgetIds(
                    ComponentName(context, HomeScreenWidget::class.java)
                )
            )
            context.sendBroadcast(intent)
        }
    }

    /**
     * Return alarm manager where to register job for updating widget info periodically
     * @param context the context
     * @return the AlarmManager instance
     */
    private fun getAlarmManager(context: Context) =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Return all created widget ids
     * @param context the context
     * @return the widget ids array
     */
    private fun getActiveWidgetIds(context: Context): IntArray {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        return appWidgetManager.getAppWidgetIds(ComponentName(context, HomeScreenWidget::class.java))
    }

    /**
     * Return intent for updating the widget periodically
     * @param context the context to create pending intent
     * @return the pending intent
     */
    private fun getUpdatePendingIntent(context: Context): PendingIntent {
        val activeWidgetIds = getActiveWidgetIds(context)
        val intent = Intent(context, HomeScreenWidget::class.java)
            .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, activeWidgetIds)
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent, so the alarm always carries the
        // current widget ids.
        return PendingIntent.getBroadcast(
            context, alarmManagerRequestCode, intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Add scheduling for widget information updates
     * @param context the context
     */
    private fun scheduleUpdates(context: Context) {
        val activeWidgetsIds = getActiveWidgetIds(context)
        // With no widgets left, no alarm is set and no further periodic refresh happens.
        if (activeWidgetsIds.isNotEmpty()) {
            // calculate updateWidgets time for widget update job (for example after 2 hours)
            val updateWidgetTime = DateTime.now().millis + widgetUpdateHoursInMs
            val updateWidgetPI = getUpdatePendingIntent(context)

            // Schedule widget update jobs
            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, Instant(updateWidgetTime).millis, updateWidgetPI)
        }
    }

    /**
     * Cancel scheduling for widget information updates
     * @param context the context
     */
    private fun cancelUpdates(context: Context) {
        getAlarmManager(context).cancel(getUpdatePendingIntent(context))
    }

    private fun getUser(): FonicUser = userSessionManager.getLatestLoggedInUser()

    private fun createPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, StartupActivity::class.java)
        intent.putExtra("extra_opened_from_widget", true)
        // FLAG_IMMUTABLE exists only from API 23, so older devices get a mutable intent. All
        // widgets share request code 0, because the intent is the same for each.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
                    or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    private fun createRefreshPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, HomeScreenWidget::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        intent.putExtra(KEY_FORCE_UPDATE, true)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The widget id is the request code. PendingIntents that differ only in extras are
            // treated as the same, so a shared code would make every refresh button carry the last
            // widget's id. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
            PendingIntent.getBroadcast(
                context, appWidgetId, intent,
                PendingIntent.FLAG_IMMUTABLE
                    or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getBroadcast(
                context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    }

    private fun isForceUpdate(intent: Intent?) = intent?.getBooleanExtra(KEY_FORCE_UPDATE, false) ?: false

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        try {
            // A widget broadcast can start the process without the application having started
            // Koin, so Koin is started here when no global context exists. The catch covers a
            // start that happens between the check and startKoin.
            if (KoinContextHandler.getOrNull() == null) {

                startKoin {
                    androidContext(context)
                    modules(Modules.getAllModules())
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Koin already initialized")
        }

        // The dependencies must be assigned before super.onReceive, because it dispatches to
        // onUpdate, onEnabled and onDisabled, which read these lateinit fields and would throw if
        // they were unset.
        try {
            userSessionManager = get()
            sharedPreferencesHelper = get()
            widgetUseCase = get()
            trackingHelper = get()
            // This is read by updateAppWidget, including inside its coroutine. It is true only for
            // the refresh button's intent. A null intent counts as not forced.
            isForceUpdate = isForceUpdate(intent)

            super.onReceive(context, intent)
            // After the framework callback, every received broadcast, including enable, disable
            // and delete, also refreshes all current instances and sets the alarm again.
            updateWidgets(context)
        } catch (e: Exception) {
            Timber.e(e, "onReceive Widget")
        }
    }

    /**
     * Updates all instances of home screen widget
     * @param context the context
     */
    private fun updateWidgets(context: Context?) {
        // Do not do anything if context is null
        if (context == null) {
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val allIds = appWidgetManager.getAppWidgetIds(ComponentName(context, HomeScreenWidget::class.java))
        onUpdate(context, appWidgetManager, allIds)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Timber.v("Widget onUpdate Called")
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
        // Schedule periodic updates
        scheduleUpdates(context)
    }

    /**
     * Updates widget for use case when only balance is valid
     * @param remoteViews the remote views, that represents one widget
     * @param appWidgetManager the instance of AppWidgetManager, for widget manipulation
     * @param appWidgetId the widget id
     * @param balance the balance value to display
     */
    private fun updateViewsForOnlyBalance(
        remoteViews: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        balance: Float
    ) {
        remoteViews.setViewVisibility(R.id.top_image_error, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_text_available, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_total, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_current_balance, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_info_label, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_gauge_image, View.GONE)
        // The formatted balance is written into widget_image_error, shown together with
        // top_image_error, while the counter views are hidden.
        remoteViews.setTextViewText(R.id.widget_image_error, balance.toDouble().formatAsCurrency())
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Updates widget for use case when user is not logged in
     * @param remoteViews the remote views, that represents one widget
     * @param appWidgetManager the instance of AppWidgetManager, for widget manipulation
     * @param context the context to get string resources
     * @param appWidgetId the widget id
     */
    private fun updateViewsForLogin(
        remoteViews: RemoteViews, appWidgetManager: AppWidgetManager,
        context: Context, appWidgetId: Int
    ) {
        remoteViews.setViewVisibility(R.id.widget_text_available, View.GONE)
        remoteViews.setViewVisibility(R.id.top_image_error, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_total, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_current_balance, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_gauge_image, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_info_label, View.VISIBLE)
        remoteViews.setTextViewText(R.id.title_widget_textview, context.getText(R.string.widget_error_nologin))
        remoteViews.setTextViewText(R.id.widget_text_info_label, context.getText(R.string.widget_error_nologin_label))
        remoteViews.setTextColor(
            R.id.widget_text_info_label,
            ContextCompat.getColor(context, R.color.brandColor)
        )
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Updates widget for use case when communication with backend  fails
     * @param remoteViews the remote views, that represents one widget
     * @param appWidgetManager the instance of AppWidgetManager, for widget manipulation
     * @param context the context to get string resources
     * @param appWidgetId the widget id
     */
    private fun updateViewsForNoData(
        remoteViews: RemoteViews, appWidgetManager: AppWidgetManager,
        context: Context, appWidgetId: Int
    ) {
        remoteViews.setViewVisibility(R.id.widget_text_available, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_total, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_current_balance, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_gauge_image, View.GONE)
        remoteViews.setViewVisibility(R.id.widget_text_info_label, View.VISIBLE)
        remoteViews.setTextViewText(R.id.title_widget_textview, context.getText(R.string.widget_error_nodata))
        remoteViews.setTextViewText(
            R.id.widget_text_info_label,
            context.getText(R.string.widget_error_nologin_and_nodata_label)
        )
        remoteViews.setTextColor(
            R.id.widget_text_info_label,
            ContextCompat.getColor(context, R.color.brandColor)
        )
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Updates widget for use case when data counter is valid
     * @param remoteViews the remote views, that represents one widget
     * @param appWidgetManager the instance of AppWidgetManager, for widget manipulation
     * @param context the context to get string resources
     * @param appWidgetId the widget id
     * @param homeInfo the main info received from backend, with data counter
     */
    private fun updateViewsForCounter(
        remoteViews: RemoteViews, appWidgetManager: AppWidgetManager,
        context: Context, appWidgetId: Int, homeInfo: HomeInfoResponse
    ) {
        remoteViews.setViewVisibility(R.id.widget_text_available, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_text_total, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_text_current_balance, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_text_info_label, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.widget_gauge_image, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.top_image_error, View.GONE)
        // Set text for current balance
        remoteViews.setTextViewText(
            R.id.widget_text_current_balance,
            context.getString(R.string.widget_current_balance, homeInfo.balance.toDouble().formatAsCurrency())
        )
        // The caller checks hasDataCounter() before calling this, so the non-null assertion holds
        // on that path.
        val counter = homeInfo.getDataCounter()!!
        // Remaining units
        val remainingUnits = counter.humanReadableUnitsLeft
        remoteViews.setTextViewText(R.id.widget_text_available, remainingUnits)
        // Total units
        val totalUnits = counter.humanReadableUnitsTotal
        val widgetTextTotal = context.getString(R.string.widget_text_total, totalUnits)
        remoteViews.setTextViewText(R.id.widget_text_total, widgetTextTotal)
        // Cycle info - set days left and remaining unit value
        if (homeInfo.cycleDaysLeft < 0) {
            remoteViews.setViewVisibility(R.id.widget_text_info_label, View.GONE)
        } else {
            remoteViews.setViewVisibility(R.id.widget_text_info_label, View.VISIBLE)
            val infoLimitRemaining = context.getString(R.string.gauge_widget_info_label, homeInfo.cycleDaysLeft.toString())
            remoteViews.setTextViewText(R.id.widget_text_info_label, infoLimitRemaining)
        }

        // Get linear gauge instance
        val gauge = LinearGauge(context)
        // Initiate it with counter
        gauge.init(counter)
        // Set acquired bitmap image to view
        remoteViews.setImageViewBitmap(R.id.widget_gauge_image, gauge.toBitmap())

        // Instruct the AppWidget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val accessToken = sharedPreferencesHelper.accessTokenForLatestLoggedInUser
        val views = RemoteViews(context.packageName, R.layout.widget_fonic_de)
        val pendingIntent: PendingIntent = createPendingIntent(context)
        val pendingRefreshIntent: PendingIntent = createRefreshPendingIntent(context, appWidgetId)

        // Attach on-click listeners for opening the app and for refreshing
        views.setOnClickPendingIntent(R.id.top_layout, pendingIntent)
        views.setOnClickPendingIntent(R.id.widget_image_refresh, pendingRefreshIntent)
        // A null or empty token means no logged-in user. The login view is shown and no request is
        // made.
        if (accessToken.isNullOrEmpty()) {
            updateViewsForLogin(views, appWidgetManager, context, appWidgetId)
            return
        }
        // A forced load does not log WIDGET_LOAD, so only automatic loads are counted as loads.
        if (!isForceUpdate) {
            trackingHelper.logEvent(Events.WIDGET_LOAD)
        }

        // The fetch runs after onReceive has returned. Each updateViews method pushes the views
        // itself, so nothing set before or inside this block appears until one of them runs.
        GlobalScope.launch {
            try {
                val homeInfo =
                    widgetUseCase.getHomeInfoWidget(accessToken, isForceUpdate)
                val user = getUser()
                // Falls back to the formatted MSISDN when the user has no name. A null name or
                // MSISDN becomes an empty string.
                val userName = if (user.hasName()) {
                    user.name.orEmpty()
                } else {
                    user.msisdn.orEmpty().formatMsisdn()
                }
                views.setTextViewText(R.id.title_widget_textview, userName)

                // RemoteViews calls ImageView.setColorFilter(int) by name to tint the refresh
                // icon.
                views.setInt(
                    R.id.widget_image_refresh,
                    "setColorFilter",
                    ContextCompat.getColor(context, R.color.brandColor)
                )

                // A negative cycleDaysLeft hides the label. The counter view repeats this check,
                // and the balance-only view hides the label regardless.
                if (homeInfo.cycleDaysLeft < 0) {
                    views.setViewVisibility(R.id.widget_text_info_label, View.GONE)
                } else {
                    views.setViewVisibility(R.id.widget_text_info_label, View.VISIBLE)
                    val infoLimitRemaining = context.getString(R.string.gauge_widget_info_label, homeInfo.cycleDaysLeft.toString())
                    views.setViewVisibility(R.id.widget_text_info_label, View.VISIBLE)
                    views.setTextViewText(R.id.widget_text_info_label, infoLimitRemaining)
                }

                if (!homeInfo.hasDataCounter()) {
                    updateViewsForOnlyBalance(views, appWidgetManager, appWidgetId, homeInfo.balance)
                    return@launch
                }
                updateViewsForCounter(views, appWidgetManager, context, appWidgetId, homeInfo)
            } catch (e: Exception) {
                Timber.e(e, "Widget loading error")
                // A failed automatic load pushes nothing, so the widget keeps its previous
                // content. Only a forced refresh replaces it with the no-data view.
                if (isForceUpdate) {
                    updateViewsForNoData(views, appWidgetManager, context, appWidgetId)
                }
            }
        }
    }

    override fun onEnabled(context: Context) {
        Timber.v("Widget Enabled Called")
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context)
        // Runs when the first instance is added. trackingHelper was set in onReceive before this
        // callback.
        trackingHelper.logEvent(Events.WIDGET_ADD)
        updateWidgets(context)
    }

    override fun onDisabled(context: Context) {
        trackingHelper.logEvent(Events.WIDGET_REMOVE)
        // Runs after the last instance is removed. The rebuilt PendingIntent matches the scheduled
        // one by action, component and request code, so the alarm is cancelled.
        cancelUpdates(context)
        super.onDisabled(context)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Schedule updates if other widgets are present
        scheduleUpdates(context)
    }
}
