/*
 * Updates the "counter" widget type from a HomeInfoResponse, and only the counter hook acts. Each
 * update inflates widget_counter and fills it in turn with the balance, the refresh icon and
 * intent, the formatted msisdn of the latest logged-in user, the days left in the cycle and the
 * usage gauges. The gauge container, header and amount open the startup intent. Every binding is
 * applied to one RemoteViews object, which is pushed at the end with updateAppWidget.
 */
package com.lordalin.de.fonic.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.config.formatGroupedNumber
import app.config.renderGaugeToBitmap
import app.logging.AppLogger
import app.widget.BaseWidgetProvider
import app.widget.WidgetGauge
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import de.fonic.lidl.R

open class CounterWidget : BaseWidgetProvider() {

    override fun getWidgetType(): String = "counter"

    override fun updateClassicWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, homeInfo: HomeInfoResponse) {
        // no op
    }

    override fun updateCounterWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, homeInfo: HomeInfoResponse) {
        AppLogger.log("Widget onUpdateWidget Counter")
        updateViews(context, homeInfo, appWidgetId, appWidgetManager)
    }

    private fun updateViews(
        context: Context, response: HomeInfoResponse,
        appWidgetId: Int, appWidgetManager: AppWidgetManager
    ) {
        val views = RemoteViews(context.packageName, R.layout.widget_counter)
        val amount = response.balance
        setAmountText(context, amount, views, false)
        views.setImageViewResource(
            R.id.widget_counter_refresh_button,
            R.drawable.baseline_refresh_white_24
        )

        bindMsisdn(views)
        // A negative cycleDaysLeft hides the period line, while 0 or more shows it; for example, 5
        // is formatted into widget_counter_period as "5".
        if (response.cycleDaysLeft < 0) {
            views.setViewVisibility(R.id.widget_user_data_period, View.GONE)
        } else {
            bindCyclePeriod(context, response.cycleDaysLeft, views, true)
        }
        bindGauges(context, views, response)
        views.setOnClickPendingIntent(
            R.id.widget_counter_refresh_button, createRefreshIntent(
                context,
                appWidgetId, CounterWidget::class
            )
        )
        setClickIntent(views, R.id.widget_counter_gauge_container, pendingStartupIntent)
        setClickIntent(views, R.id.widget_counter_header_container, pendingStartupIntent)
        setClickIntent(views, R.id.widget_counter_amount, pendingStartupIntent)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun bindGauges(context: Context, views: RemoteViews, response: HomeInfoResponse) {
        // With no counters, the info text replaces the whole gauge container and no bitmaps are
        // rendered.
        if (response.hasNoCounters()) {
            views.setViewVisibility(R.id.widget_no_counter_info, View.VISIBLE)
            views.setViewVisibility(R.id.widget_counter_gauge_container, View.GONE)
        } else {
            views.setViewVisibility(R.id.widget_no_counter_info, View.GONE)
            views.setViewVisibility(R.id.widget_counter_gauge_container, View.VISIBLE)
            response.getDataCounter()?.let {
                // A new WidgetGauge is built for each counter and drawn to a bitmap, because the
                // widget receives only an image through setImageViewBitmap.
                val gauge = WidgetGauge(context)
                gauge.setValues(it)
                views.setImageViewBitmap(R.id.widget_counter_gauge_data, gauge.renderGaugeToBitmap())
            } ?: run {
                // A missing data counter hides both its gauge image and its description, while the
                // other gauge is still bound.
                views.setViewVisibility(R.id.widget_counter_gauge_data, View.GONE)
                views.setViewVisibility(R.id.widget_counter_gauge_data_desc, View.GONE)
            }
            response.getInclusiveVolumeCounter()?.let {
                val gauge = WidgetGauge(context)
                gauge.setValues(it)
                views.setImageViewBitmap(R.id.widget_counter_gauge_minsms, gauge.renderGaugeToBitmap())
            } ?: run {
                // The min/SMS gauge is handled the same way when getInclusiveVolumeCounter returns
                // null.
                views.setViewVisibility(R.id.widget_counter_gauge_minsms, View.GONE)
                views.setViewVisibility(R.id.widget_counter_gauge_minsms_desc, View.GONE)
            }
        }
    }


    private fun bindCyclePeriod(
        context: Context,
        days: Int,
        views: RemoteViews,
        forceShow: Boolean
    ) {
        // When forceShow is false, the period line is hidden and days is ignored.
        if (!forceShow) {
            views.setViewVisibility(R.id.widget_user_data_period, View.GONE)
        } else {
            val daysStr = days.toString()
            // The day count is passed as a string format argument to widget_counter_period.
            val tmpText = context.getString(R.string.widget_counter_period, daysStr)
            views.setViewVisibility(R.id.widget_user_data_period, View.VISIBLE)
            views.setTextViewText(R.id.widget_user_data_period, tmpText)
        }
    }

    private fun bindMsisdn(views: RemoteViews) {
        val latestLoggedInUser2 = getLatestLoggedInUser2()
        // This is null when there is no logged-in user or no msisdn, and that null is then passed
        // as the text.
        val msisdnText = latestLoggedInUser2?.msisdn?.formatGroupedNumber()
        views.setTextViewText(R.id.widget_user_data_textview_msisdn, msisdnText)
    }


}
