/*
 * Base bottom sheet dialog that, once attached, keeps the host context as its navigation and link
 * listener where the context implements those types. It also reports screen views to a tracking
 * helper that is looked up from the dependency container on first use, so a sheet that never
 * tracks never triggers the lookup.
 */
package app.ui

import android.content.Context
import app.main.NavigationController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.tracking.ScreenViews

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * NONE adds no locking, so the first access belongs on one thread, as fragment callbacks run
     * on the main thread.
     */
    private val trackingHelperLazy: Lazy<FirebaseTrackingHelper> =
        lazy(LazyThreadSafetyMode.NONE) { hc.a_2.a(this).koin.j().g(FirebaseTrackingHelper::class, null, null) }

    private val trackingHelper: FirebaseTrackingHelper get() = trackingHelperLazy.value

    // fragment callback
    lateinit var mainActivityInteractionListener: NavigationController

    lateinit var linkInteractionListener: LinkInteractionListener

    /**
     * Both listeners are lateinit; when the context implements neither type, reading them later
     * throws UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is NavigationController) {
            mainActivityInteractionListener = context
        }

        if (context is LinkInteractionListener) {
            linkInteractionListener = context
        }
    }

    /**
     * A null screen is dropped without tracking, and so is any call made while T() returns null.
     */
    protected fun trackLinksScreen(screen: ScreenViews.Links?) {
        if (T() != null) {
            screen ?: return
            trackingHelper.setCurrentScreen(screen)
        }
    }

    protected fun trackScreen(screen: ScreenViews?) {
        if (T() != null) {
            screen ?: return
            trackingHelper.setCurrentScreen(screen)
        }
    }
}
