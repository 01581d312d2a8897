/*
 * Base bottom sheet that, when attached, keeps its host as the main activity and link listeners if
 * the host implements them, and sends screen and link views to the injected tracking helper. Both
 * listeners are lateinit, so using one whose interface the host does not implement throws.
 */
package com.lordalin.de.fonic.ui.base

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import org.koin.android.ext.android.inject

abstract class BaseBottomDialogSheetFragment : BottomSheetDialogFragment() {

    lateinit var mainActivityInteractionListener: MainActivityInteractionListener
    lateinit var linkInteractionListener: LinkInteractionListener
    private val firebaseTrackingHelper: SentryHelper by inject()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each interface is checked on its own, so a host may provide either, both or neither.
        if (context is MainActivityInteractionListener) {
            this.mainActivityInteractionListener = context
        }
        if (context is LinkInteractionListener) {
            this.linkInteractionListener = context
        }
    }

    /**
     * Tracks a clicked link as the current screen.
     *
     * @param link link tracked.
     */
    protected fun trackLink(link: ScreenViews.Links?) {
        // Nothing is tracked while the sheet is detached or when no link is given.
        if (activity != null && link != null) {
            firebaseTrackingHelper.setCurrentScreen(link)
        }
    }

    protected fun trackScreenView(screenView: ScreenViews?) {
        // Same rule as trackLink: no activity or a null screen view means no tracking call.
        if (activity != null && screenView != null) {
            firebaseTrackingHelper.setCurrentScreen(screenView)
        }
    }
}
