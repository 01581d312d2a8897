/*
 * Drives the home-screen widgets of two provider kinds, ClassicWidget and CounterWidget, from one
 * shared base. Each broadcast first resolves its dependencies through Koin and records whether it
 * is a forced refresh, and only then does the platform dispatch it to onUpdate or onEnabled.
 * onUpdate shows a login prompt when no access token is stored. Otherwise it subscribes to the
 * home info request and passes the result to subclasses through updateClassicWidget and
 * updateCounterWidget. A successful response is cached as JSON; on failure that cache is replayed,
 * unless the refresh was forced, in which case the refresh buttons switch to an error icon.
 */
package app.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import app.config.formatEuro
import com.lordalin.de.fonic.di.Modules
import com.google.gson.Gson
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.startup.StartupActivity
import com.lordalin.de.fonic.ui.widget.ClassicWidget
import com.lordalin.de.fonic.ui.widget.CounterWidget
import de.fonic.lidl.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import timber.log.Timber
import kotlin.reflect.KClass

/**
 * Subclasses supply the widget type label and the per-widget rendering. The lateinit fields below
 * can be used only after onReceive has filled them.
 */
abstract class BaseWidgetProvider : AppWidgetProvider(), KoinComponent {

    lateinit var userSessionManager: UserSessionManager

    protected lateinit var pendingStartupIntent: PendingIntent

    /**
     * Set from the incoming intent on every onReceive. It is true for refresh-button taps, which
     * suppresses the load event and changes how errors are shown.
     */
    private var forceUpdate = false

    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    private lateinit var homeInfoUseCase: HomeInfoUseCase

    private lateinit var trackingHelper: FirebaseTrackingHelper

    /**
     * Label sent as the widget_type parameter of the load event.
     */
    abstract fun getWidgetType(): String

    private fun logWidgetLoad() {
        val params = Bundle()
        params.putString("widget_type", getWidgetType())

        trackingHelper.logEvent(Events.WIDGET_LOAD, params)
    }

    /**
     * Caches the response before rendering so that a later failed, non-forced update can redraw
     * from it. Both id arrays are rendered, not only the ids the broadcast named.
     */
    private fun onHomeInfoLoaded(classicWidgetIds: IntArray, context: Context, appWidgetManager: AppWidgetManager, counterWidgetIds: IntArray, homeInfoResponse: HomeInfoResponse) {
        sharedPreferencesHelper.cachedHomeInfoResponse = Gson().toJson(homeInfoResponse)

        if(!forceUpdate)
            logWidgetLoad()

        for (classicId in classicWidgetIds) {
            updateClassicWidget(context, classicId, appWidgetManager, homeInfoResponse)
        }
        for (counterId in counterWidgetIds) {
            updateCounterWidget(context, counterId, appWidgetManager, homeInfoResponse)
        }
    }

    /**
     * When the cached JSON is null or empty, nothing is redrawn and the widgets keep their
     * previous views.
     */
    private fun onHomeInfoError(classicWidgetIds: IntArray, context: Context, appWidgetManager: AppWidgetManager, counterWidgetIds: IntArray, it: Throwable) {
        Timber.e(it, "Error while updating Widget")
        if (!forceUpdate) {
            // fall back to the last cached home info, if there is one
            sharedPreferencesHelper.cachedHomeInfoResponse?.let {
                if (it.isNotEmpty()) {
                    val homeInfoResponse = Gson().fromJson(it, HomeInfoResponse::class.java)

                    for (classicId in classicWidgetIds) {
                        updateClassicWidget(context, classicId, appWidgetManager, homeInfoResponse)
                    }
                    for (counterId in counterWidgetIds) {
                        updateCounterWidget(context, counterId, appWidgetManager, homeInfoResponse)
                    }
                }
            }
        } else {
            // A forced refresh does not fall back to the cache. The button shows the error icon
            // instead and can be tapped again.
            setRefreshButtons(context, classicWidgetIds, counterWidgetIds, appWidgetManager)
        }
    }

    /**
     * Collects the ids of both widget kinds into one array and runs them through onUpdate; for
     * example, 2 classic and 1 counter widget give 3 ids. A null context is ignored.
     */
    private fun refreshAllWidgets(context: Context?) {
        if (context == null) {
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetIds =
                appWidgetManager.getAppWidgetIds(ComponentName(context, ClassicWidget::class.java)) +
                appWidgetManager.getAppWidgetIds(ComponentName(context, CounterWidget::class.java))

        onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * One RemoteViews per layout is reused across ids. Its click intent is replaced before each
     * partial update, so each widget gets a refresh intent that carries its own id while the rest
     * of its layout stays untouched.
     */
    private fun setRefreshButtons(context: Context, classicWidgetIds: IntArray, counterWidgetIds: IntArray, appWidgetManager: AppWidgetManager) {
        var remoteViews = RemoteViews(context.packageName, R.layout.widget_classic)
        remoteViews.setImageViewResource(R.id.widget_classic_refresh_button, R.drawable.baseline_error_white_24)
        classicWidgetIds.forEach {
            remoteViews.setOnClickPendingIntent(R.id.widget_classic_refresh_button, createRefreshIntent(context, it, ClassicWidget::class))
            appWidgetManager.partiallyUpdateAppWidget(it, remoteViews)
        }

        remoteViews = RemoteViews(context.packageName, R.layout.widget_counter)
        remoteViews.setImageViewResource(R.id.widget_counter_refresh_button, R.drawable.baseline_error_white_24)
        counterWidgetIds.forEach {
            remoteViews.setOnClickPendingIntent(R.id.widget_counter_refresh_button, createRefreshIntent(context, it, CounterWidget::class))
            appWidgetManager.partiallyUpdateAppWidget(it, remoteViews)
        }
    }

    /**
     * Counter widgets get the larger login layout and classic widgets the small one. Both replace
     * the whole view and open the startup screen on tap. This relies on onUpdate having assigned
     * pendingStartupIntent first.
     */
    private fun showLoginNeeded(context: Context, classicWidgetIds: IntArray, counterWidgetIds: IntArray, appWidgetManager: AppWidgetManager) {
        for (appWidgetId in counterWidgetIds) {
            val appWidgetView = RemoteViews(context.packageName, R.layout.widget_login_needed)
            appWidgetView.setOnClickPendingIntent(R.id.widget_login_info, pendingStartupIntent)
            appWidgetManager.updateAppWidget(appWidgetId, appWidgetView)
        }
        for (appWidgetId in classicWidgetIds) {
            val appWidgetView = RemoteViews(context.packageName, R.layout.widget_login_needed_small)
            appWidgetView.setOnClickPendingIntent(R.id.widget_login_info, pendingStartupIntent)
            appWidgetManager.updateAppWidget(appWidgetId, appWidgetView)
        }
    }

    protected fun setClickIntent(views: RemoteViews, viewId: Int, intent: PendingIntent) {
        views.setOnClickPendingIntent(viewId, intent)
    }

    /**
     * Builds an update broadcast aimed at the given provider class for one widget id, with
     * KEY_FORCE_UPDATE set so onReceive treats it as forced. The widget id doubles as the request
     * code, so each widget keeps a distinct PendingIntent and FLAG_UPDATE_CURRENT refreshes its
     * extras.
     */
    fun createRefreshIntent(context: Context, widgetId: Int, appWidgetProvider: KClass<out BaseWidgetProvider>): PendingIntent {
        val refreshIntent = Intent(context, appWidgetProvider.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, IntArray(1) { widgetId })
            putExtra("KEY_FORCE_UPDATE", true)
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        }

        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.getBroadcast(context, widgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        else
            PendingIntent.getBroadcast(context, widgetId, refreshIntent, 0)
    }

    protected fun getLatestLoggedInUser2(): FonicUser? = userSessionManager.latestLoggedInUser

    abstract fun updateCounterWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, homeInfoResponse: HomeInfoResponse)

    /**
     * Formats the amount as euro and writes it into the classic or counter amount view, using that
     * kind's string resource.
     */
    protected fun setAmountText(context: Context, amount: Float, remoteViews: RemoteViews, isClassicWidget: Boolean) {
        val euro = amount.toDouble().formatEuro()
        if (!isClassicWidget)
            remoteViews.setTextViewText(R.id.widget_counter_amount,
                    context.getString(R.string.widget_counter_amount, euro))
        else
            remoteViews.setTextViewText(R.id.widget_classic_amount,
                    context.getString(R.string.widget_classic_amount, euro))
    }

    abstract fun updateClassicWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, homeInfoResponse: HomeInfoResponse)

    /**
     * Runs from super.onReceive after the dependencies are resolved, so refreshAllWidgets can
     * reach the lateinit fields that onUpdate reads.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)

        refreshAllWidgets(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }

        // Starts Koin only when no global context exists yet. A failure, such as another start
        // happening first, is logged, and the lookups below still go through the global context.
        try {
            if (KoinContextHandler.getOrNull() == null) {
                startKoin {
                    androidContext(context)
                    modules(
                            Modules.getAllModules()
                    )
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Koin already initialized")
        }

        // These must be resolved before super.onReceive, because it dispatches to onUpdate and
        // onEnabled, which read them. Resolving them later would throw
        // UninitializedPropertyAccessException.
        userSessionManager = getKoin().get()
        sharedPreferencesHelper = getKoin().get()
        homeInfoUseCase = getKoin().get()
        trackingHelper = getKoin().get()

        // Also set before dispatch, so onUpdate and the result handlers see this broadcast's
        // value.
        forceUpdate = WidgetIntents.isForceUpdate(intent)
        super.onReceive(context, intent)

        if (WidgetIntents.isPackageReplaced(intent)) {
            // refresh all widgets after the app has been updated
            refreshAllWidgets(context)
        }
    }

    @SuppressLint("CheckResult")
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // A null or empty token means no logged-in user. The check comes after the startup intent
        // is built because the login view needs that intent.
        val accessToken = sharedPreferencesHelper.accessTokenForLatestLoggedInUser

        val startupIntent = Intent(context, StartupActivity::class.java).apply {
            putExtra("extra_opened_from_widget", true)
        }

        // Request code 0 is shared by all widgets, so they all point at the same startup
        // PendingIntent.
        pendingStartupIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, startupIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, 0, startupIntent, 0)
        }

        // The ids are re-queried per kind rather than taken from appWidgetIds. Every update,
        // including one triggered by a single widget's refresh button, therefore redraws all
        // widgets.
        val classicWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, ClassicWidget::class.java))
        val counterWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, CounterWidget::class.java))

        if (accessToken.isNullOrEmpty()) {
            showLoginNeeded(context, classicWidgetIds, counterWidgetIds, appWidgetManager)

            return
        }

        // The returned subscription is not kept, hence the lint suppression. Results arrive in
        // onHomeInfoLoaded or onHomeInfoError.
        homeInfoUseCase.getHomeInfoWidget(accessToken)
                .subscribe(
                        {
                            onHomeInfoLoaded(classicWidgetIds, context, appWidgetManager, counterWidgetIds, it)
                        },
                        {
                            onHomeInfoError(classicWidgetIds, context, appWidgetManager, counterWidgetIds, it)
                        }
                )
    }

    companion object
}
