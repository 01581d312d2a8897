/*
 * Shows a swipe-refreshable list of bookable tariffs under a user header, acting as the view for a
 * presenter injected with Koin. The presenter is bound in onViewCreated and asked to load on every
 * resume. It answers through dataLoaded, showErrorView, setRefreshing and setUserInfo, and each
 * successful load builds a fresh adapter. A pending 5G deeplink is consumed once data arrives, by
 * scrolling to that section. The binding exists only from onCreateView to onDestroyView, so
 * dataLoaded and showErrorView check view before touching it.
 */
package com.lordalin.de.fonic.ui.bookablecontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import app.ui.binding.BookableContentBinding
import com.lordalin.de.fonic.formatMsisdn
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.ui.AdditionalTargets
import com.lordalin.de.fonic.ui.DeeplinkDataHolder
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.base.FragmentWithBottomBar
import com.lordalin.de.fonic.ui.bookablecontent.list.BookableContentAdapter
import com.lordalin.de.fonic.ui.bookablecontent.list.BookableContentClickItem
import com.lordalin.de.fonic.ui.bookablecontent.list.OnBookableContentItemClickListener
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import org.koin.android.ext.android.inject

class BookableContentFragment :
    FragmentWithBottomBar(),
    BookableContentView,
    OnBookableContentItemClickListener,
    GenericEmptyScreenErrorView.RetryListener {

    private var _binding: BookableContentBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because onDestroyView sets
     * _binding back to null.
     */
    private val binding get() = _binding!!

    private val presenter: BookableContentPresenter by inject()

    /**
     * Acts only when the held target is the 5G section, so other deeplink targets stay pending for
     * whoever handles them.
     */
    private fun handleDeepLink(recyclerViewAdapter: BookableContentAdapter) {
        if (DeeplinkDataHolder.get() == AdditionalTargets.BOOKABLE_CONTENT_5G) {
            val position = recyclerViewAdapter.getPosition5GTariffs()
            if (position != RecyclerView.NO_POSITION) {
                binding.listBookableContent.scrollToPosition(position)
            }
            // Reset even when no 5G position was found, so the jump is attempted only once per
            // deeplink.
            DeeplinkDataHolder.reset()
        }
    }

    private fun hideErrorView() {
        // A presenter callback can arrive after the view is destroyed, when reading binding would
        // throw.
        if (view != null) {
            binding.run {
                userHeaderBookableContent.root.visibility = VISIBLE
                imgBgBookableContent.visibility = VISIBLE
                swipeRefreshBookableContent.isRefreshing = false
                swipeRefreshBookableContent.visibility = VISIBLE
                errorBookableContent.hide()
            }
        }
    }

    private fun loadTariffs() {
        presenter.loadTariffs()
    }

    private fun prepareView() {
        binding.run {
            errorBookableContent.setRetryListener(this@BookableContentFragment)
            listBookableContent.layoutManager = LinearLayoutManager(context)
            // Pull-to-refresh runs the same presenter load as onResume.
            swipeRefreshBookableContent.setOnRefreshListener {
                loadTariffs()
            }
        }
    }

    override fun dataLoaded(data: BookableContentResponse) {
        if (view == null) {
            return
        }
        hideErrorView()
        binding.swipeRefreshBookableContent.isRefreshing = false
        // A new adapter replaces the old one on every load instead of updating it in place.
        BookableContentAdapter(data, requireContext(), this@BookableContentFragment).let {
            binding.listBookableContent.run {
                adapter = it
                itemAnimator = DefaultItemAnimator()
            }
            // Runs after the adapter is attached, because the scroll position comes from this
            // adapter's data.
            handleDeepLink(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = BookableContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Unbinding happens here rather than in onDestroyView, so the presenter's weak view
        // reference is cleared only when the fragment itself is destroyed.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
        // Cleared after super so nothing later in teardown can reach the old views through
        // binding.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Sets the header and subscribes to account changes before the load starts, so the list is
        // fetched again on each resume.
        presenter.onFragmentActive()
        loadTariffs()
        trackScreenView(ScreenViews.TARIFFS)
    }

    /**
     * Restores the header and background that showErrorView set to GONE; the presenter's
     * loadTariffs then calls setRefreshing, which hides the error view and shows the list again.
     */
    override fun onRetry() {
        binding.run {
            imgBgBookableContent.visibility = VISIBLE
            userHeaderBookableContent.root.visibility = VISIBLE
        }
        loadTariffs()
    }

    override fun onTariffClicked(item: BookableContentClickItem) {
        val tariffDetailData = TariffDetailSetupData(
            item.id,
            item.isActiveOption,
            item.isOption,
            false
        )
        mainActivityInteractionListener.gotoTariffDetail(tariffDetailData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bindView(this)
        prepareView()
    }

    override fun setRefreshing() {
        binding.run {
            swipeRefreshBookableContent.isRefreshing = true
            errorBookableContent.hide()
            swipeRefreshBookableContent.visibility = VISIBLE
        }
    }

    override fun setUserInfo(user: FonicUser) {
        binding.userHeaderBookableContent.run {
            // Uses the name when present, otherwise the formatted msisdn; both use !!, so a user
            // with neither value throws here.
            headerUserDataTitle.text = if (user.hasName()) user.name!! else user.msisdn!!.formatMsisdn()
            root.setOnClickListener {
                mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance())
            }
            if (user.hasAvatar()) {
                loadAvatarWithGlide(context, headerUserProfileImage, user.avatarPath)
            } else {
                headerUserProfileImage.visibility = GONE
            }
        }
    }

    /**
     * The header and background are set to GONE, but the swipe layout only becomes INVISIBLE, so
     * it keeps its place in the layout while the error is shown.
     */
    override fun showErrorView(errorKind: ErrorKind) {
        if (view != null) {
            binding.run {
                userHeaderBookableContent.root.visibility = GONE
                imgBgBookableContent.visibility = GONE
                swipeRefreshBookableContent.isRefreshing = false
                swipeRefreshBookableContent.visibility = INVISIBLE
                errorBookableContent.showError(errorKind)
            }
        }
    }

    companion object {
        fun newInstance(): BookableContentFragment {
            return BookableContentFragment()
        }
    }
}
