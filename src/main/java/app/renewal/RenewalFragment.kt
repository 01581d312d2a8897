package app.renewal

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.formatGroupedNumber
import app.config.setOnSafeClickListener
import app.ui.BaseFragment
import app.ui.binding.FragmentRenewSessionBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountFragment
import de.fonic.lidl.R
import org.koin.android.ext.android.get

class RenewalFragment : BaseFragment(), RenewalView
{
    // Resolved from Koin on first use without locking, so it should only be read from the main
    // thread.
    private val presenter: RenewalPresenter by lazy(LazyThreadSafetyMode.NONE) { this.get<RenewalPresenter>() }

    override fun showUser(user: FonicUser)
    {
        this.binding.userHeader.root.setOnClickListener {
            this.mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance())
        }
        // Falls back to the grouped msisdn when there is no name. The !! throws if the user has
        // neither.
        this.binding.userHeader.headerUserDataTitle.text = if (user.hasName()) user.name!! else user.msisdn!!.formatGroupedNumber()

        if (user.hasAvatar())
        {
            // Context is null while the fragment is detached. The avatar is then left as it was.
            this.context?.let { context ->

                this.binding.userHeader.headerUserProfileImage.visibility = View.VISIBLE
                Glide.with(context)
                    .load(Uri.parse(user.avatarPath))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .placeholder(R.drawable.ic_account_with_background)
                    .into(this.binding.userHeader.headerUserProfileImage)
            }
        }
        else
        {
            // GONE rather than INVISIBLE, so the header keeps no empty avatar slot.
            this.binding.userHeader.headerUserProfileImage.visibility = View.GONE
        }
    }

    /** Msisdn of the user to be renewed. */
    private lateinit var msisdn: String

    /** Fragment binding. */
    private var _binding: FragmentRenewSessionBinding? = null

    /** Fragment binding accessor. */
    private val binding: FragmentRenewSessionBinding get() = this._binding!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Must come before loadUser, because the presenter's lateinit view is read there.
        this.presenter.setPresenter(this)

        // Binding already exists here, since onCreateView ran first.
        this.presenter.loadUser()

        this.binding.buttonRenewSubmit.setOnSafeClickListener {

            // msisdn was set in onCreateView, which always precedes onViewCreated.
            this.mainActivityInteractionListener.openDialogFragment(ConfirmAccountFragment.newInstance(this.msisdn))
        }
    }

    /**
     * "onCreateView" method of this fragment.
     *
     * @param inflater Layout inflater that can be used to inflate fragment view.
     *                 Should not be null.
     * @param container Parent container view that may be used to generate the
     *                  LayoutParams of the view. May be null.
     * @param savedInstanceState Previously saved instance state bundle.
     *                           May be null.
     * @return "Inflated" view of this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // A missing argument yields an empty string rather than null. newInstance always sets it.
        this.msisdn = this.requireArguments().getString(RenewalFragment.BUNDLE_MSISDN_NAME, "")

        this._binding = FragmentRenewSessionBinding.inflate(inflater, container, false)
        return this.binding.root
    }

    /**
     * Called when view of this fragment "destroyed".
     */
    override fun onDestroyView()
    {
        super.onDestroyView()

        // Drops the presenter's view reference, so later showUser calls cannot reach the nulled
        // binding.
        this.presenter.hideLoading()

        // The binding accessor throws from here until the next onCreateView.
        this._binding = null
    }

    companion object
    {
        /**
         * Creates and returns new instance of this fragment.
         *
         * @param msisdn Msisdn of the user.
         *
         * @return New instance of this fragment.
         */
        fun newInstance(msisdn: String): RenewalFragment
        {
            val bundle = Bundle()
            bundle.putString(BUNDLE_MSISDN_NAME, msisdn)

            // The arguments bundle is restored when the system recreates the fragment, unlike
            // constructor parameters.
            return RenewalFragment().apply { arguments = bundle }
        }

        /** Name of the arguments bundle value containing input msisdn. */
        private const val BUNDLE_MSISDN_NAME: String = "BUNDLE_MSISDN"
    }
}
