/*
 * Adapter that shows a BookableContentResponse as a scrolling list of tariff and tariff-option
 * cards. The constructor splits the response once, via BookableContentList.init, into the ordered
 * row list and three sub-lists. Each row's type picks both the view type and the holder class.
 * Single rows bind their own item. A tariff-option row or a smart-tariff row ignores its own item
 * and draws the matching whole sub-list inside one container card. Every card builds a
 * BookableContentClickItem whose flags describe what was tapped, and hands it to
 * OnBookableContentItemClickListener.onTariffClicked.
 */
package com.lordalin.de.fonic.ui.bookablecontent.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import de.fonic.lidl.R
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.invisible
import com.lordalin.de.fonic.visible
import com.lordalin.de.fonic.getAsFormattedDate
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import com.lordalin.de.fonic.data.tariff.TariffItem
import com.lordalin.de.fonic.data.tariff.getFormatted
import com.lordalin.de.fonic.data.tariff.toRankedFeatures
import app.ui.binding.BookableContentCurrentTariffOptionItemBinding
import app.ui.binding.BookableContentDefaultItemBinding
import app.ui.binding.BookableContentSmartTariffItemBinding
import app.ui.binding.BookableContentSmartTariffsContainerBinding
import app.ui.binding.BookableContentTariffOptionItemBinding
import app.ui.binding.BookableContentTariffOptionsContainerBinding
import app.ui.binding.ContainerPendingTariffoptionBinding
import com.lordalin.de.fonic.ui.helper.BookableContentHelper.generateFeatureViewForBookableContentTariff
import com.lordalin.de.fonic.ui.helper.BookableContentHelper.preparePriceViewForBookableContentTariff
import com.lordalin.de.fonic.ui.helper.DialogHelper

class BookableContentAdapter(
    data: BookableContentResponse,
    private val context: Context,
    private val onContentItemClickListener: OnBookableContentItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order. Only these drive getItemCount and view types; the three sub-lists
     * below are read only when a container row is bound.
     */
    private var itemList: List<BookableContentItem>
    private var tariffOptions: List<BookableContentItem>
    private var smartTariffs4g: List<BookableContentItem>
    private var smartTariffs5g: List<BookableContentItem>

    /**
     * Nothing in this class reassigns the four lists after this block, so the adapter keeps
     * showing the response it was built with.
     */
    init {
        val list = BookableContentList.init(data)
        itemList = list.items
        tariffOptions = list.tariffOptions
        smartTariffs4g = list.smartTariffs4g
        smartTariffs5g = list.smartTariffs5g
    }

    /**
     * One row per entry in itemList; the sub-lists add no rows of their own because each is drawn
     * inside a single container row.
     */
    override fun getItemCount() = itemList.size

    /**
     * Returns the viewType number stored on the row's BookableContentType; onCreateViewHolder
     * switches on that same number to choose the layout.
     */
    override fun getItemViewType(position: Int): Int {
        return itemList[position].type.viewType
    }

    /**
     * Adapter position of the first TARIFF_SMART_5G row, found by locating the item with find and
     * then looking it up with indexOf, or -1 when there is none. Example: for rows ACTIVE_TARIFF,
     * TARIFF_SMART, TARIFF_SMART_5G the result is 2.
     */
    fun getPosition5GTariffs(): Int {
        return itemList.find { it.type == BookableContentType.TARIFF_SMART_5G }?.let {position ->
            itemList.indexOf(position)
        } ?: kotlin.run { -1 }
    }

    /**
     * Both the holder cast and the item cast depend on onCreateViewHolder mapping each type to the
     * holder used here; if the two mappings differ, binding throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]

        when (item.type) {
            BookableContentType.PENDING_TARIFF_OPTION -> (holder as PendingTariffOptionViewHolder).bind(
                item as BookableContentItemElement,
                context
            )

            // position == 0 gives the first active card an extra top margin; other positions get
            // their default margin back.
            BookableContentType.ACTIVE_TARIFF_OPTION, BookableContentType.ACTIVE_TARIFF -> (holder as ActiveItemViewHolder).bind(
                item as BookableContentItemElement,
                onContentItemClickListener,
                context,
                position == 0
            )

            // The row item itself is not read here; the whole tariffOptions list is drawn into
            // this one container.
            BookableContentType.TARIFF_OPTION -> (holder as TariffOptionContainerViewHolder).bindTariffOptions(
                tariffOptions,
                onContentItemClickListener,
                context
            )

            // Both smart-tariff types share one holder class; the list passed in and the flag set
            // at creation decide between the 5G and the 4G variant.
            BookableContentType.TARIFF_SMART_5G -> (holder as SmartTariffContainerViewHolder).bindSmartTariffs(
                smartTariffs5g,
                onContentItemClickListener,
                context
            )
            BookableContentType.TARIFF_SMART -> (holder as SmartTariffContainerViewHolder).bindSmartTariffs(
                smartTariffs4g,
                onContentItemClickListener,
                context
            )
            else -> (holder as ItemViewHolder).bind(
                item as BookableContentItemEntry,
                onContentItemClickListener,
                context
            )
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the views itself; passing the
     * parent still gives each root RecyclerView layout params, which the margin code in the
     * holders casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            BookableContentType.PENDING_TARIFF_OPTION.viewType -> {
                val binding = ContainerPendingTariffoptionBinding.inflate(inflater, parent, false)
                PendingTariffOptionViewHolder(binding)
            }
            BookableContentType.ACTIVE_TARIFF.viewType, BookableContentType.ACTIVE_TARIFF_OPTION.viewType -> {
                val binding =
                    BookableContentCurrentTariffOptionItemBinding.inflate(inflater, parent, false)
                ActiveItemViewHolder(binding)
            }
            BookableContentType.TARIFF_OPTION.viewType -> {
                val binding =
                    BookableContentTariffOptionsContainerBinding.inflate(inflater, parent, false)
                TariffOptionContainerViewHolder(binding)
            }
            // Same container layout as the 4G case; the true flag switches the holder to the 5G
            // header and badges.
            BookableContentType.TARIFF_SMART_5G.viewType -> {
                val binding =
                    BookableContentSmartTariffsContainerBinding.inflate(inflater, parent, false)
                SmartTariffContainerViewHolder(binding, true)
            }
            BookableContentType.TARIFF_SMART.viewType -> {
                val binding =
                    BookableContentSmartTariffsContainerBinding.inflate(inflater, parent, false)
                SmartTariffContainerViewHolder(binding, false)
            }
            else -> {
                val binding = BookableContentDefaultItemBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }
        }
    }

    /**
     * Card for a tariff option that is booked but not yet active, showing its title and an
     * activation notice.
     */
    class PendingTariffOptionViewHolder(val binding: ContainerPendingTariffoptionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BookableContentItemElement, context: Context) {
            with(binding) {
                // The dimension value is used as the top margin (second argument of setMargins);
                // start, end and bottom margins are kept as they were.
                val pendingBottomMargin =
                    context.resources.getDimension(R.dimen.bookable_content_active_service_margin_bottom)
                        .toInt()
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                params.setMargins(
                    params.marginStart,
                    pendingBottomMargin,
                    params.marginEnd,
                    params.bottomMargin
                )
                tariffoptionPendingNew.text = item.tariffElement.tariff.title
                // A null activation date stays null and so falls to the no-date text below.
                val activationDate =
                    item.tariffElement.activationDate.takeIf { it != null }?.getAsFormattedDate()
                // A non-empty formatted date is filled into service_tarif_pending; a null or empty
                // one switches to service_tarif_pending1, which takes no argument.
                tariffoptionPendingActivationInfo.text =
                    activationDate.takeIf { !it.isNullOrEmpty() }
                        ?.let { context.getString(R.string.service_tarif_pending, it) }
                        ?: run { context.getString(R.string.service_tarif_pending1) }
            }
        }
    }

    /**
     * Default card for a bookable tariff or offered option: title, price, optional badge header
     * and feature list.
     */
    class ItemViewHolder(private val binding: BookableContentDefaultItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: BookableContentItemEntry,
            ocl: OnBookableContentItemClickListener,
            context: Context
        ) {
            val tariffItem = item.tariffItem
            val isOnOffer = item.type == BookableContentType.TARIFF_OPTION_OFFER
            val isOnPending = item.type == BookableContentType.PENDING_TARIFF_OPTION
            with(binding) {
                bookableContentItemTitle.text = tariffItem.title
                bookableContentItemPrice.run {
                    preparePriceViewForBookableContentTariff(
                        tariffItem,
                        bookableContentItemPrice,
                        bookableContentItemPricePeriod
                    )
                }
                // isOption is true only for offered options; the other three flags are always
                // false for this card.
                val clickItem =
                    BookableContentClickItem(
                        id = item.tariffItem.id,
                        isOption = isOnOffer,
                        isCurrentOption = false,
                        isActiveOption = false,
                        isCurrentTariff = false
                    )
                root.setOnClickListener {
                    ocl.onTariffClicked(clickItem)
                }

                // The header appears if any of the three flags is set. When several hold, later
                // blocks overwrite earlier ones: pending beats recommended, and recommended beats
                // offer. Example: a recommended offer shows the recommended text on the
                // recommended background.
                if (tariffItem.isRecommended || isOnPending || isOnOffer) {
                    bookableContentItemRecommendedPendingHeader.visible()
                    if (isOnOffer) {
                        bookableContentItemRecommendedPendingHeader.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.bookable_content_badge_header_background
                            )
                        bookableContentItemRecommendedPendingHeader.setText(R.string.set_cancel_desc3)
                    }
                    if (tariffItem.isRecommended) {
                        bookableContentItemRecommendedPendingHeader.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.bookable_content_badge_header_background
                            )
                        bookableContentItemRecommendedPendingHeader.text =
                            context.getString(R.string.bookable_content_recommended)
                    }
                    if (isOnPending) {
                        bookableContentItemRecommendedPendingHeader.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.bookable_content_badge_background_green
                            )
                        bookableContentItemRecommendedPendingHeader.setText(R.string.bookable_content_summary_pending)
                    }
                } else {
                    // Hidden in the else branch because holders are reused, and a header shown for
                    // an earlier item must not stay visible.
                    bookableContentItemRecommendedPendingHeader.gone()
                }

                // Cleared first so feature views from an earlier bind of this holder do not pile
                // up.
                bookableContentItemFeatureContainer.removeAllViews()
                // Uses the precomputed rankedFeatures; a null or empty list hides the container
                // instead of drawing anything.
                tariffItem.rankedFeatures.takeIf { !it.isNullOrEmpty() }?.also {
                    generateFeatureViewForBookableContentTariff(
                        context,
                        it,
                        bookableContentItemFeatureContainer
                    )
                } ?: run {
                    bookableContentItemFeatureContainer.gone()
                }
            }
        }
    }

    /**
     * Single row that stacks one inflated child view per bookable tariff option.
     */
    class TariffOptionContainerViewHolder(private val binding: BookableContentTariffOptionsContainerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Builds one option view. It is inflated without a parent, so the container gives it
         * default layout params when it is added.
         */
        private fun createTariffOptionItem(
            item: TariffItem,
            first: Boolean,
            ocl: OnBookableContentItemClickListener,
            context: Context
        ): View {
            val bookableContentOptionItemBinding =
                BookableContentTariffOptionItemBinding.inflate(
                    LayoutInflater.from(
                        context
                    )
                )

            with(bookableContentOptionItemBinding) {
                // The first option has no divider above it; it is removed with gone, so it takes
                // no space.
                if (first) {
                    bookableContentOptionItemDivider.root.gone()
                }
                bookableContentOptionItemTitle.text = item.title
                root.setOnClickListener {
                    // Taps on an option always report isOption true, with every other flag false.
                    val clickItem = BookableContentClickItem(
                        id = item.id,
                        isOption = true,
                        isCurrentOption = false,
                        isActiveOption = false,
                        isCurrentTariff = false
                    )
                    ocl.onTariffClicked(
                        clickItem
                    )
                }
                bookableContentOptionItemFeatureContainer.removeAllViews()
                // Options carry raw features that are ranked here on each bind; an empty or null
                // list hides the container.
                if (!item.features.isNullOrEmpty()) {
                    val features = item.features.toRankedFeatures()
                    generateFeatureViewForBookableContentTariff(
                        context,
                        features,
                        bookableContentOptionItemFeatureContainer
                    )
                } else {
                    bookableContentOptionItemFeatureContainer.gone()
                }

                preparePriceViewForBookableContentTariff(
                    item,
                    bookableContentOptionItemPrice,
                    bookableContentOptionItemPricePeriod
                )
            }
            return bookableContentOptionItemBinding.root
        }

        /**
         * Rebuilds the whole container on every bind: old children are removed, then one new view
         * is inflated per option. Every element must be a BookableContentItemEntry or the cast
         * throws.
         */
        fun bindTariffOptions(
            tariffOptions: List<BookableContentItem>,
            ocl: OnBookableContentItemClickListener,
            context: Context
        ) {
            binding.bookableContentOptionsContainer.removeAllViews()
            tariffOptions.forEachIndexed { index, item ->
                item as BookableContentItemEntry
                binding.bookableContentOptionsContainer.addView(
                    createTariffOptionItem(
                        item.tariffItem,
                        index == 0,
                        ocl,
                        context
                    )
                )
            }
        }
    }

    /**
     * Container row for smart tariffs; is5gContainer selects 5G or 4G header texts and badges for
     * the list it is given.
     */
    class SmartTariffContainerViewHolder(
        private val binding: BookableContentSmartTariffsContainerBinding,
        private val is5gContainer: Boolean = false
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Builds one smart-tariff view with title, recommended header, data volume, price and a
         * click handler that reports isOption false.
         */
        private fun createSmartTariffItem(
            item: BookableContentItemEntry,
            first: Boolean,
            ocl: OnBookableContentItemClickListener,
            context: Context
        ): View {
            val bookableContentSmartTariffItemBinding =
                BookableContentSmartTariffItemBinding.inflate(
                    LayoutInflater.from(
                        context
                    )
                )

            with(bookableContentSmartTariffItemBinding) {
                // The first divider is made invisible rather than gone, so its space stays and all
                // items line up the same way.
                if (first) {
                    bookableContentOptionItemDivider.root.invisible()
                }

                bookableContentSmartItemTitle.text = item.tariffItem.title
                bookableContentItemRecommendedHeader.visibility =
                    if (item.tariffItem.isRecommended) View.VISIBLE else View.GONE

                // Volume and its description are shown only when data exists and formats to a
                // non-empty string; otherwise both are hidden together.
                item.tariffItem.data?.getFormatted()?.takeIf {
                    it.isNotEmpty()
                }?.also {
                    bookableContentSmartItemVolume.text = it
                    bookableContentSmartItemVolume.visible()
                    bookableContentSmartItemVolumeDesc.visible()
                } ?:kotlin.run {
                    bookableContentSmartItemVolume.gone()
                    bookableContentSmartItemVolumeDesc.gone()
                }

                val clickItem = BookableContentClickItem(
                    id = item.tariffItem.id,
                    isOption = false,
                    isCurrentOption = false,
                    isActiveOption = false,
                    isCurrentTariff = false
                )

                root.setOnClickListener { ocl.onTariffClicked(clickItem)}
                item.tariffItem.run {
                    preparePriceViewForBookableContentTariff(
                        this,
                        bookableContentSmartItemPrice,
                        bookableContentSmartItemPricePeriod
                    )
                }
            }
            return bookableContentSmartTariffItemBinding.root
        }

        /**
         * Sets the container header and 5G markers, then rebuilds the child list the same way as
         * bindTariffOptions. Each branch sets every marker view it uses, so a reused holder does
         * not keep markers from its last bind.
         */
        fun bindSmartTariffs(
            smartTariffs: List<BookableContentItem>,
            ocl: OnBookableContentItemClickListener,
            context: Context
        ) {
            // True if at least one tariff in the list is smart-and-5G-ready; the cast requires
            // every element to be a BookableContentItemEntry.
            val isSmartAnd5gReadyContainer = smartTariffs.any { (it as BookableContentItemEntry).tariffItem.isSmartAnd5gReadyTariff }
            if (is5gContainer) {
                // A ready list shows only the 5G-ready text. Any other 5G list shows the badge and
                // the 5G text and makes the ready text invisible while keeping its space.
                if (isSmartAnd5gReadyContainer) {
                    binding.bookableContentSmartFeature5greadyText.visible()
                    binding.bookableContentSmartFeature5gText.gone()
                    binding.bookableContentItemFivegBadge.gone()
                }
                else {
                    binding.bookableContentItemFivegBadge.visible()
                    binding.bookableContentSmartFeature5gText.visible()
                    binding.bookableContentSmartFeature5greadyText.invisible()
                }
                binding.bookableContentItemCurrentType.text =
                    context.getString(R.string.bookable_content_smart_tariff_5g_container_header)
                // Uses the clicked view's context for the info dialog; the final true argument is
                // passed to DialogHelper.showDialog as given.
                binding.bookableContentSmartFeature5gText.setOnClickListener {
                    DialogHelper.showDialog(it.context,
                        it.context.getString(R.string.dialog_title_5G_data_volume_shared_data_volume_info),
                        it.context.getString(R.string.dialog_message_5G_data_volume_shared_data_volume_info),
                        true
                    )
                }
            } else {
                // A 4G container hides all three 5G marker views.
                binding.bookableContentItemFivegBadge.gone()
                binding.bookableContentSmartFeature5gText.gone()
                binding.bookableContentSmartFeature5greadyText.gone()
                binding.bookableContentItemCurrentType.text =
                    context.getString(R.string.bookable_content_smart_tariff_4g_container_header)
            }

            binding.bookableContentSmartContainer.removeAllViews()
            // Only index 0 is marked first, so only that item has its divider made invisible.
            smartTariffs.forEachIndexed { index, item ->
                var first = false
                if (index == 0) first = true
                binding.bookableContentSmartContainer.addView(
                    createSmartTariffItem(
                        item as BookableContentItemEntry,
                        first,
                        ocl,
                        context
                    )
                )
            }
        }

    }

    /**
     * Card for the current tariff or an active option, with header text, price, features, a
     * details button and a renewal or end-date line.
     */
    class ActiveItemViewHolder(private val binding: BookableContentCurrentTariffOptionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Read once when the holder is created, from the layout params given at inflation; 0 if
         * those are not margin params. bind restores this value on non-first rows.
         */
        private val defaultTopMargin =
            (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

        fun bind(
            item: BookableContentItemElement,
            ocl: OnBookableContentItemClickListener,
            context: Context,
            isFirst: Boolean = false
        ) {

            // the first item in the list gets an extra top margin
            if (isFirst) {
                // The first row takes this dimension as its top margin. Other rows are reset to
                // defaultTopMargin because a recycled holder may have been first before.
                val activeBottomMargin =
                    context.resources.getDimension(R.dimen.bookable_content_active_service_margin_bottom)
                        .toInt()
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                params.setMargins(
                    params.marginStart,
                    activeBottomMargin,
                    params.marginEnd,
                    params.bottomMargin
                )
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin = defaultTopMargin
            }

            val tariffElement = item.tariffElement
            val tariff = tariffElement.tariff
            // Decides both the isOption click flag and which feature source is used below.
            val isOption =
                item.type == BookableContentType.ACTIVE_TARIFF_OPTION
            with(binding) {
                bookableContentItemCurrentName.text = tariff.title

                // Only these two types set the header; any other type would keep the text left by
                // an earlier bind.
                if (item.type == BookableContentType.ACTIVE_TARIFF_OPTION) {
                    bookableContentItemCurrentType.text =
                        context.getString(R.string.bookable_content_active_offer_header)
                }
                else if (item.type == BookableContentType.ACTIVE_TARIFF) {
                    bookableContentItemCurrentType.text =
                        context.getString(R.string.bookable_content_current_tariff_header)
                }
                preparePriceViewForBookableContentTariff(
                    tariff,
                    bookableContentCurrentPrice,
                    bookableContentCurrentPricePeriod
                )

                // Every active card reports isActiveOption true; only isOption tells an active
                // option from the current tariff.
                val clickItem =
                    BookableContentClickItem(
                        id = tariff.id,
                        isOption = isOption,
                        isCurrentOption = false,
                        isActiveOption = true,
                        isCurrentTariff = false
                    )

                root.setOnClickListener {
                    ocl.onTariffClicked(clickItem)
                }
                // The details button sends the same click item as a tap on the card.
                bookableContentCurrentDetailsButton.setOnClickListener {
                    ocl.onTariffClicked(clickItem)
                }

                bookableContentCurrentFeatureContainer.removeAllViews()
                // Options rank their raw features on each bind, while tariffs use the precomputed
                // rankedFeatures; in both cases an empty result hides the container.
                if (isOption) {
                    val features = tariff.features.toRankedFeatures()
                    if (features.isEmpty()) {
                        bookableContentCurrentFeatureContainer.gone()
                    } else {
                        generateFeatureViewForBookableContentTariff(
                            context,
                            features,
                            bookableContentCurrentFeatureContainer
                        )
                    }
                } else {
                    tariff.rankedFeatures.takeIf { !it.isNullOrEmpty() }?.also {
                        generateFeatureViewForBookableContentTariff(
                            context,
                            it,
                            bookableContentCurrentFeatureContainer
                        )
                    } ?: run {
                        bookableContentCurrentFeatureContainer.gone()
                    }
                }

                // The renewal line is always shown. Precedence: a non-empty renewalDate gives the
                // renewal text, otherwise a non-empty endDateSafely gives the end-date text,
                // otherwise the no-expiration text. endDateSafely is read without a null check.
                bookableContentItemRenewHeader.visible()
                if (!tariffElement.renewalDate.isNullOrEmpty()) {
                    val text =
                        context.getString(
                            R.string.bookable_content_renewal_date,
                            tariffElement.renewalDate.getAsFormattedDate()
                        )
                    bookableContentItemRenewHeader.text = text
                } else if (tariffElement.endDateSafely.isNotEmpty()) {
                    val text =
                        context.getString(
                            R.string.bookable_content_end_date,
                            tariffElement.endDateSafely.getAsFormattedDate()
                        )
                    bookableContentItemRenewHeader.text = text
                } else {
                    val text = context.getString(R.string.bookable_content_no_expiration_date)
                    bookableContentItemRenewHeader.text = text
                }
            }
        }
    }
}
