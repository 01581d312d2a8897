/*
 * Bottom sheet dialog that edits the profile of one msisdn, passed in through its arguments, and
 * forwards every action to an injected presenter. After the view is created, it binds itself to
 * the presenter and calls refresh, and the presenter then calls back showProfile. showProfile
 * fills the fields, attaches the click handlers and sends the stored avatar path to the presenter,
 * which calls showAvatar. Picking an avatar runs a storage permission check, then an image cropper
 * whose result comes back in onActivityResult. Close, cancel and back all notify the presenter
 * before the sheet goes away, so the presenter can re-switch a user whose token is invalid.
 */
package account.profile

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import app.config.clearFieldError
import app.config.expandBottomSheetOnShow
import app.config.getTintedDrawable
import app.ui.BaseBottomSheetFragment
import app.ui2.GlideApp
import app.ui.binding.ProfileEditBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import de.fonic.lidl.R
import logging.ErrorLogger
import org.koin.android.ext.android.inject

class ProfileEditSheet : BaseBottomSheetFragment(), ProfileEditView {
  /**
   * Set in onCreateView from arguments; becomes "" when the argument is absent.
   */
  lateinit var msisdn: String
  /**
   * Null when no name was supplied, in which case the name field is left as inflated.
   */
  private var name: String? = null

  private var _binding: ProfileEditBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
   * NullPointerException.
   */
  private val binding get() = _binding!!

  /**
   * Koin resolves these lazily on first access.
   */
  private val presenter: ProfileEditPresenter by inject()

  private val preferences: SharedPreferencesHelper by inject()

  private fun openResetPasswordUrl() {
    val url = resources.getString(R.string.settings_reset_password_url)
    mainActivityInteractionListener.openLink(url)
  }

  private fun openSimUnlockUrl() {
    val url = resources.getString(R.string.settings_sim_unlock_url)
    mainActivityInteractionListener.openLink(url)
  }

  private fun requestStoragePermission() {
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    val rationale = getString(R.string.permission_data_storage)
    val options = Permissions.Options()
      .setRationaleDialogTitle(getString(R.string.permission_dialog_title))

    // The cropper opens only from onGranted; a denied permission ends the flow without feedback.
    Permissions.check(requireContext(), arrayOf(permission), rationale, options, object : PermissionHandler() {
      override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
      }

      override fun onGranted() {
        openImageCropper()
      }
    })
  }

  private fun removeAccount() {
    presenter.removeUser(msisdn)
  }

  private fun openImageCropper() {
    // Started with this fragment, so the result is delivered to this fragment's onActivityResult
    // under CROP_IMAGE_ACTIVITY_REQUEST_CODE; nothing starts while detached.
    context?.let {
      CropImage.activity()
        .setGuidelines(CropImageView.Guidelines.ON)
        .start(it, this)
    }
  }

  private fun onCloseClicked(view: View) {
    // Runs before dismiss so the presenter can act on the session before the sheet is torn down.
    presenter.onDismiss()
    dismiss()
  }

  private fun onCancelClicked(view: View) {
    presenter.onDismiss()
    dismiss()
  }

  private fun onAvatarClicked(view: View) {
    requestStoragePermission()
  }

  private fun onSaveClicked(view: View) {
    // Trimming means input such as "  " reaches the presenter as "", which keeps the existing
    // name.
    presenter.saveProfile(msisdn, binding.nameInput.text.toString().trim())
  }

  private fun onRemoveClicked(view: View) {
    removeAccount()
  }

  private fun onResetPasswordClicked(view: View) {
    openResetPasswordUrl()
  }

  private fun onSimUnlockClicked(view: View) {
    openSimUnlockUrl()
  }

  /**
   * The sheet does not dismiss itself here; the host listener decides what follows.
   */
  override fun onNoUsersLeft() {
    mainActivityInteractionListener.onNoUsersLeft()
  }

  override fun onAccountSwitched() {
    dismiss()
  }

  override fun onProfileSaved() {
    dismiss()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Order matters: refresh leads to view callbacks, and the presenter's view reference exists
    // only after setPresenter.
    presenter.setPresenter(this)
    presenter.refresh()
  }

  override fun showProfile() {
    val cancelIcon = requireContext().getTintedDrawable(
      R.drawable.ic_close_black_36dp,
      R.color.default_text_color_85
    )

    binding.inputLayout.clearFieldError()
    binding.inputLayout.clearFieldError()
    binding.cancelButton.background = cancelIcon
    binding.closeButton.setOnClickListener(::onCloseClicked)
    binding.cancelButton.setOnClickListener(::onCancelClicked)
    binding.avatarEditButton.setOnClickListener(::onAvatarClicked)
    binding.msisdnInput.setText(msisdn, TextView.BufferType.EDITABLE)

    name?.let {
      binding.nameInput.setText(it, TextView.BufferType.EDITABLE)
    }

    // The path goes through the presenter, not straight to showAvatar, so that a later save writes
    // back the same path; a null path leaves the image as inflated.
    context?.let {
      val avatarPath = preferences.getAvatarPathForMsisdn(msisdn)
      presenter.updateAvatar(avatarPath)
    }

    binding.saveButton.setOnClickListener(::onSaveClicked)
    binding.removeButton.setOnClickListener(::onRemoveClicked)
    binding.resetPasswordButton.setOnClickListener(::onResetPasswordClicked)
    binding.simUnlockButton.setOnClickListener(::onSimUnlockClicked)
  }

  override fun showAvatar(imageUrl: String) {
    context?.let {
      // Every disk cache strategy is enabled, and a placeholder drawable is shown until the image
      // loads.
      GlideApp.with(it).load(Uri.parse(imageUrl))
        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
        .placeholder(R.drawable.ic_account_with_background)
        .into(binding.avatarImage)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // A crop that is cancelled matches neither result branch and changes nothing. A successful
    // crop only updates the presenter's path and is persisted only when Save is pressed.
    if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
      val result = CropImage.getActivityResult(data)

      when (resultCode) {
        Activity.RESULT_OK -> presenter.updateAvatar(result.uri.toString())
        CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
          ErrorLogger.logError("Something went wrong trying to get user avatar")
          activity?.let {
            Toast.makeText(it, R.string.add_login_avatar_error, Toast.LENGTH_LONG).show()
          }
        }
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Subclassed so that the back key also reaches presenter.onDismiss, which a plain dialog would
    // bypass.
    val dialog: BottomSheetDialog = object : BottomSheetDialog(requireActivity(), theme) {
      override fun onBackPressed() {
        presenter.onDismiss()
        super.onBackPressed()
      }
    }

    dialog.expandBottomSheetOnShow()

    return dialog
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // requireArguments throws when none are set, so instances are expected to come from
    // newInstance.
    msisdn = requireArguments().getString("BUNDLE_MSISDN", "")
    name = requireArguments().getString("BUNDLE_NAME", null)

    _binding = ProfileEditBinding.inflate(inflater, container, false)

    return binding.root
  }

  override fun onDestroyView() {
    presenter.showLoading()

    super.onDestroyView()

    // Cleared after super so that the fragment stops holding views that were destroyed.
    _binding = null
  }

  companion object Factory {
    /**
     * The keys here must match those read in onCreateView.
     */
    fun newInstance(msisdn: String, name: String?) =
      ProfileEditSheet().apply {
        arguments = Bundle().apply {
          putString("BUNDLE_MSISDN", msisdn)
          putString("BUNDLE_NAME", name)
        }
      }
  }
}
