/*
 * Shared base for the app's fragments. It takes listener references from the host, makes files in
 * app-specific external storage and copies streams into them, fades or toggles views, and passes
 * loading-indicator calls to a BaseActivity host. It also shows error and info dialogs and sends
 * exceptions, events and screen views to SentryHelper. The listeners are set in onAttach and tried
 * again in onViewCreated. Because both are lateinit, reading either before it is set throws.
 */
package com.lordalin.de.fonic.ui.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.fragment.app.Fragment
import app.ui.BaseActivity
import de.fonic.lidl.R

import com.lordalin.de.fonic.getFormattedDate
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.ui.main.MainActivityInteractionListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import org.joda.time.DateTime
import org.joda.time.Instant
import org.koin.android.ext.android.inject

abstract class BaseFragment : Fragment() {
  /**
   * Set only when the host implements this interface. Otherwise it stays unassigned and reading it
   * throws.
   */
  lateinit var linkInteractionListener: LinkInteractionListener
  lateinit var mainActivityInteractionListener: MainActivityInteractionListener

  /**
   * Absolute path of the file most recently made by createImageFile. It is empty until that call.
   */
  protected var currentPhotoPath: String = ""
  protected val sentryHelper by inject<SentryHelper>()

  /**
   * The two checks are independent, so a context that implements both interfaces sets both fields,
   * and one that implements neither sets none.
   */
  private fun setListeners(ctx: Context) {
    if (ctx is MainActivityInteractionListener) {
      mainActivityInteractionListener = ctx
    }
    if (ctx is LinkInteractionListener) {
      linkInteractionListener = ctx
    }
  }

  @Throws(IOException::class)
  protected fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
    // The nested use blocks close both streams even when a read or write throws.
    inputStream.use { input ->
      val outputStream = FileOutputStream(outputFile)
      outputStream.use { output ->
        val buffer = ByteArray(4 * 1024) // buffer size
        while (true) {
          val byteCount = input.read(buffer)
          // read returns -1 at end of stream, which ends the loop. Each positive count writes
          // exactly the bytes just read.
          if (byteCount < 0) {
            break
          }
          output.write(buffer, 0, byteCount)
        }
        output.flush()
      }
    }
  }

  @Throws(IOException::class)
  protected fun createDocumentCacheFile(tariffName: String): File {
    val timeStamp = DateTime.now().getFormattedDate("yyyy-MM-dd")
    // createTempFile inserts a unique number between this prefix and ".pdf", so several calls on
    // the same day each get their own file.
    val prefix = "Vertragszusammenfassung_" + tariffName + "_" + timeStamp + "_"
    // requireActivity throws when the fragment is detached. getExternalFilesDir returns null when
    // the storage is unavailable.
    val storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
    return if (storageDir != null) {
      File.createTempFile(prefix, ".pdf", storageDir)
    } else {
      throw IOException("couldnt create file")
    }
  }

  @Throws(IOException::class)
  protected fun createImageFile(): File {
    // Milliseconds since the epoch, written as a decimal string.
    val timeStamp = Instant.now().millis.toString()
    val storageDir: File? = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return if (storageDir != null) {
      File.createTempFile("scan_" + timeStamp + "_", ".png", storageDir).apply {
        currentPhotoPath = absolutePath
      }
    } else {
      throw IOException("couldnt create file")
    }
  }

  fun fadeViewInOut(view: View?, fadeOut: Boolean) {
    if (view != null) {
      val alpha = if (fadeOut) 0f else 1f
      val visibility = if (fadeOut) View.GONE else View.VISIBLE
      // Only a view that is not yet visible is reset to transparent. A view that is already
      // visible fades from its current alpha.
      if (!fadeOut && view.visibility != View.VISIBLE) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
      }

      // Alpha animates over 300 ms. A fading-in view is shown first. A fading-out view changes
      // visibility only at the end, so it stays laid out until it becomes GONE.
      view.animate()
        .alpha(alpha)
        .setDuration(300)
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // setListener replaces any earlier listener on this view's animator, so only the
            // latest call's visibility applies.
            view.visibility = visibility
          }
        })
    }
  }

  fun hideForm(form: View?) {
    // INVISIBLE keeps the form's layout space, unlike the GONE used by fadeViewInOut.
    form?.visibility = View.INVISIBLE
  }

  fun hideLoadingIndicator() {
    // Does nothing when the fragment is detached or the host is not a BaseActivity.
    activity?.let {
      if (it is BaseActivity) {
        it.hideLoadingIndicator()
      }
    }
  }

  fun hideLoadingIndicatorShowForm(form: View) {
    showForm(form)
    hideLoadingIndicator()
  }

  protected fun logException(ex: Throwable, message: String? = null) {
    sentryHelper.logException(ex, message)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    setListeners(context)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Covers an onAttach context that lacked an interface. If the activity lacks it too, the field
    // stays unassigned.
    if ((!::mainActivityInteractionListener.isInitialized || !::linkInteractionListener.isInitialized) && activity != null) {
      setListeners(requireActivity())
    }
  }

  protected fun showDefaultErrorDialog(
    message: String,
    callback: (() -> Unit)? = null
  ) {

    // Without a callback the three-argument overload is used. With one, the OK button runs the
    // callback and ignores the dialog and button arguments.
    if (callback == null) {
      DialogHelper.showDialog(
        requireContext(),
        getString(R.string.error),
        message
      )
    } else {

      DialogHelper.showDialog(
        requireContext(),
        getString(R.string.error),
        message,
        getString(R.string.ok)
      ) { _, _ -> callback() }
    }
  }

  protected fun showDefaultInfoDialog(message: String) {
    DialogHelper.showDialog(
      requireContext(),
      getString(R.string.information),
      message
    )
  }

  fun showForm(form: View?) {
    form?.visibility = View.VISIBLE
  }

  fun showLoadingIndicator() {
    activity?.let {
      if (it is BaseActivity) {
        it.showLoadingIndicator()
      }
    }
  }

  fun showLoadingIndicatorHideForm(form: View) {
    hideForm(form)
    showLoadingIndicator()
  }

  protected fun trackEvent(event: Events) {
    // Sends the event with no extra message.
    sentryHelper.logEvent(event, null)
  }

  protected fun trackScreenView(screenView: ScreenViews?) {
    // Skipped when the fragment is detached or no screen is given.
    if (activity != null && screenView != null) {
      sentryHelper.setCurrentScreen(screenView)
    }
  }

  protected fun trackScreenView(link: ScreenViews.Links?) {
    // The same guards apply to link screen views.
    if (activity != null && link != null) {
      sentryHelper.setCurrentScreen(link)
    }
  }
}
