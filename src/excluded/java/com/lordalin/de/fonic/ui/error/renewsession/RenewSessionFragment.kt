/*
 * Shows a renew-session screen for the phone number passed in through its arguments. When the view
 * is created, it binds the presenter, which sends the current user back through setUserInfo to
 * fill the header. The submit button opens a confirm-account dialog for that number, and tapping
 * the header opens the multi-user dialog. The presenter is unbound in onDestroyView before the
 * binding is released.
 */
package com.lordalin.de.fonic.ui.error.renewsession

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lordalin.de.fonic.data.user.FonicUser
import app.ui.binding.FragmentRenewSessionBinding
import com.lordalin.de.fonic.formatMsisdn
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.setSafeOnClickListener
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountFragment
import com.lordalin.de.fonic.ui.base.BaseFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import org.koin.android.ext.android.inject

class RenewSessionFragment : BaseFragment(), RenewSessionView {

    private val presenter: RenewSessionPresenter by inject()
    private var _binding: FragmentRenewSessionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private lateinit var msisdn: String

    companion object {

        private const val BUNDLE_MSISDN = "BUNDLE_MSISDN"

        fun newInstance(msisdn: String) = RenewSessionFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_MSISDN, msisdn)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing argument becomes an empty string rather than null, so msisdn is always set
        // before the submit listener can read it.
        msisdn = requireArguments().getString(BUNDLE_MSISDN, "")
        _binding = FragmentRenewSessionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bindView(this)
        presenter.onFragmentActive()

        with(binding) {
            buttonRenewSubmit.setSafeOnClickListener {
                mainActivityInteractionListener.openDialogFragment(
                    ConfirmAccountFragment.newInstance(
                        msisdn
                    )
                )
            }
        }
    }

    override fun setUserInfo(user: FonicUser) {
        with(binding) {
            binding.userHeader.root.setOnClickListener {
                mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance())
            }
            // Shows the name if there is one, and otherwise the formatted msisdn; the msisdn!!
            // throws if the user has neither.
            binding.userHeader.headerUserDataTitle.text =
                if (user.hasName()) user.name!!
                else user.msisdn!!.formatMsisdn()
            if (user.hasAvatar()) {
                context.loadAvatarWithGlide(binding.userHeader.headerUserProfileImage, user.avatarPath)
            } else {
                // With no avatar, the image view is removed from the layout instead of being left
                // empty.
                binding.userHeader.headerUserProfileImage.visibility = View.GONE
            }
        }
    }

    override fun showErrorView(errorKind: ErrorKind) {
    }
}
