/*
 * Shows an email-verification screen whose content follows a view model's observed state.
 * newInstance stores an EmailVerificationStatus in the fragment arguments, and onCreate reads it
 * back to build the view model through Koin. onViewCreated then observes viewState, sets a default
 * header and calls load. Each Result becomes the loading indicator, an error view with retry, or
 * one of three content states: email resent, no email, or email awaiting verification. All view
 * access goes through binding, so this work must happen while the view exists.
 */
package com.lordalin.de.fonic.ui.emailverification

import android.content.ActivityNotFoundException
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import de.fonic.lidl.R
import com.lordalin.de.fonic.data.Result
import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import com.lordalin.de.fonic.databinding.FragmentEmailVerificationBinding
import com.lordalin.de.fonic.getFormattedTextWithArguments
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.openMailbox
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.ui.base.BaseFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.visible
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class EmailVerificationFragment : BaseFragment() {

    companion object {
        private const val BUNDLE_EMAIL_VERIFICATION_STATE = "BUNDLE_EMAIL_VERIFICATION_STATE"

        /**
         * The status is stored as a Serializable under the private key that createViewModelOrDie
         * reads. A fragment built any other way has no arguments, so requireArguments throws and
         * the fragment backs out.
         */
        fun newInstance(state: EmailVerificationStatus): EmailVerificationFragment {
            val dialog = EmailVerificationFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_EMAIL_VERIFICATION_STATE, state)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the
     * destroyed view hierarchy.
     */
    private var _binding: FragmentEmailVerificationBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * Assigned only in createViewModelOrDie during onCreate. Every later use depends on that
     * assignment having succeeded.
     */
    private lateinit var viewModel: EmailVerificationViewModel

    /**
     * Shortcut to the top text inside the included bullets layout. Both the verification state and
     * the empty-email state write to it.
     */
    private val tvEmailVerificationTop get() = binding.tvEmailVerificationBullets.tvEmailverificationTop

    private fun createViewModelOrDie(){
        try {
            // From API 33 the typed getSerializable overload is used. Older versions use the
            // untyped one, and the cast below checks the type.
            val bundle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable(BUNDLE_EMAIL_VERIFICATION_STATE,
                    EmailVerificationStatus::class.java)
            } else {
                requireArguments().getSerializable(BUNDLE_EMAIL_VERIFICATION_STATE)
            }
            // The status becomes the Koin parameter for the view model. A missing or wrong-typed
            // value makes the cast throw into the catch below.
            viewModel = getViewModel<EmailVerificationViewModel> {
                parametersOf(bundle as EmailVerificationStatus)
            }
        } catch (e: Exception) {
            // Any failure while reading the arguments or building the view model sends a back
            // press to the activity instead of showing the screen.
            requireActivity().onBackPressed()
        }

    }

    private fun isLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingIndicator()
        } else {
            hideLoadingIndicator()
        }
    }

    /**
     * Hides the content and shows the generic unexpected-error view. Retry calls load again, and
     * its results arrive through the same observer.
     */
    private fun onError(){
        isLoading(false)
        binding.clEmailverification.gone()
        binding.errorViewEmailVerification.showError(ErrorKind.UNEXPECTED)
        binding.errorViewEmailVerification.setRetryListener(object: GenericEmptyScreenErrorView.RetryListener{
            override fun onRetry() {
                viewModel.load()
            }


        })
    }

    private fun onResult(viewState: ViewState){
        isLoading(false)
        binding.errorViewEmailVerification.hide()
        binding.clEmailverification.visible()
        // The resent flag wins over the email. Example: email "" and not resent selects
        // setupEmptyEmailState; any email with the flag set selects the resend state.
        if(viewState.isVerificationEmailSentAgain){
            setupEmailVerificationResendState()
        } else {
            if(viewState.email.isEmpty()){
                setupEmptyEmailState()
            }else{
                setupEmailVerificationState(viewState.email)

            }
        }
    }

    /**
     * Shows the confirmation text and the open-mailbox button, and hides the resend button, the
     * change button and the bullets. The header and top text keep whatever was set before.
     */
    private fun setupEmailVerificationResendState(){
        binding.tvEmailverificationResendDone.visible()
        binding.btnEmailverificationResendVerifyEmail.gone()
        binding.btnEmailverificationChangeEmail.gone()

        binding.tvEmailVerificationBullets.root.gone()

        binding.btnEmailverificationOpenEmail.visible()
        binding.btnEmailverificationOpenEmail.setOnClickListener {
            try {
                requireContext().openMailbox(getString(R.string.email_verification_sent_mailbox_title))
            } catch (e: ActivityNotFoundException) {
                DialogHelper.showDialog(
                        requireContext(),
                        getString(R.string.email_verification_sent_title_error),
                        getString(R.string.email_verification_sent_message_app_error)
                )
            }
        }
    }

    private fun setupEmailVerificationState(email: String){
        // Puts the user's email into the formatted top message.
        tvEmailVerificationTop.text = tvEmailVerificationTop.resources.getFormattedTextWithArguments(
            R.string.email_verification_text_top,
            email
        )
        tvEmailVerificationTop.visible()

        val headerText = getString(R.string.email_verification_title)
        setupHeaderText(headerText)
        binding.tvEmailVerificationBullets.root.visible()
        binding.btnEmailverificationChangeEmail.visible()
        binding.btnEmailverificationChangeEmail.setOnClickListener {
            linkInteractionListener.openLink(getString(R.string.email_verification_change_email_link))
        }
        binding.btnEmailverificationResendVerifyEmail.visible()
        // Resending is left to the view model. The screen changes only when viewState emits again.
        binding.btnEmailverificationResendVerifyEmail.setOnClickListener {
            viewModel.resendEmailVerification()
        }
    }

    /**
     * Offers the same link as the change button, but through the add-email button, and hides the
     * change and resend buttons.
     */
    private fun setupEmptyEmailState(){
        binding.tvEmailVerificationBullets.root.visible()

        val headerText = getString(R.string.add_email_title)
        setupHeaderText(headerText)

        tvEmailVerificationTop.text = getString(R.string.eap_add_email_message)
        tvEmailVerificationTop.visible()

        binding.btnEmailverificationChangeEmail.gone()
        binding.btnEmailverificationResendVerifyEmail.gone()
        binding.btnEmailverificationAddEmail.visible()
        binding.btnEmailverificationAddEmail.setOnClickListener {
            linkInteractionListener.openLink(getString(R.string.email_verification_change_email_link))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so the view model exists by the time onViewCreated observes
        // it.
        createViewModelOrDie()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEmailVerificationBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and _binding is
        // null.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { data ->
            when (data) {
                is Result.Loading -> isLoading(true)
                is Result.Error -> onError()
                is Result.Success -> onResult(data.data)
            }
        })
        // This default header stays until the verification or empty-email state replaces it. The
        // resend state keeps it.
        val headerText = getString(R.string.email_verification_default_title)
        setupHeaderText(headerText)
        viewModel.load()
    }

    /**
     * Called again on each state change, and each call resets the drawable, the padding, the click
     * listener and the text.
     */
    private fun setupHeaderText(headerText: String) {
        val arrowColor = R.color.apptheme_primary
        val orangeArrow = R.drawable.arrowhead_left

        val drawable = tintDrawable(requireContext(), orangeArrow, arrowColor)
        val compoundDrawablePadding = resources.getDimension(R.dimen.space_s).toInt()
        binding.textEmailverificationHeader.apply {
            // The tinted arrowhead goes in the right-hand slot. Tapping the header acts as a back
            // press.
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            this.compoundDrawablePadding = compoundDrawablePadding
            setOnClickListener {
                requireActivity().onBackPressed()
            }
            text = headerText
        }
    }
}
