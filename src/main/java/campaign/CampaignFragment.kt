package campaign

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lordalin.de.fonic.data.attractify.api.Action
import com.lordalin.de.fonic.ui.error.ErrorKind

import app.common.DialogHelper
import app.config.hideView
import app.config.setOnSafeClickListener
import app.config.showView
import app.ui.BaseFragment
import app.ui.binding.CampaignOverlayBinding

import de.fonic.lidl.R

import org.koin.android.ext.android.inject

import java.util.concurrent.atomic.AtomicBoolean

class CampaignFragment : BaseFragment(), CampaignView {

    lateinit var action: Action
    private var binding: CampaignOverlayBinding? = null
    private val presenter: CampaignPresenter by inject()

    private fun requireBinding() = binding!!

    private val dismissing = AtomicBoolean(false)

    private var showPosted = false

    private fun loadImage() {
        Glide.with(this)
            .load(GlideUrl(action.properties.image))
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    requireBinding().campaignImage.visibility = View.GONE
                    return true
                }
            })
            .into(requireBinding().campaignImage)
    }

    private fun dialPhone(phone: String?) {
        if (phone.isNullOrEmpty()) return
        
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phone")
        }
        
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(context, "Keine Telefonfunktion verfügbar", Toast.LENGTH_LONG).show()
        }
    }

    private fun hideCampaign() {
        setButtonsEnabled(false)
        showActivityOverlay()
        presenter.hide(action)
    }

    private fun declineCampaign() {
        setButtonsEnabled(false)
        showActivityOverlay()
        presenter.decline(action)
    }

    private fun acceptCampaign() {
        showActivityOverlay()
        setButtonsEnabled(false)
        presenter.accept(action)
    }

    private fun acceptWithUserTokenAction() {
        showActivityOverlay()
        setButtonsEnabled(false)
        presenter.acceptWithUserToken(action)
    }

    private fun bindCampaignContent() {
        if (!action.properties.image.isNullOrEmpty()) loadImage()
        if (action.properties.title.isEmpty()) requireBinding().titleText.visibility = View.GONE
        if (action.properties.body.isEmpty()) requireBinding().bodyText.visibility = View.GONE
        if (action.properties.footnote.isNullOrEmpty()) {
            requireBinding().footnoteText.visibility = View.GONE
        } else {
            requireBinding().footnoteText.text = action.properties.footnote
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireBinding().bodyText.text = Html.fromHtml(
                action.properties.body,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            @Suppress("DEPRECATION")
            requireBinding().bodyText.text = Html.fromHtml(action.properties.body)
        }
        requireBinding().titleText.text = action.properties.title

        if (action.properties.cancelButton.isNullOrEmpty()) {
            requireBinding().cancelButton.hideView()
        } else {
            requireBinding().cancelButton.showView()
            requireBinding().cancelButton.text = action.properties.cancelButton
            requireBinding().cancelButton.setOnClickListener { declineCampaign() }
        }

        if (action.properties.callButton.isNullOrEmpty()) {
            requireBinding().callButton.hideView()
        } else {
            requireBinding().callButton.showView()
            requireBinding().callButton.text = getString(R.string.help_call)
            requireBinding().callButton.setOnClickListener { dialPhone(action.properties.callButton) }
        }

        if (action.properties.acceptButton.isNullOrEmpty()) {
            requireBinding().submitButton.hideView()
        } else {
            requireBinding().submitButton.showView()
            requireBinding().submitButton.text = action.properties.acceptButton
            requireBinding().submitButton.setOnSafeClickListener {
                when (action.type) {
                    "splashscreenWithBooking" -> acceptWithUserTokenAction()
                    "3g_sunset" -> acceptCampaign()
                    else -> acceptCampaign()
                }
            }
        }

        if (action.properties.buttonLink.isNullOrEmpty()) {
            requireBinding().linkButton.hideView()
        } else {
            requireBinding().linkButton.text = action.properties.buttonText
            requireBinding().linkButton.showView()
            requireBinding().linkButton.setOnClickListener {
                linkInteractionListener.openLink(action.properties.buttonLink!!)
            }
        }

        if (action.isNot3gDismissible()) {
            requireBinding().closeButton.hideView()
        } else {
            requireBinding().closeButton.showView()
            requireBinding().closeButton.setOnClickListener {
                hideCampaign()
            }
        }
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        view?.isEnabled = enabled
        binding?.let {
            it.submitButton.isEnabled = enabled
            it.cancelButton.isEnabled = enabled
            it.closeButton.isEnabled = enabled
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CampaignOverlayBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        val campaign = arguments?.getParcelable<Action>("campaign")
        if (campaign == null) {
            requireActivity().onBackPressed()
            return
        }
        action = campaign
        trackingHelper.setCurrentScreenCampaign(action.id)
        bindCampaignContent()
        if (!showPosted) {
            showPosted = true
            presenter.show(action)
        }

        // Handle back button key
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!dismissing.get()) {
                    dismissing.set(true)
                    hideCampaign()
                }
                true
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        presenter.showLoading()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.hideLoading()
        super.onDestroy()
    }

    override fun showSuccess() {
        hideActivityOverlay()
        if (action.properties.successMessage.isNullOrEmpty()) close()
        else DialogHelper.buildAndShowDialog(
            requireContext(),
            false,
            getString(R.string.dialog_title_succesful),
            action.properties.successMessage!!,
            getString(R.string.ok),
            { dialog, _ -> close() },
            null,
            null
        )
    }

    override fun showError(message: String?) {
        setButtonsEnabled(true)
        hideActivityOverlay()
        if (message.isNullOrEmpty()) {
            if (action.properties.errorMessage.isNotEmpty())
                showDefaultErrorDialog(action.properties.errorMessage)
            else showDefaultErrorDialog(getString(R.string.generic_error))
        }
        else showDefaultErrorDialog(message) { hideCampaign() }
    }

    override fun showGenericError() {
        setButtonsEnabled(true)
        hideActivityOverlay()
        showDefaultErrorDialog(getString(R.string.generic_error)) { hideCampaign() }
    }

    override fun showError(errorKind: ErrorKind) = showGenericError()

    override fun close() {
        hideActivityOverlay()
        requireActivity().onBackPressed()
    }

    companion object {
        fun newInstance(action: Action) = CampaignFragment().apply {
            arguments = Bundle().apply {
                putParcelable("campaign", action)
            }
        }
    }
}
