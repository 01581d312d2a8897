/*
 * Shows the bookable tariffs under a user header, with swipe-to-refresh and an error view with
 * retry, driven by a presenter fetched lazily from Koin. The presenter is attached in
 * onViewCreated and again on every onResume, where start and then loadTariffs run. Results come
 * back through showLoading, showTariffs, showError and showUser, which switch the visibility of
 * the header, background, list and error view. The view binding exists only between onCreateView
 * and onDestroyView. A tap on a list item becomes a TariffSelection handed to the activity
 * listener.
 */
package tariffs

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.bookable.BookableContentAdapter
import app.bookable.ContentItem
import app.bookable.OnContentItemClickListener
import app.config.formatGroupedNumber
import app.syvevia.presentation.TariffSelection
import app.ui.ContentFragment
import app.ui2.ImageLoader
import app.ui.binding.BookableContentBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import de.fonic.lidl.R
import multiuser.MultiUserDialogFragment
import org.koin.android.ext.android.getKoin
import java.util.Locale

class TariffFragment : ContentFragment(), TariffView,
    OnContentItemClickListener, GenericEmptyScreenErrorView.RetryListener {
    private var _binding: BookableContentBinding? = null
    /**
     * Resolved from Koin on first access, without locking; the presenter property below delegates
     * to it.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<TariffPresenter>() }


    /**
     * Runs from onViewCreated once the binding exists; pulling swipeRefresh reloads tariffs
     * through the presenter.
     */
    private fun setupViews() {
        binding.errorView.setRetryListener(this)
        val linearLayoutManager = LinearLayoutManager(context)
        binding.bookableList.layoutManager = linearLayoutManager
        binding.swipeRefresh.setOnRefreshListener { loadTariffs() }

    }

    /**
     * Reading this outside the onCreateView to onDestroyView window throws, because _binding is
     * null there.
     */
    private val binding: BookableContentBinding get() = _binding!!

    private val presenter: TariffPresenter by presenterLazy

    override fun showTariffs(data: TariffScreenData) {
        activity ?: return
        showContent()
        binding.swipeRefresh.isRefreshing = false

        // The active tariff's cycle description is capitalized with the default locale and moved
        // to the end of its features. For example, cycleDescription monthly with features A,
        // Monthly, B gives A, B, Monthly. The list inside data is changed in place.
        val activeTariff = data.bookableContent.activeTariff
        if (activeTariff != null) {
            val features = activeTariff.features
            if (activeTariff.cycleDescription != null) {
                val cycleDescription = activeTariff.cycleDescription
                val locale = Locale.getDefault()
                val cycleStrFormatted = cycleDescription!!.capitalize(locale)
                if (features.contains(cycleStrFormatted)) {
                    features.remove(cycleStrFormatted)
                }
                features.add(cycleStrFormatted)
            }
        }

        // A new adapter is built for every result and replaces the previous one rather than
        // updating it.
        val adapter = BookableContentAdapter(
            data,
            requireContext(),
            this
        )
        with(binding.bookableList) {
            this.adapter = adapter
            itemAnimator = DefaultItemAnimator()
        }
    }

    private fun showContent() {
        if (activity != null) {
            binding.userHeader.root.visibility = View.VISIBLE
            binding.backgroundImage.visibility = View.VISIBLE
            binding.swipeRefresh.isRefreshing = false
            binding.swipeRefresh.visibility = View.VISIBLE
            binding.errorView.hide()
        }
    }


    private fun loadTariffs() {
        presenter.loadTariffs()
    }

    override fun onResume() {
        super.onResume()
        // onPause cleared the presenter's view, so it is attached again. start shows the user and
        // subscribes to account changes before tariffs are requested.
        setupPresenter()
        presenter.start()
        loadTariffs()
        this.trackScreen(ScreenViews.TARIFFS)

    }

    companion object {
        fun create() = TariffFragment()
    }

    /**
     * Unlike showContent and showError, this does not check activity, so it relies on the binding
     * still existing.
     */
    override fun showLoading() {
        binding.swipeRefresh.isRefreshing = true
        binding.errorView.hide()
        binding.swipeRefresh.visibility = View.VISIBLE
    }

    override fun showError(errorKind: ErrorKind) {
        if (activity != null) {
            binding.userHeader.root.visibility = View.GONE
            binding.backgroundImage.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
            // INVISIBLE rather than GONE keeps the list's layout space while the error view is
            // shown.
            binding.swipeRefresh.visibility = View.INVISIBLE
            binding.errorView.showError(errorKind)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BookableContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onItemClick(tariff: ContentItem) {

        // Options and offers need email confirmation; other item types do not.
        val emailConfirmationRequired = tariff.isOptionType() || tariff.isOffer()
        val selection = TariffSelection(
            tariffId = tariff.id,
            isActive = tariff.isActive(),
            isEmailConfirmationRequired = emailConfirmationRequired,
            isPending = tariff.isPending()
        )
        mainActivityInteractionListener.showSyveVia(selection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPresenter()
        setupViews()
    }

    override fun onRetry() {
        // Restores the header and background that showError hid; the error view itself is hidden
        // by showLoading once loading starts.
        binding.backgroundImage.visibility = View.VISIBLE
        binding.userHeader.root.visibility = View.VISIBLE
        loadTariffs()
    }

    override fun showUser(user: FonicUser) {
        with(binding.userHeader.userName) {
            // Falls back to the grouped msisdn when the user has no name, so such a user must have
            // a non-null msisdn.
            text = if (user.hasName()) {
                user.name!!
            } else {
                user.msisdn!!.formatGroupedNumber()
            }
        }

        binding.userHeader.root.setOnClickListener {
            mainActivityInteractionListener.showDialog(MultiUserDialogFragment.instance())
        }
        if (user.hasAvatar()) {
            // Without a context the avatar is neither made visible nor loaded. Loaded images are
            // disk-cached, and the placeholder shows until an image arrives.
            context?.let { context ->
                binding.userHeader.userAvatar.visibility = View.VISIBLE
                ImageLoader.load(context)
                    .from(Uri.parse(user.avatarPath))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .placeholder(R.drawable.ic_account_with_background)
                    .into(binding.userHeader.userAvatar)
            }
        } else {
            binding.userHeader.userAvatar.visibility = View.GONE
        }
    }

    private fun setupPresenter() {
        presenter.attachView(this)
    }

    override fun onPause() {
        // In TariffPresenterImpl this disposes the tariff request and clears the weak view
        // reference, so no result reaches the view while paused.
        presenter.hideLoading()
        super.onPause()
    }


    override fun onDestroyView() {
        // In TariffPresenterImpl this disposes both subscriptions before the binding is set to
        // null below, so their callbacks stop first.
        presenter.showLoading()
        super.onDestroyView()
        _binding = null
    }

}
