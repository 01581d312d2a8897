/*
 * Shows a bottom sheet prompting the user to change a weak password. The change button opens an
 * external link and sets a flag, and onResume reads that flag to close the sheet when the user
 * comes back. Every dismissal records that the prompt was shown, then runs the callback handed to
 * newInstance. The view binding is only valid between onCreateView and onDestroyView.
 */
package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.config.expandBottomSheetOnShow
import app.config.setOnSafeClickListener
import app.config.tintDrawable
import app.ui.BaseBottomSheetFragment
import app.ui.ErrorDisplay
import app.ui.binding.WeakPasswordBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordalin.de.fonic.data.tracking.ScreenViews
import de.fonic.lidl.R
import koin.getKoin

class ChangePasswordBottomSheet : BaseBottomSheetFragment(), ErrorDisplay {
    // region Data members

    private var binding: WeakPasswordBinding? = null
    /**
     * This is set only by newInstance. When the fragment is built any other way it stays null, and
     * dismissal skips it.
     */
    private var loadDataCallback: (() -> Unit)? = null
    /**
     * This is false until the change link has been opened. After that, the next onResume closes
     * the sheet.
     */
    private var passwordChanged: Boolean = false
    /**
     * The prompt is resolved from the root scope on first use. NONE mode skips synchronization, so
     * access is expected from a single thread.
     */
    private val weakPasswordPrompt: WeakPasswordPrompt by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().scopeRegistry.rootScope.get(WeakPasswordPrompt::class, null, null)
    }

    // endregion

    /** Closes the sheet when returning after the change-password link was opened. */
    override fun onResume() {
        super.onResume()

        // This check runs only after the change button was pressed. Returning to the fragment from
        // the opened link then dismisses the sheet.
        if (passwordChanged) {
            navigateUp()
        }
    }

    // region Fragment life cycle method
    /** Called on creating dialog. */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireActivity(), theme)
        bottomSheetDialog.expandBottomSheetOnShow()
        return bottomSheetDialog
    }

    /** Called when the dialog is dismissed. */
    override fun onDismiss(dialog: DialogInterface) {
        // The prompt is marked shown on every dismissal, whether or not the password link was
        // used. The caller's callback runs afterwards, before the base dismissal.
        weakPasswordPrompt.markWeakPasswordDialogShown()
        loadDataCallback?.invoke()
        super.onDismiss(dialog)
    }

    /** Called on creating the view. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WeakPasswordBinding.inflate(inflater, container, false)
        // The binding was assigned on the previous line, so the non-null assertion holds here.
        return binding!!.rootView
    }

    /** Called after creating the view. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon is tinted with the default text colour before being set as the button
        // background.
        binding!!.buttonPwClose.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close_black_36dp)
            ?.tintDrawable(requireContext(), R.color.default_text_color)
        binding!!.buttonCancelChange.setOnClickListener { navigateUp() }
        binding!!.buttonPwClose.setOnClickListener { navigateUp() }
        binding!!.buttonChangePassword.setOnSafeClickListener {
            linkInteractionListener.openLink(getString(R.string.settings_change_password_url))
            trackLinkClick(ScreenViews.Links.KENNTWORTAENDERN)
            // The flag is set after the link is opened, so that the resume following the user's
            // return closes the sheet.
            passwordChanged = true
        }
    }

    /** Called on destroying the view. */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the views. Any binding access after this point would
        // throw.
        binding = null
    }

    // endregion

    // region Class static method

    companion object {
        /** Create a new instance of [ChangePasswordBottomSheet]. */
        fun newInstance(loadDataCallback: () -> Unit): ChangePasswordBottomSheet {
            // The callback is kept in a plain field rather than in the fragment arguments.
            val fragment = ChangePasswordBottomSheet()
            fragment.loadDataCallback = loadDataCallback
            return fragment
        }
    }

    // endregion
}
