/*
 * Shows a bottom sheet that offers two ways forward. The manual choice raises a skip event. The
 * address-book choice first asks for permission to read contacts and, once it is granted, raises
 * an event carrying a new contact picker. Views are reached through a binding that exists only
 * between onCreateView and onDestroyView. setupViews runs in onViewCreated, so the binding is
 * already set by then.
 */
package permissions

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.expandBottomSheetOnShow
import app.config.getTintedDrawable
import app.contacts.ContactPickerDialogFragment
import app.ui.BaseBottomSheetFragment
import app.ui.binding.AddAccountSelectionBinding
import auth.login.SkipEvent
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import de.fonic.lidl.R

class PermissionDialogFragment : BaseBottomSheetFragment() {

	/**
	 * Null outside the view lifecycle. It is cleared in onDestroyView so the fragment keeps no
	 * reference to a destroyed view hierarchy.
	 */
	private var _binding: AddAccountSelectionBinding? = null

	/**
	 * Throws if read before onCreateView or after onDestroyView.
	 */
	private val binding get() = _binding!!

	private fun setupViews() {

		val ctx = requireContext()

		val closeBgDrawable = ctx.getTintedDrawable(
				R.drawable.ic_close_black_36dp,
				R.color.default_text_color_85
		)
		binding.closeButton.background = closeBgDrawable

		// Tapping the header closes the sheet, just as the close button does.
		binding.headerText.setOnClickListener {
			dismiss()
		}

		binding.closeButton.setOnClickListener {
			dismiss()
		}

		binding.manualIcon.also {
			it.colorFilter = null
			it.background = requireContext().getTintedDrawable(
					R.drawable.ic_edit,
					R.color.default_text_color_95
			)
		}

		// Gets the same edit drawable and tint as the manual icon.
		binding.addressBookIcon.also {
			it.colorFilter = null
			it.background = requireContext().getTintedDrawable(
					R.drawable.ic_edit,
					R.color.default_text_color_95
			)
		}

		binding.manualButton.setOnClickListener {
			onSkip()
		}

		binding.addressBookButton.setOnClickListener {
			requestContactsPermission()
		}

	}

	private fun requestContactsPermission() {
		val rationale = getString(R.string.permission_data_storage)
		val options = Permissions.Options()
				.a(getString(R.string.permission_dialog_title))

		// Only READ_CONTACTS is requested. The flow continues in the handler's onGranted, so
		// nothing after this call waits on the result.
		Permissions.check(
				requireContext(),
				arrayOf(Manifest.permission.READ_CONTACTS),
				rationale,
				options,
				object : PermissionHandler() {
					override fun onGranted() {
						// The picker is not shown directly; it is handed to the activity listener
						// as an event.
						mainActivityInteractionListener.onEvent(ContactPickerDialogFragment.create())
					}

					// A denial is ignored without any feedback.
					override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
					}
				}
		)
	}

	private fun onSkip() {
		// Skipping goes through the same activity listener, so the activity decides what follows.
		mainActivityInteractionListener.onEvent(SkipEvent.create())
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViews()
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		// Applied before the dialog is returned, so the sheet opens expanded when shown.
		dialog.expandBottomSheetOnShow()
		return dialog
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		// attachToParent is false because the fragment framework adds the returned root to the
		// container itself.
		_binding = AddAccountSelectionBinding.inflate(inflater, container, false)
		return binding.root

	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	companion object Factory {

		fun create(): PermissionDialogFragment {
			val instance = PermissionDialogFragment()
			return instance
		}

	}

}
