/*
 * Shows themed AlertDialogs and tracks at most one of them. Every showDialog overload passes its
 * arguments down, filling defaults, until they reach the eight-parameter version. That version
 * dismisses the tracked dialog, builds the new one, shows it and stores it for the next call. The
 * two not-found dialogs follow the same dismiss-then-store pattern. An empty negative text means
 * no negative button. A null listener or an empty positive text falls back to an OK button that
 * only closes the dialog.
 */
package com.lordalin.de.fonic.ui.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import de.fonic.lidl.R
import com.lordalin.de.fonic.removeHtmlATags

import timber.log.Timber
import java.lang.ref.WeakReference

class DialogHelper {
    companion object {
        /**
         * Holds the last shown dialog so the next call can dismiss it first; only one is tracked
         * at a time. It is held weakly, so a closed screen's dialog and Context are not kept alive.
         */
        private var dialogReference: WeakReference<AlertDialog>? = null
        /**
         * The getter returns null once the weakly held dialog has been collected. Setting null
         * clears the reference, and any other value is wrapped in a new WeakReference.
         */
        var dialog: AlertDialog?
            get() = dialogReference?.get()
            set(value) { dialogReference = value?.let { WeakReference(it) } }

        /**
         * Passes an empty negative text, so this dialog has no negative button.
         */
        fun showDialog(
            context: Context,
            cancelable: Boolean,
            title: String,
            message: String,
            positiveButtonText: String?,
            onClickListener: DialogInterface.OnClickListener?
        ) {
            showDialog(
                context,
                cancelable,
                title,
                message,
                positiveButtonText,
                onClickListener,
                ""
            )
        }

        /**
         * The negative button is labelled with the cancel string, and the given listener runs
         * after the dialog is cancelled.
         */
        fun showDialog(
            context: Context,
            cancelable: Boolean,
            title: String,
            message: String,
            positiveButtonText: String?,
            onClickListener: DialogInterface.OnClickListener?,
            negativeButtonListener: DialogInterface.OnClickListener?,
        ) {
            showDialog(
                context,
                cancelable,
                title,
                message,
                positiveButtonText,
                onClickListener,
                context.getString(R.string.cancel),
                negativeButtonListener
            )
        }

        /**
         * The listener is null, so the fallback branch applies and the OK button only closes the
         * dialog. By default the dialog is not cancelable.
         */
        fun showDialog(context: Context, title: String, message: String, cancelable: Boolean = false) {
            showDialog(
                context,
                cancelable,
                title,
                message,
                context.getString(R.string.ok),
                null,
                ""
            )
        }

        /**
         * The dialog is not cancelable and has no negative button.
         */
        fun showDialog(
            context: Context,
            title: String,
            message: String,
            positiveButtonText: String,
            onClickListener: DialogInterface.OnClickListener?
        ) {
            showDialog(
                context,
                false,
                title,
                message,
                positiveButtonText,
                onClickListener,
                ""
            )
        }

        /**
         * The dialog is not cancelable. The negative button uses the given text but has no extra
         * listener, so it only cancels.
         */
        fun showDialog(
            context: Context,
            title: String,
            message: String,
            positiveButtonText: String,
            onClickListener: DialogInterface.OnClickListener,
            negativeButtonText: String
        ) {
            showDialog(
                context,
                false,
                title,
                message,
                positiveButtonText,
                onClickListener,
                negativeButtonText
            )
        }

        fun showDialog(
            context: Context,
            cancelable: Boolean,
            title: String,
            message: String,
            positiveButtonText: String?,
            onClickListener: DialogInterface.OnClickListener?,
            negativeButtonText: String?
        ) {
            // A null negative listener means the negative button, if shown, does nothing beyond
            // cancelling.
            showDialog(
                context,
                cancelable,
                title,
                message,
                positiveButtonText,
                onClickListener,
                negativeButtonText,
                null
            )
        }

        fun showDialog(
            context: Context,
            cancelable: Boolean,
            title: String,
            message: String,
            positiveButtonText: String?,
            onClickListener: DialogInterface.OnClickListener?,
            negativeButtonText: String?,
            negativeButtonListener: DialogInterface.OnClickListener?,
        ) {
            // Dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached. That case is logged and the new dialog is still shown.
            try {
                if (dialog?.isShowing == true) dialog?.dismiss()
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "Error dismissing dialog")
            }
            val builder = AlertDialog.Builder(
                context,
                R.style.CustomDialogTheme
            )
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message.removeHtmlATags())

            // Both conditions must hold. For example, text "Retry" with a null listener produces a
            // plain OK button, not "Retry".
            if (onClickListener != null && !positiveButtonText.isNullOrEmpty()) {
                builder.setPositiveButton(positiveButtonText, onClickListener)
            } else {
                builder.setPositiveButton(
                    context.getString(R.string.ok),
                    null
                )
            }

            if (!negativeButtonText.isNullOrEmpty()) {
                // The wrapper calls cancel first and only then forwards the click to the optional
                // listener.
                builder.setNegativeButton(negativeButtonText) { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.cancel()
                    negativeButtonListener?.onClick(dialogInterface, i)
                }
            }
            // show() creates and displays the dialog, and the stored reference lets the next call
            // dismiss it.
            dialog = builder.show()
        }

        fun openNoBrowserFoundDialog(context: Context) {
            if (dialog?.isShowing == true) dialog?.dismiss()

            // OK is the negative button and only closes the dialog. The positive button opens the
            // Play Store link read from resources.
            dialog = AlertDialog.Builder(
                context,
                R.style.CustomDialogTheme
            )
                .setTitle(R.string.app_title_attention)
                .setMessage(R.string.error_browser_not_found)
                .setNegativeButton(context.getString(R.string.ok), null)
                .setPositiveButton(R.string.error_go_to_play_store) { _, _ ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(context.getString(R.string.url_play_store_browser))
                    // If no activity can handle the view intent, a long toast is shown instead of
                    // letting the exception escape.
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            context,
                            R.string.error_could_not_open_play_store,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }.show()

        }

        /**
         * Same structure as the browser dialog, with the PDF message and the PDF store link.
         */
        fun openNoPdfReaderFoundDialog(context: Context) {
            if (dialog?.isShowing == true) dialog?.dismiss()

            dialog = AlertDialog.Builder(
                context,
                R.style.CustomDialogTheme
            )
                .setTitle(R.string.app_title_attention)
                .setMessage(R.string.error_pdf_not_found)
                .setNegativeButton(context.getString(R.string.ok), null)
                .setPositiveButton(R.string.error_go_to_play_store) { _, _ ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(context.getString(R.string.url_play_store_pdf))
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            context,
                            R.string.error_could_not_open_play_store,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }.show()

        }
    }
}
