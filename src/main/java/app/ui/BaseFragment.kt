/*
 * Base fragment that gives subclasses host callbacks, tracking and dialogs. Listeners are bound in
 * onAttach from the attaching context, then bound again in onViewCreated from the activity if
 * either is still unset. Subclasses also get helpers for a timestamped temp image file, whose path
 * is kept in imagePath, and for fading, showing and hiding views. The loading overlay toggles act
 * only on a BaseActivity host, and screen tracking is skipped while no activity is attached.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.fragment.app.Fragment
import app.common.DialogHelper
import com.lordalin.de.fonic.ui.base.LinkInteractionListener
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.tracking.SentryHelper
import de.fonic.lidl.R
import java.io.File
import java.io.IOException
import org.joda.time.Instant
import org.koin.android.ext.android.inject

/**
 * Host activities are expected to implement MainActivityInteractionListener and LinkInteractionListener; the
 * listener fields are filled from the host, not passed in.
 */
abstract class BaseFragment : Fragment() {
    /**
     * lateinit stays unset if no host implements the interface, so reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivityInteractionListener: MainActivityInteractionListener
    lateinit var linkInteractionListener: LinkInteractionListener

    /**
     * Empty until createImageFile succeeds; after that it holds the absolute path of the most
     * recently created file.
     */
    protected var imagePath: String = ""

    /**
     * Koin's inject is lazy, so the helper is looked up on first use rather than at construction.
     */
    protected val trackingHelper: FirebaseTrackingHelper by inject()
    protected val appConfig: SentryHelper by inject()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        bindListeners(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bind the listeners from the host activity if onAttach did not set them
        if ((!this::mainActivityInteractionListener.isInitialized ||
                        !this::linkInteractionListener.isInitialized) && activity != null) {
            // requireActivity cannot throw here because activity was checked as non-null just
            // above. Only fields whose interface the activity implements get set.
            bindListeners(requireActivity())
        }
    }

    protected fun showDefaultErrorDialog(message: String, onOk: (() -> Unit)? = null) {
        // With no callback a plain info dialog is shown; with one, a confirm dialog is shown whose
        // OK button runs the callback.
        when (onOk) {
            null -> DialogHelper.showInfoDialog(
                requireContext(),
                getString(R.string.dialog_title_error),
                message)
            else -> DialogHelper.showConfirmDialog(
                requireContext(),
                getString(R.string.dialog_title_error),
                message,
                getString(R.string.ok),
                DialogInterface.OnClickListener { _, _ -> onOk() })
        }
    }

    private fun logEvent(event: Events, params: Bundle?) {
        trackingHelper.logEvent(event, params)
    }

    /**
     * Each field is set on its own, so a context that implements only one interface leaves the
     * other field uninitialized.
     */
    private fun bindListeners(context: Context) {
        if (context is MainActivityInteractionListener) {
            mainActivityInteractionListener = context
        }

        if (context is LinkInteractionListener) {
            linkInteractionListener = context
        }
    }

    // managing file access

    @Throws(IOException::class)
    protected fun createImageFile(): File {
        // The millisecond timestamp goes into the prefix, giving scan_<millis>_. createTempFile
        // then adds generated characters before .png, so calls within the same millisecond still
        // get distinct names.
        val timeStamp = Instant.now().millis.toString()
        // getExternalFilesDir returns null when external storage is unavailable; that case becomes
        // an IOException, so callers handle one failure type.
        val storageDir =
            requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: throw IOException("couldnt create file")
        val file = File.createTempFile(
            "scan_${timeStamp}_",
            ".png",
            storageDir
        )
        // Stored so subclasses can find the file again later without keeping the File object.
        imagePath = file.absolutePath
        return file
    }

    // views

    fun fadeView(view: View?, fade: Boolean) {
        // A null view is ignored.
        view?.let { v ->
            val alpha = if (fade) 0.0f else 1.0f
            val toVisibility = if (fade) View.GONE else View.VISIBLE

            // Alpha animates over 300 ms, and visibility changes only when the animation ends. A
            // fading-out view therefore keeps its layout space until it is fully transparent and
            // then becomes GONE; fading in sets VISIBLE only at the end.
            v.animate()
                .alpha(alpha)
                .setDuration(300L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        v.visibility = toVisibility
                    }
                })
        }
    }

    fun hideView(view: View?) {
        // INVISIBLE keeps the view's space in the layout, unlike the GONE used by fadeView.
        view?.visibility = View.INVISIBLE
    }

    fun hideActivityOverlay() {
        // Does nothing when the fragment is detached or when the host is not a BaseActivity.
        activity?.let { hostActivity ->
            if (hostActivity is BaseActivity) {
                hostActivity.hideLoadingIndicator()
            }
        }
    }

    fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun showActivityOverlay() {
        activity?.let { hostActivity ->
            if (hostActivity is BaseActivity) {
                hostActivity.showLoadingIndicator()
            }
        }
    }

    // dialogs

    protected fun showInfoDialog(message: String) {
        DialogHelper.showInfoDialog(requireContext(), getString(R.string.dialog_title_info), message)
    }

    // tracking

    protected fun trackEvent(event: Events) {
        // Events sent this way always carry no parameters.
        logEvent(event, null)
    }

    protected fun trackLinksScreen(links: ScreenViews.Links?) {
        // don't log screen events when no activity
        if (activity == null) { return }

        // A null argument is ignored, as in trackScreen.
        links?.let {
            trackingHelper.setCurrentScreen(it)
        }
    }

    protected fun trackScreen(screen: ScreenViews?) {
        // don't log screen events when no activity
        if (activity == null) { return }

        screen?.let {
            trackingHelper.setCurrentScreen(it)
        }
    }
}
