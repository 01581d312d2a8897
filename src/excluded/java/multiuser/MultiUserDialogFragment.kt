/*
 * Shows saved logins in an expanded bottom sheet and lets the user re-login, edit a profile,
 * switch account or add one. The presenter is attached in onViewCreated and again in every
 * onResume, which then asks it to load logins; it answers through showLogins, and onPause calls
 * hideLoading before the pause. Closing by header, close button or back press first calls
 * presenter.onDismiss, while onUserSwitched closes the sheet after a switch.
 */
package multiuser

import account.profile.ProfileEditSheet
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.DialogHelper
import app.config.expandBottomSheetOnShow
import app.config.getTintedDrawable
import app.ui.BaseBottomSheetFragment
import app.ui.binding.FragmentMultiuserBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordalin.de.fonic.data.tracking.ScreenViews
import de.fonic.lidl.R
import login.LoginFragment
import login.item.LoginAdapter
import login.item.LoginItem
import login.item.LoginItemListener
import org.koin.android.ext.android.inject
import permissions.PermissionDialogFragment

/**
 * A [BottomSheetDialogFragment] to show a list of users.
 */
class MultiUserDialogFragment : BaseBottomSheetFragment(), MultiUserView, LoginItemListener {

    companion object {
        fun newInstance() = MultiUserDialogFragment()
    }

    /**
     * Set only in showLogins, which replaces it with a new adapter on each call.
     */
    private lateinit var loginAdapter: LoginAdapter
    /**
     * Resolved lazily through Koin on first use.
     */
    private val presenter: MultiUserPresenter by inject()

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws a
     * NullPointerException outside that window.
     */
    private var binding: FragmentMultiuserBinding? = null
    private fun getBinding() = binding!!

    override fun onDestroyView() {
        presenter.showLoading()
        super.onDestroyView()
        // Cleared after super so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentMultiuserBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaches this fragment as the presenter's view; onResume repeats it.
        presenter.setPresenter(this)

        setupViews()
    }

    private fun setupViews() {
        val context = requireContext()

        val drawable = context.getTintedDrawable(R.drawable.ic_close_black_36dp,
            R.color.default_text_color_85)

        getBinding().closeButton.background = drawable

        // Tapping the header closes the sheet the same way the close button does.
        getBinding().headerText.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }

        getBinding().closeButton.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }

        getBinding().addUserButton.setOnClickListener {
            openAddLogin()
        }

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        getBinding().usersList.setHasFixedSize(true)

        val linearLayoutManager = LinearLayoutManager(context)
        getBinding().usersList.layoutManager = linearLayoutManager

        val itemAnimator = DefaultItemAnimator()
        getBinding().usersList.itemAnimator = itemAnimator

        // Divider orientation follows the layout manager, vertical by default.
        val dividerItemDecoration = DividerItemDecoration(requireContext(), linearLayoutManager.orientation)
        getBinding().usersList.addItemDecoration(dividerItemDecoration)
    }

    override fun showLogins(items: ArrayList<LoginItem>) {
        // The fragment is the item listener, so clicks come back to onItemClick and
        // onItemLongClick.
        loginAdapter = LoginAdapter(items, this)
        getBinding().usersList.adapter = loginAdapter
    }

    override fun onUserSwitched() {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Anonymous subclass so a back-press dismissal also runs presenter.onDismiss before
        // closing.
        val dialog = object : BottomSheetDialog(requireActivity(), theme) {
            override fun onBackPressed() {
                presenter.onDismiss()
                super.onBackPressed()
            }
        }
        dialog.expandBottomSheetOnShow()

        return dialog
    }

    override fun onItemClick(loginItemItem: LoginItem) {
        // An item with an invalid token opens the login screen for its msisdn; any other opens the
        // profile editor with its msisdn and name.
        if (loginItemItem.tokenInvalid) {
            getMainActivityInteractionListener().openFragment(
                LoginFragment.newInstance(loginItemItem.msisdn))
        } else {
            getMainActivityInteractionListener().openFragment(
                ProfileEditSheet.newInstance(loginItemItem.msisdn, loginItemItem.name))
        }
    }

    override fun onItemLongClick(loginItemItem: LoginItem) {
        // Asks before switching: Yes calls presenter.switchUser with this item, No is given no
        // listener.
        DialogHelper.showTwoButtonDialog(
            requireContext(),
            getString(R.string.multiuser_change_login_dialog_title),
            getString(R.string.multiuser_change_login_dialog_message),
            getString(R.string.yes),
            DialogInterface.OnClickListener { _, _ ->
                presenter.switchUser(loginItemItem)
            },
            getString(R.string.no)
        )
    }

    override fun onResume() {
        super.onResume()
        // The view is re-attached before loadLogins, since loadLogins returns early when no live
        // view is held.
        presenter.setPresenter(this)
        presenter.onResume()
        trackScreen(ScreenViews.ACCOUNT_MULTIUSER)
        presenter.loadLogins()
    }

    override fun onPause() {
        presenter.hideLoading()
        super.onPause()
    }

    private fun openAddLogin() {
        getMainActivityInteractionListener().openFragment(PermissionDialogFragment.newInstance())
    }
}
