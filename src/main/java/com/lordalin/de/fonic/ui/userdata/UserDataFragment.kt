/*
 * Collects an email address, bank account data (IBAN or account ID plus BIC or bank code), or
 * both, depending on the fragment arguments. Input is checked locally and handed to the injected
 * presenter, which answers through the UserDataView callbacks. The two flags bankDataUpdated and
 * emailAddressUpdated track progress: setupInitialView marks an input that is not required as
 * already done, and once both flags are true, checkForFinishView shows a closing dialog and goes
 * back. The account ID text watcher is attached in onResume and removed in onPause. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.lordalin.de.fonic.ui.userdata

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.fonic.lidl.R
import com.lordalin.de.fonic.clearTextInputError
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateResponse
import com.lordalin.de.fonic.data.tracking.ScreenViews
import app.ui.binding.UserDataBinding
import com.lordalin.de.fonic.enableOrDisableWithColorizing
import com.lordalin.de.fonic.getErrorMessageForKind
import com.lordalin.de.fonic.getString
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.hideKeyboard
import com.lordalin.de.fonic.isEmailValid
import com.lordalin.de.fonic.removeSpaces
import com.lordalin.de.fonic.removeSpecialCharactersWhitespacesAndUppercase
import com.lordalin.de.fonic.showOrClearError
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.visible
import com.lordalin.de.fonic.ui.base.BaseFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.ErrorMessage
import com.lordalin.de.fonic.ui.helper.BankUtil
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.ui.userdata.sepamandatepreview.SepaMandatePreviewFragment
import org.koin.android.ext.android.inject

class UserDataFragment : BaseFragment(), UserDataView {

    /**
     * Resolved lazily on first use during validation, because Fragment.getString needs an attached
     * context.
     */
    private val validationErrorEmail: String by lazy { getString(R.string.ud_email_validation_error) }
    private val validationErrorAccountId: String by lazy { getString(R.string.ud_accountid_validation_error) }
    private val validationErrorBankId: String by lazy { getString(R.string.ud_bankid_validation_error) }

    private val presenter: UserDataPresenter by inject()

    private val ratingUseCase: RatingUseCase by inject()

    /**
     * Holds SOURCE_TARIFF_BOOKING or SOURCE_DIRECT_DEBIT, and only picks the text of the closing
     * dialog.
     */
    private var source = 0
    /**
     * Both flags must be true before the closing dialog appears; an input that is not required
     * starts out as true, set in setupInitialView.
     */
    private var bankDataUpdated = false
    private var emailAddressUpdated = false
    /**
     * Read from the arguments in onCreate, so they keep their values when the view is built again.
     */
    private var inputSepaMandate = false
    private var inputEmailAddress = false
    private var sepaMandate: SepaMandateResponse? = null
    /**
     * Kept in a field so onPause can remove the same instance that onResume added.
     */
    private var textWatcherAccountId: TextWatcher? = null

    private var _binding: UserDataBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = UserDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is bound again each time a view is created, but it is only unbound in
        // onDestroy.
        presenter.bindView(this)
        setupInitialView()
    }

    override fun onDestroyView() {
        // Runs before the binding is cleared.
        presenter.onDestroyView()
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        // Unbinding here rather than in onDestroyView keeps the presenter attached while only the
        // view is rebuilt, such as when returning from the mandate preview.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key falls back to false for both inputs and to SOURCE_TARIFF_BOOKING for the
        // source.
        if (arguments != null) {
            inputSepaMandate = requireArguments().getBoolean(BANK_DATA_REQUIRED, false)
            inputEmailAddress = requireArguments().getBoolean(EMAIL_REQUIRED, false)
            source = requireArguments().getInt(SOURCE_TYPE, SOURCE_TARIFF_BOOKING)
        }
    }

    override fun onPause() {
        // Paired with setTextWatchers in onResume, so at most one watcher is attached at a time.
        binding.edittextAccountId.removeTextChangedListener(textWatcherAccountId)
        textWatcherAccountId = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        setTextWatchers()
        // Every resume counts as one opened view for the rating use case.
        ratingUseCase.increaseViewsOpenedCounter()
    }

    private fun checkForFinishView() {
        // bankDataUpdated is always true inside this block, so only source picks the text: 2 gives
        // the deactivate header and content, 1 keeps dialog_ud_title_2 with the tariff booking
        // text, and any other value gives the plain thanks.
        if (bankDataUpdated && emailAddressUpdated) {
            var message = getString(R.string.dialog_ud_thanks)
            var title = getString(R.string.dialog_ud_title_2)
            if (bankDataUpdated && source == SOURCE_DIRECT_DEBIT) {
                title = getString(R.string.popup_deactivate_header)
                message = getString(R.string.popup_deactivate_content)
            } else if (bankDataUpdated && source == SOURCE_TARIFF_BOOKING) {
                message = getString(R.string.dialog_ud_text_book_tariff)
            }
            // Pressing OK leaves the screen; the activity check skips this step if the fragment is
            // already detached.
            DialogHelper.showDialog(requireContext(), title, message, getString(R.string.ok)) { _, _ ->
                if (activity != null) {
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    private fun onBankDataSubmitClicked() {
        binding.rootUd.hideKeyboard()
        // Normalises the field before validation and writes it back, so the presenter call below
        // reads the cleaned text.
        val accountId = binding.edittextAccountId.getString().removeSpecialCharactersWhitespacesAndUppercase()
        setAccountIdText(accountId)
        if (!validateBankData()) {
            return
        }
        showLoadingIndicator()
        // The account ID is read again after setAccountIdText. Spaces are stripped from the BIC
        // field.
        presenter.setBankData(binding.edittextAccountId.getString(), binding.edittextBic.removeSpaces())
    }

    private fun onDsgvoInfoClicked() {
        DialogHelper.showDialog(requireContext(), getString(R.string.dialog_ud_title_2), getString(R.string.dialog_ud_text_data_protection))
    }

    private fun onEmailSubmitClicked() {
        binding.rootUd.hideKeyboard()
        if (!validateEmail()) {
            return
        }
        showLoadingIndicator()
        presenter.submitEmailAddress(binding.edittextEmail.getString())
    }

    /**
     * The answer comes back in sepaMandatePreviewLoaded or sepaMandatePreviewNotLoaded.
     */
    private fun onSepaMandateClicked() {
        showLoadingIndicator()
        presenter.getSepaMandatePreview()
    }

    private fun resetBankDataBicInput() {
        binding.tilBic.hint = getString(R.string.ud_bankid_hint)
        binding.edittextBic.isEnabled = true
    }

    /**
     * setText moves the cursor to the start, so it is placed again at the end of the new text.
     */
    private fun setAccountIdText(accountId: String) {
        binding.edittextAccountId.setText(accountId)
        if (binding.edittextAccountId.text != null) {
            binding.edittextAccountId.setSelection(binding.edittextAccountId.text!!.length)
        }
    }

    /**
     * The three BIC states are: auto (German IBAN, field cleared and locked), needed (other IBAN),
     * and the default hint (not yet an IBAN).
     */
    private fun setBankDataBicNeeded() {
        binding.tilBic.hint = getString(R.string.ud_bankid_hint_notauto)
        binding.edittextBic.isEnabled = true
    }

    private fun setBankDataBicNotNeeded() {
        binding.edittextBic.setText("")
        binding.tilBic.hint = getString(R.string.ud_bankid_hint_auto)
        binding.edittextBic.isEnabled = false
    }

    private fun setTextWatchers() {
        textWatcherAccountId = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                /*NOP*/
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The submit button follows whether the field is empty, on every change.
                val enabled = binding.edittextAccountId.getString().isNotEmpty()
                binding.buttonBankdataSubmit.enableOrDisableWithColorizing(context, enabled)
                // A change of more than two characters at once is treated as a paste or autofill.
                // For example, pasting 27 characters gives count 27 and before 0, so the text is
                // normalised. The setText call runs this watcher again, and the second pass
                // settles because the text is already clean.
                if (Math.abs(count - before) > 2) {
                    setAccountIdText(s.toString().removeSpecialCharactersWhitespacesAndUppercase())
                }
            }

            override fun afterTextChanged(s: Editable) {
                // The German check comes first, because a German IBAN would also pass couldBeIban.
                if (BankUtil.couldBeGermanIban(s)) {
                    binding.edittextBic.setText("")
                    setBankDataBicNotNeeded()
                } else {
                    if (BankUtil.couldBeIban(s)) {
                        setBankDataBicNeeded()
                    } else {
                        resetBankDataBicInput()
                    }
                }
            }
        }
        binding.edittextAccountId.addTextChangedListener(textWatcherAccountId)
    }

    private fun setupInitialView() {
        // The button stays disabled until the watcher sees text, which also covers a view that is
        // built again.
        binding.buttonBankdataSubmit.enableOrDisableWithColorizing(context, false)
        val drawable = tintDrawable(requireContext(), R.drawable.ic_info, R.color.colorPrimaryDark)
        val drawablePadding = resources.getDimension(R.dimen.default_margin).toInt()
        binding.textUdHeader.apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            compoundDrawablePadding = drawablePadding
            // The header doubles as a back button.
            setOnClickListener { requireActivity().onBackPressed() }
        }
        binding.textShowSepaMandate.setOnClickListener { onSepaMandateClicked() }
        binding.buttonBankdataSubmit.setOnClickListener { onBankDataSubmitClicked() }
        binding.buttonSubmitEmail.setOnClickListener { onEmailSubmitClicked() }
        binding.textShowSepaMandate.paintFlags = binding.textShowSepaMandate.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.textDsgvo2.paintFlags = binding.textDsgvo2.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.textDsgvo.setOnClickListener { onDsgvoInfoClicked() }
        binding.textDsgvo2.setOnClickListener { onDsgvoInfoClicked() }

        when {
            // With both inputs needed, email comes first and the bank container appears after
            // emailAddressUpdated (also when the view is built again, back from the preview).
            inputEmailAddress && inputSepaMandate && !emailAddressUpdated -> {
                binding.udEmailContainer.visible()
                binding.udBankdataContainer.gone()
                trackScreenView(ScreenViews.EMAIL_ADDRESS)
            }
            // This branch also handles both inputs once email is done: email counts as finished
            // and only bank data is shown.
            inputSepaMandate -> {
                binding.udEmailContainer.gone()
                binding.udBankdataContainer.visible()
                emailAddressUpdated = true
            }
            inputEmailAddress -> {
                // Bank data is not asked for, so only the email result decides when the screen
                // finishes.
                bankDataUpdated = true
                binding.udEmailContainer.visible()
                binding.udBankdataContainer.gone()
                trackScreenView(ScreenViews.EMAIL_ADDRESS)
            }
        }
    }

    private fun showErrorDialog(errorMessage: ErrorMessage) {
        hideLoadingIndicator()
        showDefaultErrorDialog(getErrorMessageForKind(requireContext(), errorMessage))
    }

    /**
     * If the combined check passes, the method returns true with both errors cleared. Otherwise
     * each field is checked on its own, so the error appears under the field that failed.
     */
    private fun validateBankData(): Boolean {
        val accountId = binding.edittextAccountId.getString()
        val bic = binding.edittextBic.getString()
        var isValid = true
        val bankDataValid = BankUtil.isBankDataValid(accountId, bic)
        // Errors are cleared first, so a fixed field loses its old message.
        binding.tilBic.clearTextInputError()
        binding.tilIban.clearTextInputError()

        if (bankDataValid) return true

        val isAccountValid = BankUtil.isIbanAccountIdValid(accountId)
        val isBicValid = BankUtil.isBicBlzValid(bic)

        if (!isAccountValid) {
            binding.tilIban.showOrClearError(false, validationErrorAccountId)
        }

        if (!isBicValid) {
            binding.tilBic.showOrClearError(false, validationErrorBankId)
        }

        if (!isAccountValid || !isBicValid) {
            isValid = false
        }
        return isValid
    }

    private fun validateEmail(): Boolean {
        val isValid = binding.edittextEmail.getString().isEmailValid()
        // Clears the error when the address is valid and shows it otherwise.
        binding.tilEmail.showOrClearError(isValid, validationErrorEmail)
        return isValid
    }

    override fun showErrorView(errorKind: ErrorKind) {
    }

    override fun bankDataNotSet(errorMessage: ErrorMessage) {
        showErrorDialog(errorMessage)
    }

    /**
     * If email is still pending, the bank container is swapped for the email one; otherwise both
     * inputs are done and the finish check runs.
     */
    override fun bankDataUpdated() {
        hideLoadingIndicator()
        bankDataUpdated = true
        if (!emailAddressUpdated) {
            fadeViewInOut(binding.udBankdataContainer, true)
            fadeViewInOut(binding.udEmailContainer, false)
        } else {
            checkForFinishView()
        }
    }

    override fun emailAddressNotUpdated(errorMessage: ErrorMessage) {
        showErrorDialog(errorMessage)
    }

    override fun emailAddressUpdated() {
        hideLoadingIndicator()
        // Set before the containers change, so rebuilding the view later skips the email step in
        // setupInitialView.
        emailAddressUpdated = true
        fadeViewInOut(binding.udEmailContainer, true)
        if (!bankDataUpdated) {
            fadeViewInOut(binding.udBankdataContainer, false)
        } else {
            checkForFinishView()
        }
    }

    override fun sepaMandatePreviewLoaded(preview: SepaMandatePreviewResponse) {
        hideLoadingIndicator()
        // Attaches this fragment's sepaMandate before opening the preview; while it is null, the
        // stored bank data that came with the preview stays.
        preview.calmeRix = sepaMandate ?: preview.calmeRix
        // Opening the preview replaces this view; on return, setupInitialView rebuilds it from the
        // flags kept in the fragment.
        mainActivityInteractionListener.openFragment(SepaMandatePreviewFragment.newInstance(preview))
    }

    override fun sepaMandatePreviewNotLoaded(errorMessage: ErrorMessage) {
        this.showErrorDialog(errorMessage)
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreate.
         */
        private const val EMAIL_REQUIRED = "EMAIL_REQUIRED"
        private const val BANK_DATA_REQUIRED = "BANK_DATA_REQUIRED"
        private const val SOURCE_TYPE = "SOURCE_TYPE"
        /**
         * Public so callers can pass them as the source to newInstance.
         */
        const val SOURCE_TARIFF_BOOKING = 1
        const val SOURCE_DIRECT_DEBIT = 2

        /**
         * Any other source value is stored as given and leads to the plain thanks text in
         * checkForFinishView.
         */
        fun newInstance(emailRequired: Boolean, bankDataRequired: Boolean, source: Int): UserDataFragment {
            val userDataFragment = UserDataFragment()
            val args = Bundle()
            args.putBoolean(EMAIL_REQUIRED, emailRequired)
            args.putInt(SOURCE_TYPE, source)
            args.putBoolean(BANK_DATA_REQUIRED, bankDataRequired)
            userDataFragment.arguments = args
            return userDataFragment
        }
    }
}
