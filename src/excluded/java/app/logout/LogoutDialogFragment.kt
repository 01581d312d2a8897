/*
 * Presents a bottom-sheet dialog listing other logged-in accounts, where the user can switch to
 * one, close the sheet or log out every account. The fragment is the view for a presenter obtained
 * from Koin. onViewCreated registers the fragment with it, then asks it to set up views and load
 * the logins. The presenter calls back into setupViews, showLogins, onUserSwitched or
 * onLogoutAllComplete. Closing by the header, the close button or the back key first tells the
 * presenter through onDismiss. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package app.logout

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.expandBottomSheetOnShow
import app.config.getTintedDrawable
import app.login.LoginItem
import app.ui.BaseBottomSheetFragment
import app.ui.binding.FragmentLogoutDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.fonic.lidl.R
import org.koin.android.ext.android.getKoin

class LogoutDialogFragment : BaseBottomSheetFragment(), LogoutView, LoginItemClickListener {

    /**
     * Resolved on first use without synchronisation; the lifecycle callbacks and click handlers
     * that reach it run on the main thread.
     */
    private val presenter: LogoutPresenter by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<LogoutPresenter>() }
    private var binding: FragmentLogoutDialogBinding? = null
    /**
     * Throws if used outside onCreateView..onDestroyView, where binding is null.
     */
    private val getBinding get() = binding!!
    private lateinit var logoutAdapter: LogoutAdapter

    companion object {
        private const val MSISDN_KEY = "MSISDN"

        /**
         * A null msisdn is stored as-is and read back as null, so the presenter falls back to the
         * current user.
         */
        fun newInstance(msisdn: String? = null): LogoutDialogFragment {
            return LogoutDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(MSISDN_KEY, msisdn)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(context)
        with(getBinding.accountsList) {
            setHasFixedSize(true)
            layoutManager = mLayoutManager
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(requireContext(), mLayoutManager.orientation))
        }
    }

    private fun logoutAll() {
        presenter.logoutAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first: the presenter's view reference is uninitialised until set, and both
        // initView and loadLogins read it.
        presenter.setPresenter(this)
        presenter.initView()

        presenter.loadLogins(arguments?.getString(MSISDN_KEY))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Subclassed so that the back key runs the same onDismiss step as the close buttons before
        // the dialog closes.
        val dialog = object : BottomSheetDialog(requireActivity(), theme) {
            override fun onBackPressed() {
                presenter.onDismiss()
                super.onBackPressed()
            }
        }
        expandBottomSheetOnShow(dialog)

        return dialog
    }

    override fun onLogoutAllComplete() {
        mainActivityInteractionListener.onAllUsersLoggedOut()
    }

    override fun setupViews() {
        val closeDrawable = getTintedDrawable(
            requireContext(),
            R.drawable.ic_close_black_36dp,
            R.color.default_text_color_85
        )
        getBinding.logoutCloseButton.background = closeDrawable

        getBinding.headerText.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }

        getBinding.logoutCloseButton.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }

        getBinding.logoutAllButton.setOnClickListener {
            logoutAll()
        }

        setupRecyclerView()
    }

    override fun showLogins(items: List<LoginItem>) {
        // Each call copies the list into a new adapter, which replaces any earlier one rather than
        // updating it.
        logoutAdapter = LogoutAdapter(ArrayList(items), this)
        getBinding.accountsList.adapter = logoutAdapter
    }

    override fun onUserSwitched() {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLogoutDialogBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroy() {
        presenter.hideLoading()
        super.onDestroy()
    }

    override fun onDestroyView() {
        presenter.showLoading()
        super.onDestroyView()
        // Cleared after super so the fragment does not keep the destroyed view hierarchy
        // reachable.
        binding = null
    }

    override fun onLoginItemClick(loginItemItem: LoginItem) {
        presenter.switchUser(loginItemItem)
    }
}
