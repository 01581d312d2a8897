package app.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import de.fonic.lidl.R
import timber.log.Timber
import java.lang.ref.WeakReference

class DialogHelper {

    companion object {

        /**
         * Only one dialog is tracked for the whole app; every show method dismisses the tracked
         * one if it is still showing, then replaces it.
         */
        private var currentDialog: WeakReference<AlertDialog>? = null

        /**
         * Gets the current dialog
         *
         * @return the current dialog
         */
        fun getCurrentDialog(): AlertDialog? = currentDialog?.get()

        /**
         * Sets the current dialog
         *
         * @param dialog the dialog
         */
        fun setCurrentDialog(dialog: AlertDialog?) {
            currentDialog = dialog?.let { WeakReference(it) }
        }

        /**
         * Opens the play store link, shows a toast when no app can handle it
         *
         * @param context the given context
         * @param dialogInterface the dialog interface object
         * @param pressedButtonId the pressed dialog button id
         */
        private fun openPlayStore(context: Context, dialogInterface: DialogInterface, pressedButtonId: Int) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(context.getString(R.string.settings_playstore_search_browser))
            // Without an app for ACTION_VIEW, startActivity throws ActivityNotFoundException; a
            // toast is shown instead of letting it propagate.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.error_toast_no_play_store_found, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Cancels the dialog and notifies the defined onClickListener about the pressed button index
         *
         * @param onClickListener the given onClickListener
         * @param dialogInterface the dialog interface object
         * @param pressedButtonId the pressed dialog button id
         */
        private fun cancelAndNotify(onClickListener: DialogInterface.OnClickListener?, dialogInterface: DialogInterface, pressedButtonId: Int) {
            // cancel() runs before the callback, so any cancel listener on the dialog fires first
            // and the listener sees an already cancelled dialog.
            dialogInterface.cancel()
            onClickListener?.onClick(dialogInterface, pressedButtonId)
        }

        /**
         * Displays the browser missing dialog
         *
         * @param context the context
         */
        fun showBrowserMissingDialog(context: Context) {

            // The OK button has no listener and only closes the dialog; only the positive button
            // opens the store.
            if (getCurrentDialog() != null && getCurrentDialog()!!.isShowing) {
                // dismiss previous dialog
                getCurrentDialog()?.dismiss()
            }

            // create dialog
            setCurrentDialog(
                AlertDialog.Builder(context, R.style.CustomAlertDialogStyle)
                    .setTitle(R.string.dialog_title_info)
                    .setMessage(R.string.error_no_browser_installed)
                    .setNegativeButton(context.getString(R.string.ok), null)
                    .setPositiveButton(R.string.play_store) { dialogInterface, pressedButtonId ->
                        openPlayStore(context, dialogInterface, pressedButtonId)
                    }
                    .show()
            )
        }

        /**
         * Displays default ok info dialog
         *
         * @param context the context
         * @param title the title
         * @param message the message
         */
        fun showInfoDialog(context: Context, title: String, message: String) {
            // The listener is null, so the fallback in buildAndShowDialog supplies the OK button.
            showDialog(context, false, title, message, context.getString(R.string.ok), null)
        }

        /**
         * Display default ok confirm dialog with given confirm button title and given on click listener
         *
         * @param context the context
         * @param title the title
         * @param message the message
         * @param positiveButtonText the positive button title
         * @param onClickListener the given click listener method that handles an button click action
         */
        fun showConfirmDialog(context: Context, title: String, message: String, positiveButtonText: String, onClickListener: DialogInterface.OnClickListener?) {
            // With a null listener positiveButtonText is ignored and the button reads OK, since a
            // custom title is only used together with a listener.
            showDialog(context, false, title, message, positiveButtonText, onClickListener)
        }

        /**
         * Displays a double button dialog
         *
         * @param context the context
         * @param title the title
         * @param message the message
         * @param positiveButtonText the positive button title
         * @param onClickListener the given click listener method that handles an button click action
         * @param negativeButtonText the negative button title
         */
        fun showTwoButtonDialog(context: Context, title: String, message: String, positiveButtonText: String, onClickListener: DialogInterface.OnClickListener, negativeButtonText: String) {
            // The negative button only cancels the dialog; onClickListener receives positive
            // clicks alone because no negative listener is passed on.
            showDialog(context, false, title, message, positiveButtonText, onClickListener, negativeButtonText)
        }

        /**
         * Displays the dialog with defined title, message, positive button and negative button
         *
         * @param context the context
         * @param cancelable parameter for the cancelable parameter for the AlertDialog.Builder
         * @param title the title
         * @param message the message
         * @param positiveButtonTitle the positive button title
         * @param onClickListener the given click listener method that handles an button click action
         * @param negativeButtonTitle the negative button title
         */
        fun showDialog(context: Context, cancelable: Boolean, title: String, message: String, positiveButtonTitle: String?, onClickListener: DialogInterface.OnClickListener?, negativeButtonTitle: String? = "") {
            // The default negative title adds no negative button, and negative clicks are never
            // reported through this entry point. All wrappers above pass cancelable false, so back
            // press and outside touches don't close their dialogs.
            buildAndShowDialog(context, cancelable, title, message, positiveButtonTitle, onClickListener, negativeButtonTitle, null)
        }

        /**
         * Creates and displays the dialog with defined title, message, positive button and negative button
         *
         * @param context the context
         * @param cancelable parameter for the cancelable parameter for the AlertDialog.Builder
         * @param title the title
         * @param message the message
         * @param positiveButtonTitle the positive button title
         * @param onClickListenerPositive the given click listener method that handles an button click action for positive button
         * @param negativeButtonTitle the negative button title
         * @param onClickListenerNegative the given click listener method that handles an button click action for negative button
         */
        fun buildAndShowDialog(context: Context, cancelable: Boolean, title: String, message: String, positiveButtonTitle: String?, onClickListenerPositive: DialogInterface.OnClickListener?, negativeButtonTitle: String?, onClickListenerNegative: DialogInterface.OnClickListener?) {
            try {
                // dismiss() can throw IllegalArgumentException when the dialog's window is no
                // longer attached, for example after its activity is gone; it is logged and the
                // new dialog is still shown.
                if (getCurrentDialog() != null && getCurrentDialog()!!.isShowing) {
                    // dismiss previous dialog
                    getCurrentDialog()?.dismiss()
                }
            } catch (iae: IllegalArgumentException) {
                Timber.e(iae, "Error dismissing dialog")
            }

            // create dialog
            val dialogBuilder = AlertDialog.Builder(context, R.style.CustomAlertDialogStyle)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)

            // only set positive button when a title and listener has been delivered
            if (onClickListenerPositive != null && !positiveButtonTitle.isNullOrEmpty()) {
                dialogBuilder.setPositiveButton(positiveButtonTitle, onClickListenerPositive)
            } else {
                // at least show an ok button to close dialog
                dialogBuilder.setPositiveButton(context.getString(R.string.ok), null)
            }

            // only set negative button when a title has been delivered
            if (!negativeButtonTitle.isNullOrEmpty()) {
                // Negative clicks go through cancelAndNotify, so the dialog is cancelled even when
                // no negative listener is given.
                dialogBuilder.setNegativeButton(negativeButtonTitle) { dialogInterface, pressedButtonId ->
                    cancelAndNotify(onClickListenerNegative, dialogInterface, pressedButtonId)
                }
            }

            // show() returns the created dialog, which is stored so the next call can dismiss it.
            setCurrentDialog(dialogBuilder.show())
        }
    }
}
