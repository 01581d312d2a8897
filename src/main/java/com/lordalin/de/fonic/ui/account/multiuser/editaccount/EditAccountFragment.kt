/*
 * Shows a bottom sheet for editing one stored account, identified by the msisdn in its arguments,
 * and passes every user action to an injected presenter. onCreateView reads the arguments and
 * inflates the binding. onViewCreated attaches this view to the presenter. The view-interface
 * overrides are how the presenter reaches back into the sheet to show an avatar, close the sheet
 * or go to login. An avatar comes either from the path saved in preferences or from a cropped
 * image, and both reach the presenter through onImageUrlReceived.
 */
package com.lordalin.de.fonic.ui.account.multiuser.editaccount

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import de.fonic.lidl.R
import com.lordalin.de.fonic.clearTextInputError
import com.lordalin.de.fonic.data.postbox.PostboxUsecase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.databinding.FragmentEditAccountBinding
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.error.ErrorKind

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * A Fragment class having a bottomsheet to edit user accounts
 *
 */
class EditAccountFragment : BaseBottomDialogSheetFragment(), EditAccountView {

    private val presenter: EditAccountPresenter by inject()
    private val sharedPreferencesHelper: SharedPreferencesHelper by inject()
    private val postboxUsecase: PostboxUsecase by inject()
    private var _binding: FragmentEditAccountBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is cleared afterwards;
     * reading it outside that window throws a NullPointerException, for example in a loadAvatar
     * call that arrives after the view is gone.
     */
    private val binding get() = _binding!!
    /**
     * Set in onCreateView; it is an empty string when the argument is missing, so later lookups
     * and presenter calls still receive a non-null value.
     */
    lateinit var msisdn: String
    /**
     * Null when newInstance was given no name; in that case prepareView leaves the name field
     * unchanged.
     */
    var name: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireActivity(), theme).apply {
            setupShowAndStateChangeListener()
        }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        msisdn = requireArguments().getString(BUNDLE_MSISDN, "")
        name = requireArguments().getString(BUNDLE_NAME, null)
        _binding = FragmentEditAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * {@inheritDoc}
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindView must run before onViewCreated so that the presenter has a view to call back
        // into.
        presenter.bindView(this)
        presenter.onViewCreated()
    }

    /**
     * {@inheritDoc}
     */
    override fun prepareView() {
        val drawable =
            tintDrawable(requireContext(), R.drawable.ic_info_close, R.color.black)
        binding.tilEaMsisdn.clearTextInputError()
        binding.tilEaMsisdn.clearTextInputError()
        binding.buttonEaClose.background = drawable
        // Logic for header text that just behaves like OK button
        binding.textEaHeader.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }
        binding.buttonEaClose.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }
        binding.buttonEaEdit.setOnClickListener {
            onImageEditClicked()
        }
        binding.edittextEaMsisdn.setText(msisdn, TextView.BufferType.EDITABLE)
        name?.let {
            binding.edittextEaName.setText(it, TextView.BufferType.EDITABLE)
        }
        // The stored avatar path for this msisdn is read only while the fragment is attached, and
        // it goes through the same presenter entry point as a freshly cropped image.
        if (context != null) {
            val url = sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn)
            presenter.onImageUrlReceived(url)
        }
        // Logic for actions
        binding.buttonEaSubmit.setOnClickListener {
            // The name is trimmed before saving, so "  Work " is saved as "Work".
            presenter.saveChanges(msisdn, binding.edittextEaName.text.toString().trim())
        }
        binding.buttonEaLogout.setOnClickListener {
            onLogoutClick()
        }
        binding.buttonForgotPassword.setOnClickListener { forgotPasswordButtonClicked() }
        binding.buttonActivateSim.setOnClickListener { activateSimButtonClicked() }
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroyView() {
        // The presenter is released first, while the binding still exists; clearing _binding last
        // stops views from being held after they are destroyed.
        presenter.onDestroyView()
        super.onDestroyView()
        _binding = null
    }

    /**
     * {@inheritDoc}
     */
    override fun dismissFragment() {
        dismiss()
    }

    /**
     * {@inheritDoc}
     */
    override fun goToLoginScreen() {
        mainActivityInteractionListener.gotoLoginActivity()
    }

    /**
     * {@inheritDoc}
     */
    override fun loadAvatar(imageUrl: String) {
        loadAvatarWithGlide(context, binding.imgEaProfile, imageUrl)
    }

    /**
     * {@inheritDoc}
     */
    override fun showErrorView(errorKind: ErrorKind) {

    }

    /**
     * Asks for the camera permission with a rationale dialog. Only a grant opens the crop flow,
     * and a denial leaves the sheet unchanged.
     */
    private fun onImageEditClicked() {
        val rationale = getString(R.string.camera_permission_camera)
        val options = Permissions.Options()
            .setRationaleDialogTitle(getString(R.string.camera_permission_settings))
        Permissions.check(
            requireContext(),
            arrayOf(Manifest.permission.CAMERA),
            rationale,
            options,
            object : PermissionHandler() {
                override fun onGranted() {
                    pickFromGallery()
                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                    // Nothing to do when the permission is denied
                }
            })
    }

    private fun pickFromGallery() {
        val cropImageOptions =
            CropImageOptions(
                guidelines = CropImageView.Guidelines.ON
            )
        // No source uri is passed, so the cropper's own picking flow supplies the image that gets
        // cropped with guidelines shown.
        val contractOptions =
            CropImageContractOptions(null, cropImageOptions)
        cropImage.launch(contractOptions)
    }

    /**
     * Listener for `cropImage` that works with `ActivityResultLauncher`
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            // On success, the file path of the cropped image becomes the new avatar through the
            // presenter.
            val uriFilepath = result.getUriFilePath(requireContext(), false)
            presenter.onImageUrlReceived(uriFilepath)
        } else {
            // An error occurred
            Timber.d(result.error, "Something went wrong trying to get user avatar")
            // The toast is skipped when the fragment is no longer attached to an activity.
            activity?.let {
                Toast.makeText(
                    it,
                    R.string.unactivated_gallery_error,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onChangesSaved() {
        dismiss()
    }

    private fun onLogoutClick() {
        // The postbox deletion is launched without being awaited, so onRemoveLogin starts straight
        // away. The coroutine belongs to the fragment's lifecycle scope and is cancelled when that
        // lifecycle ends.
        lifecycleScope.launch { postboxUsecase.deleteForUser(msisdn) }
        presenter.onRemoveLogin(msisdn)
    }

    private fun activateSimButtonClicked() {
        // The URL comes from string resources, and the hosting activity's listener opens it.
        val link = resources.getString(R.string.activate_sim_url)
        mainActivityInteractionListener.openLink(link)
    }

    private fun forgotPasswordButtonClicked() {
        val link = resources.getString(R.string.forgot_password_url)
        mainActivityInteractionListener.openLink(link)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCancel(dialog: DialogInterface) {
        // Covers back presses and taps outside the sheet, which reach the presenter only through
        // this callback.
        presenter.onDismiss()
        super.onCancel(dialog)
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreateView.
         */
        const val BUNDLE_MSISDN = "BUNDLE_MSISDN"
        const val BUNDLE_NAME = "BUNDLE_NAME"

        /**
         * Creates a new instance of EditAccountFragment and sets a bundle of arguments
         * given as parameter to it.
         *
         * @param msisdn MSISDN
         * @param name optional account name
         */
        fun newInstance(msisdn: String, name: String? = null): EditAccountFragment =
            EditAccountFragment().apply {
                // A null name is stored as null, and onCreateView reads it back with a null
                // default.
                arguments = Bundle().apply {
                    putString(BUNDLE_MSISDN, msisdn)
                    putString(BUNDLE_NAME, name)
                }
            }
    }
}
