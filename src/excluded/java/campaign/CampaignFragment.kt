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

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.lordalin.de.fonic.data.attractify.api.Action

import app.common.DialogHelper
import app.config.hide
import app.config.setOnSafeClickListener
import app.config.show
import app.image.ImageLoader
import app.ui.BaseFragment
import app.ui.binding.CampaignOverlayBinding

import de.fonic.lidl.R

import f1.a_2
import j1.g_2
import u1.e_2
import v1.h_2

import org.koin.android.ext.android.inject

import java.util.concurrent.atomic.AtomicBoolean

class CampaignFragment : BaseFragment(), CampaignView {

    lateinit var action: Action
    private var binding: CampaignOverlayBinding? = null
    private val presenter: CampaignPresenter by inject()

    private fun requireBinding() = binding!!

    private val dismissing = AtomicBoolean(false)

    private fun loadImage() {
        ImageLoader.with(this)
            .G(g_2(action.properties.image))
            .U()
            .f(a_2.a)
            .z0(object : e_2<Drawable> {
                override fun a(
                    resource: Drawable,
                    model: Any,
                    target: h_2<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun b(
                    e: GlideException?,
                    model: Any,
                    target: h_2<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    requireBinding().campaignImage.visibility = View.GONE
                    return true
                }
            })
            .x0(requireBinding().campaignImage)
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
            requireBinding().buttonCampaignCancel.hide()
        } else {
            requireBinding().buttonCampaignCancel.show()
            requireBinding().buttonCampaignCancel.text = action.properties.cancelButton
            requireBinding().buttonCampaignCancel.setOnClickListener { declineCampaign() }
        }

        if (action.properties.callButton.isNullOrEmpty()) {
            requireBinding().buttonCampaignCall.hide()
        } else {
            requireBinding().buttonCampaignCall.show()
            requireBinding().buttonCampaignCall.text = getString(R.string.help_call)
            requireBinding().buttonCampaignCall.setOnClickListener { dialPhone(action.properties.callButton) }
        }

        if (action.properties.acceptButton.isNullOrEmpty()) {
            requireBinding().buttonCampaignSubmit.hide()
        } else {
            requireBinding().buttonCampaignSubmit.show()
            requireBinding().buttonCampaignSubmit.text = action.properties.acceptButton
            requireBinding().buttonCampaignSubmit.setOnSafeClickListener {
                when (action.type) {
                    "splashscreenWithBooking" -> acceptWithUserTokenAction()
                    "3g_sunset" -> acceptCampaign()
                    else -> acceptCampaign()
                }
            }
        }

        if (action.properties.buttonLink.isNullOrEmpty()) {
            requireBinding().buttonCampaignLink.hide()
        } else {
            requireBinding().buttonCampaignLink.text = action.properties.buttonText
            requireBinding().buttonCampaignLink.show()
            requireBinding().buttonCampaignLink.setOnClickListener {
                linkInteractionListener.openLink(action.properties.buttonLink!!)
            }
        }

        if (action.isNot3gDismissible) {
            requireBinding().buttonCampaignClose.hide()
        } else {
            requireBinding().buttonCampaignClose.show()
            requireBinding().buttonCampaignClose.setOnClickListener {
                hideCampaign()
            }
        }
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        view?.isEnabled = enabled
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
            mainActivityInteractionListener.deleteModal()
            return
        }
        action = campaign
        trackingHelper.setCurrentScreenCampaign(action.id)
        bindCampaignContent()
        presenter.show(action)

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
            { dialog, _ -> close() }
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

    override fun close() {
        hideActivityOverlay()
        mainActivityInteractionListener.deleteModal()
    }

    companion object {
        fun newInstance(action: Action) = CampaignFragment().apply {
            arguments = Bundle().apply {
                putParcelable("campaign", action)
            }
        }
    }
}
