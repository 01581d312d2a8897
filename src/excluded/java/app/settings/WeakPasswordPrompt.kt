/*
 * Declares the action for recording that the weak-password dialog was shown, on top of MvpView.
 */
package app.settings

import app.ui.MvpView

interface WeakPasswordPrompt : MvpView<Any?> {
    fun markWeakPasswordDialogShown()
}
