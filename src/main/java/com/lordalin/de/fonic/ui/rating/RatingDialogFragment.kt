/*
 * Runs an in-app rating prompt as a dialog. An initial screen asks for a good or bad impression,
 * and the choice shows either a store screen or a feedback screen by toggling the visibility of
 * three included containers in one inflated binding. Every exit button logs a tracking event,
 * records through the rating use case whether the user rated (true only on the two "yes" paths)
 * and dismisses the dialog. The good path opens a store link through a view intent, while the bad
 * path first fetches the customer email in a coroutine and then builds a prefilled feedback email.
 * The binding exists only between onCreateView and onDestroyView, so all view helpers must run
 * inside that window.
 */
package com.lordalin.de.fonic.ui.rating

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import de.fonic.lidl.R
import com.lordalin.de.fonic.data.customerdata.CustomerDataUseCase
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.databinding.FragmentRatingDialogBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Fragment which is shown when requesting view is appropriate to let user rating the app.
 */
class RatingDialogFragment : DialogFragment() {
    /**
     * Dependencies are resolved lazily through Koin on first access, so the lifecycle callbacks
     * need no setup for them.
     */
    private val ratingUseCase: RatingUseCase by inject()
    private val trackingHelper: SentryHelper by inject()
    private val userSessionManager: UserSessionManager by inject()
    private val customerDataUseCase: CustomerDataUseCase by inject()

    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView so the
     * fragment keeps no views after they are destroyed.
     */
    private var _binding: FragmentRatingDialogBinding? = null
    /**
     * Throws IllegalStateException if read outside the view lifecycle, for example from a callback
     * that runs after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * @suppress
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRatingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * @suppress
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * @suppress
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Wires the initial screen before calling super. The binding is already set here because
        // onCreateView ran first.
        setupInitialView()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupInitialView() {
        // Only this container is made visible here; the good and bad containers keep their layout
        // defaults until a choice hides the others.
        binding.ratingContainerInitial.root.isVisible = true

        binding.ratingContainerInitial.ratingButtonClose.setOnClickListener {
            onCancelButtonClicked()
        }
        binding.ratingContainerInitial.ratingButtonGood.setOnClickListener {
            onInitialViewRatingGoodClicked()
        }
        binding.ratingContainerInitial.ratingButtonBad.setOnClickListener {
            onInitialViewRatingBadClicked()
        }
    }

    /**
     * Hides both other containers explicitly so exactly one screen shows, and attaches this
     * screen's listeners only when it is first displayed.
     */
    private fun setupGoodView() {
        trackingHelper.logEvent(Events.RATING_STORE_DIALOG_OPENED)
        binding.ratingContainerInitial.root.isVisible = false
        binding.ratingContainerBad.root.isVisible = false
        binding.ratingContainerGood.root.isVisible = true
        binding.ratingContainerGood.ratingGoodButtonNo.setOnClickListener {
            onGoodViewNoClicked()
        }
        binding.ratingContainerGood.ratingGoodButtonYes.setOnClickListener {
            onGoodViewYesClicked()
        }
    }

    private fun setupBadView() {
        trackingHelper.logEvent(Events.RATING_FEEDBACK_DIALOG_OPENED)
        binding.ratingContainerInitial.root.isVisible = false
        binding.ratingContainerGood.root.isVisible = false
        binding.ratingContainerBad.root.isVisible = true
        binding.ratingContainerBad.ratingBadButtonNo.setOnClickListener {
            onBadViewNoClicked()
        }
        binding.ratingContainerBad.ratingBadButtonYes.setOnClickListener {
            onBadViewYesClicked()
        }
    }

    private fun onCancelButtonClicked() {
        Timber.d("rating close clicked")
        trackingHelper.logEvent(Events.RATING_DIALOG_CANCELLED)
        // Closing, like both "no" answers, records false, so the user counts as not having rated.
        ratingUseCase.setUserHasRated(false)
        dismiss()
    }

    private fun onInitialViewRatingGoodClicked() {
        trackingHelper.logEvent(Events.RATING_DIALOG_GOOD_CLICKED)
        setupGoodView()
    }

    private fun onInitialViewRatingBadClicked() {
        trackingHelper.logEvent(Events.RATING_DIALOG_BAD_CLICKED)
        setupBadView()
    }

    private fun onBadViewNoClicked() {
        Timber.d("rating bad no")
        trackingHelper.logEvent(Events.RATING_FEEDBACK_DIALOG_NO_CLICKED)
        ratingUseCase.setUserHasRated(false)
        dismiss()
    }

    private fun onBadViewYesClicked() {
        Timber.d("rating bad yes")

        // Scoped to the view lifecycle, so the lookup is cancelled if the view is destroyed before
        // it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val emailAddress = customerDataUseCase.getCustomerEmailAddress()

            // The email lookup suspends. This check skips logging, storing the rating and starting
            // the mail app if the fragment was paused or left in the meantime, because dismiss and
            // startActivity need an active fragment.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                trackingHelper.logEvent(Events.RATING_FEEDBACK_DIALOG_YES_CLICKED)
                ratingUseCase.setUserHasRated(true)
                openFeedbackMail(emailAddress)
                dismiss()
            }
        }
    }

    private fun onGoodViewNoClicked() {
        Timber.d("rating good no")
        trackingHelper.logEvent(Events.RATING_STORE_DIALOG_NO_CLICKED)
        ratingUseCase.setUserHasRated(false)
        dismiss()
    }

    private fun onGoodViewYesClicked() {
        Timber.d("rating good yes")
        trackingHelper.logEvent(Events.RATING_STORE_DIALOG_YES_CLICKED)
        ratingUseCase.setUserHasRated(true)
        // The store is opened before dismiss so the fragment is still attached when getString and
        // startActivity run.
        openPlayStore()
        dismiss()
    }

    private fun openPlayStore() {
        addressURL(getString(R.string.play_store_link))
    }

    /**
     * If no app can handle the link, the failure is only logged and the dialog still dismisses
     * normally.
     */
    private fun addressURL(url: String) {
        val intentMarket = Intent(Intent.ACTION_VIEW, url.toUri())
        try {
            startActivity(intentMarket)
        } catch (anfe: ActivityNotFoundException) {
            Timber.w("No playstore found")
        }
    }

    private fun openFeedbackMail(emailAddress: String) {
        // A plain "mailto:" URI with no recipient; it serves only as the selector below.
        val uriText = StringBuilder("mailto:").toString()
        val uri = uriText.toUri()

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = uri

        val userDetails: FonicUser? = userSessionManager.getCurrentUser()
        // With no logged-in user, the phone number in the details snippet is an empty string.
        val msisdn: String = userDetails?.msisdn ?: ""

        val appVersion = "3.25.0"
        val phoneModel = Build.MODEL
        val phoneOSVersion = "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
        val emailBody = StringBuilder()

        // Add email address of current customer to email body if present
        val emailAddressSnippet =
            if (emailAddress.isEmpty()) {
                // A blank result from the lookup selects the snippet without an address; otherwise
                // the address is formatted into the snippet.
                getString(R.string.settings_contact_intent_email_body_look_up_email_snippet)
            } else {
                getString(
                    R.string.settings_contact_intent_email_body_email_snippet,
                    emailAddress
                )
            }

        val emailTextSnippet = getString(R.string.settings_contact_intent_email_body_text_snippet)

        val emailDetailsSnippet =
            getString(
                R.string.settings_contact_intent_email_body_details_snippet,
                msisdn,
                appVersion,
                phoneOSVersion,
                phoneModel
            )

        // The body is built in this order: the address snippet, the free text snippet, then the
        // device details (number, app version, an OS string such as "Android 14 (34)" and the
        // model).
        emailBody
            .append(emailAddressSnippet)
            .append(emailTextSnippet)
            .append(emailDetailsSnippet)

        // ACTION_SEND carries the recipient, subject and body. Setting the SENDTO intent as its
        // selector limits the chooser to apps that handle mailto, that is, email clients.
        val mailIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf(getString(R.string.settings_contact_intent_email))
            )
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_contact_intent_subject))
            putExtra(Intent.EXTRA_TEXT, emailBody.toString())
            selector = intent
        }

        Timber.d(emailBody.toString())

        // Started from the host activity. If the fragment is detached, activity is null and
        // nothing opens.
        activity?.startActivity(Intent.createChooser(mailIntent, "Feedback senden..."))
    }

    /**
     * The factory takes no arguments because the dialog needs no Bundle; all its collaborators are
     * injected.
     */
    companion object {
        /**
         * Creates a new instance.
         *
         * @return the new instance
         */
        fun newInstance() = RatingDialogFragment()
    }
}
