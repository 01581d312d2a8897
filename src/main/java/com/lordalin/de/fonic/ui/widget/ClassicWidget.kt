/*
 * Updates the "balance" widget type. The base provider calls one of two update hooks, and only the
 * classic hook acts here. Each update inflates a fresh widget_classic layout, writes the balance,
 * wires the refresh button to a refresh intent for this widget id and class, and makes the logo
 * and amount open the startup intent. The finished views are then pushed in a single call.
 */
package com.lordalin.de.fonic.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import app.logging.AppLogger
import app.widget.BaseWidgetProvider
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import de.fonic.lidl.R

class ClassicWidget : BaseWidgetProvider() {

    override fun getWidgetType(): String = "balance"

    override fun updateCounterWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, homeInfo: HomeInfoResponse) {
        // no op
    }

    override fun updateClassicWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, homeInfo: HomeInfoResponse) {
        AppLogger.log("Widget onUpdateWidget Classic")
        updateViews(context, homeInfo, appWidgetId, appWidgetManager)
    }

    private fun updateViews(
        context: Context, response: HomeInfoResponse,
        appWidgetId: Int, appWidgetManager: AppWidgetManager
    ) {
        val views = RemoteViews(context.packageName, R.layout.widget_classic)

        views.setImageViewResource(R.id.widget_classic_refresh_button, R.drawable.baseline_refresh_white_24)

        val amount = response.balance
        setAmountText(context, amount, views, true)

        views.setOnClickPendingIntent(R.id.widget_classic_refresh_button,
            createRefreshIntent(context, appWidgetId, ClassicWidget::class))
        setClickIntent(views, R.id.widget_classic_logo, pendingStartupIntent)
        setClickIntent(views, R.id.widget_classic_amount, pendingStartupIntent)
        // The views were built fresh from the layout, so every binding must be set before this
        // push.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

}
