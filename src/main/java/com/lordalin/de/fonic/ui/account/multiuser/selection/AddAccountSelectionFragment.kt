/*
 * Shows a bottom sheet with two ways to add an account: typing it in by hand or picking it from
 * the address book. The manual button opens AddAccountFragment at once through
 * mainActivityInteractionListener. The address-book button first asks for READ_CONTACTS and opens
 * ContactsFragment only once it is granted. The view binding exists only between onCreateView and
 * onDestroyView, so all click and styling setup runs from onViewCreated, after inflation.
 */
package com.lordalin.de.fonic.ui.account.multiuser.selection

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import de.fonic.lidl.R
import app.ui.binding.AddAccountSelectionBinding
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.addressbook.ContactsFragment
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment

class AddAccountSelectionFragment : BaseBottomDialogSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * because of the non-null assertion.
     */
    private var _binding: AddAccountSelectionBinding? = null
    private val binding get() = _binding!!

    private fun onAddAddressBookClick() {
        val options = Permissions.Options().setRationaleDialogTitle(getString(2131952109))
        // ContactsFragment is opened only from onGranted, so the address book never opens without
        // the contacts permission.
        Permissions.check(
            requireContext(), arrayOf("android.permission.READ_CONTACTS"), getString(R.string.permission_info_contacts),
            options,
            object : PermissionHandler() {
                override fun onGranted() {
                    mainActivityInteractionListener.openDialogFragment(ContactsFragment.newInstance())
                }

                // Denial is silently ignored
                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
            }
        )
    }

    private fun onAddManuallyClick() {
        mainActivityInteractionListener.openDialogFragment(AddAccountFragment.newInstance())
    }

    private fun prepareView() {
        // The tinted close drawable becomes the button's background, not its image.
        tintDrawable(requireContext(), R.drawable.botton_dialog_close, R.color.orange_brand_telekom_color)
            .run { binding.closeButton.background = this }

        // Tapping the header text or the close button both dismiss the sheet.
        binding.headerText.setOnClickListener { dismiss() }
        binding.closeButton.setOnClickListener { dismiss() }

        binding.manualIcon.apply {
            // Clearing the color filter leaves the icon's own image untinted, so only the tinted
            // background carries the blue color; the address-book icon below gets the same
            // treatment.
            setColorFilter(null)
            background = tintDrawable(
                requireContext(), R.drawable.add_manually_background_vector_asset, R.color.blue_dialer_color
            )
        }
        binding.addressBookIcon.apply {
            setColorFilter(null)
            background = tintDrawable(
                requireContext(), R.drawable.add_manually_background_vector_asset, R.color.blue_dialer_color
            )
        }

        binding.manualButton.setOnClickListener { onAddManuallyClick() }
        binding.addressBookButton.setOnClickListener { onAddAddressBookClick() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener setup is applied to the dialog before it is returned, so it is in place
        // before the dialog is shown.
        dialog.setupShowAndStateChangeListener()
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the dialog framework adds the returned root itself.
        _binding = AddAccountSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareView()
    }

    companion object {
        fun newInstance() = AddAccountSelectionFragment()
    }
}
