/*
 * Shows the bookable-content screen as a RecyclerView list whose rows come from TariffSections:
 * the init block splits TariffScreenData into the flat row list plus separate tariff-option and
 * smart-tariff lists. Each ContentItem's type doubles as the view type, so onCreateViewHolder
 * picks a binding and holder class per type, and onBindViewHolder casts the holder back to that
 * class and fills it. The option section and the smart-tariff section each take one row, whose
 * holder inflates a child view per entry of its list. Taps on a row or child go to the
 * OnContentItemClickListener with the ContentItem shown there.
 */
package app.bookable

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.BookableContentRenderer
import app.config.hideView
import app.config.indexOfFirstDigit
import app.config.showView
import app.ui.binding.BookableContentCurrentTariffOptionItemBinding
import app.ui.binding.BookableContentDefaultItemBinding
import app.ui.binding.BookableContentSmartTariffItemBinding
import app.ui.binding.BookableContentSmartTariffsContainerBinding
import app.ui.binding.BookableContentTariffOptionItemBinding
import app.ui.binding.BookableContentTariffOptionsContainerBinding
import app.ui.binding.ContainerPendingTariffoptionBinding
import de.fonic.lidl.R
import tariffs.TariffScreenData

/**
 * The Context is kept for string, drawable and dimension lookups during binding; the three lists
 * are built once here and no method of this class replaces them, so new screen data needs a new
 * adapter.
 */
class BookableContentAdapter(viewData: TariffScreenData, private val context: Context,
                             private val clickListener: OnContentItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; getItemCount and getItemViewType both read this list, so its size and
     * types define the whole RecyclerView.
     */
    private var items: List<ContentItem>
    /**
     * Entries drawn inside the single TYPE_TARIFF_OPTION row rather than as rows of their own;
     * smartTariffs plays the same role for the TYPE_SMART_TARIFFS row.
     */
    private var tariffOptions: List<ContentItem>
    private var smartTariffs: List<ContentItem>

    init {
        // TariffSections orders items as pending header, active tariff, active options, offers,
        // option container, smart-tariff container, then non-smart tariffs, so a pending header,
        // when present, is at position 0.
        val sections = TariffSections.Factory.create(viewData.bookableContent, viewData.pendingOption)
        this.items = sections.items
        this.tariffOptions = sections.tariffOptions
        this.smartTariffs = sections.smartTariffs
    }

    override fun getItemCount() = items.size

    /**
     * The raw ContentItem type constant is the view type; types without a branch of their own,
     * such as TYPE_TARIFF (1) and TYPE_TARIFF_OPTION_OFFER (5), fall to the default item layout in
     * both create and bind.
     */
    override fun getItemViewType(position: Int) = items[position].type

    /**
     * Each branch must match the same type test in onCreateViewHolder, or the holder cast throws
     * ClassCastException. The option and smart rows ignore their own ContentItem and bind the
     * adapter-level lists; isFirst is true only at position 0, which a current-tariff row reaches
     * only when no pending header precedes it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contentItem = items[position]
        if (contentItem.type == ContentItem.TYPE_PENDING_PREFIX) { // "You just booked ..." view
            (holder as HeaderViewHolder).bindHeader(contentItem, context)
        } else if (contentItem.type == ContentItem.TYPE_CURRENT_TARIFF ||
                contentItem.type == ContentItem.TYPE_CURRENT_TARIFF_OPTION) { // "Active content" view
            (holder as CurrentTariffViewHolder).bindCurrent(contentItem, clickListener, context, position == 0)
        } else if (contentItem.type == ContentItem.TYPE_TARIFF_OPTION) { // "Tariff Options" view
            (holder as TariffOptionViewHolder).bindTariffOptions(tariffOptions, clickListener, context)
        } else if (contentItem.type == ContentItem.TYPE_SMART_TARIFFS) { // "Smart Tariffs"
            (holder as SmartTariffViewHolder).bindSmartTariffs(
                smartTariffs,
                clickListener,
                context
            )
        } else {
            (holder as TariffItemViewHolder).bindItem(contentItem, clickListener, context)
        }
    }

    /**
     * Inflates with attachToParent false because RecyclerView attaches item views itself; the type
     * chain must stay in step with onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        if (viewType == ContentItem.TYPE_PENDING_PREFIX){
            val binding = ContainerPendingTariffoptionBinding.inflate(layoutInflater, parent, false)
            return HeaderViewHolder(binding)
        } else {
            if (viewType == ContentItem.TYPE_CURRENT_TARIFF || viewType == ContentItem.TYPE_CURRENT_TARIFF_OPTION) { // Bind Current Tariff view
                val binding =
                    BookableContentCurrentTariffOptionItemBinding.inflate(layoutInflater, parent, false)
                return CurrentTariffViewHolder(binding)
            } else if (viewType == ContentItem.TYPE_TARIFF_OPTION) { // Bind Tariff Options view
                val binding =
                    BookableContentTariffOptionsContainerBinding.inflate(layoutInflater, parent, false)
                return TariffOptionViewHolder(binding)
            } else if (viewType == ContentItem.TYPE_SMART_TARIFFS) { // Bind Smart Tariffs view
                val binding =
                    BookableContentSmartTariffsContainerBinding.inflate(layoutInflater, parent, false)
                return SmartTariffViewHolder(binding)
            } else { // Bind Regular Tariff item
                val binding = BookableContentDefaultItemBinding.inflate(layoutInflater, parent, false)
                return TariffItemViewHolder(binding)
            }
        }
    }


    /**
     * Default row for plain tariffs and option offers: title, price, an optional badge and feature
     * lines.
     */
    class TariffItemViewHolder(private val binding: BookableContentDefaultItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindItem(
            item: ContentItem, onClickListener: OnContentItemClickListener,
            context: Context
        ) {

            binding.title.text = item.title

            /* Price */
            BookableContentRenderer
                .renderPrice(item, binding.bookableContentItemPrice, binding.bookableContentItemPricePeriod, item.isOffer)

            /* Clickable item */
            binding.root.setOnClickListener(View.OnClickListener { onClickListener.onItemClick(item) })

            /**
             * NOTE: We need to set GONE here because this view is recyclable and it persists
             * over some conditions
             */
            if (item.isRecommended || item.isPending || item.isOffer) {

                // The three checks run in this order and each overwrites background and text, so
                // the last true flag wins: an item that is both recommended and pending shows the
                // pending badge, and an offer marked recommended shows the recommended text.
                if (item.isOffer) {
                    binding.recommendedPendingHeader.background =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.bookable_content_item_recommended_shape
                        )
                    binding.recommendedPendingHeader.setText(R.string.tariff_option_offer_item_title)
                }

                if (item.isRecommended) {
                    binding.recommendedPendingHeader.background =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.bookable_content_item_recommended_shape
                        )
                    binding.recommendedPendingHeader.setText(R.string.tariff_recommended)
                }

                if (item.isPending) {
                    binding.recommendedPendingHeader.background =
                        ContextCompat.getDrawable(context, R.drawable.bookable_content_item_pending_shape)
                    binding.recommendedPendingHeader.setText(R.string.tariff_booking_pending)
                }

                binding.recommendedPendingHeader.visibility = View.VISIBLE
            } else
                binding.recommendedPendingHeader.visibility = View.GONE

            // Clearing first keeps a recycled row from keeping feature views of the item it showed
            // before; an empty feature list hides the container.
            binding.bookableContentItemFeatureContainer.removeAllViews()
            if (item.features.size == 0)
                hideView(binding.bookableContentItemFeatureContainer)
            else {
                BookableContentRenderer.renderFeatures(
                    context, item.features,
                    binding.bookableContentItemFeatureContainer
                )
            }

        }

    }

    /**
     * Holds the one row for all bookable tariff options; its container is rebuilt on every bind
     * with one freshly inflated child per option.
     */
    class TariffOptionViewHolder(private val binding: BookableContentTariffOptionsContainerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Inflates a new child binding without a parent on each call, so children are not
         * recycled; title, click, features and price follow the default row.
         */
        private fun createOptionView(
            item: ContentItem, hideDivider: Boolean, ocl: OnContentItemClickListener,
            context: Context
        ): View {
            val tariffOptionItem = BookableContentTariffOptionItemBinding.inflate(
                LayoutInflater.from(context)
            )

            if (hideDivider)
                hideView(tariffOptionItem.dividerBinding.root)

            tariffOptionItem.title.text = item.title
            tariffOptionItem.root.setOnClickListener(View.OnClickListener { ocl.onItemClick(item) })
            tariffOptionItem.featureContainer.removeAllViews()

            if (item.features.size == 0)
                hideView(tariffOptionItem.featureContainer)
            else {
                BookableContentRenderer.renderFeatures(
                    context, item.features, tariffOptionItem.featureContainer
                )
            }

            BookableContentRenderer.renderPrice(
                item, tariffOptionItem.bookableContentOptionItemPrice, tariffOptionItem.bookableContentOptionItemPricePeriod,
                item.isOffer
            )

            return tariffOptionItem.root
        }

        fun bindTariffOptions(
            tariffOptions: List<ContentItem>, ocl: OnContentItemClickListener,
            ctx: Context
        ) {
            // Required because the row holder is recycled, and addView would otherwise add a
            // second copy of every option on rebind.
            binding.bookableContentOptionsContainer.removeAllViews()

            // Only the child at index 0 hides its divider, so the first entry in the container has
            // none.
            tariffOptions.forEachIndexed { index, item ->
                val hideDivider = index == 0
                binding.bookableContentOptionsContainer.addView(
                    createOptionView(
                        item,
                        hideDivider,
                        ocl,
                        ctx
                    )
                )
            }
        }
    }

    /**
     * Same structure as TariffOptionViewHolder, but children use the smart-tariff layout and add a
     * volume line taken from the title.
     */
    class SmartTariffViewHolder(private val binding: BookableContentSmartTariffsContainerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun createSmartOptionView(
            item: ContentItem, hideDivider: Boolean, ocl: OnContentItemClickListener,
            context: Context
        ): View {
            val tariffOptionItem = BookableContentSmartTariffItemBinding.inflate(
                LayoutInflater.from(context)
            )

            if (hideDivider)
                hideView(tariffOptionItem.optionItemDivider.root)

            tariffOptionItem.title.text = item.title

            // The part of the title from the index returned by indexOfFirstDigit to its end
            // becomes the volume text; an index of 0 hides both the volume and its description,
            // leaving only the full title.
            val digitIndex = item.title.indexOfFirstDigit()
            if (digitIndex != 0) {
                val volume = item.title.substring(digitIndex)
                tariffOptionItem.bookableContentSmartItemVolume.text = volume
                showView(tariffOptionItem.bookableContentSmartItemVolume)
                showView(tariffOptionItem.bookableContentSmartItemVolumeDesc)
            } else {
                hideView(tariffOptionItem.bookableContentSmartItemVolume)
                hideView(tariffOptionItem.bookableContentSmartItemVolumeDesc)
            }

            tariffOptionItem.root.setOnClickListener(View.OnClickListener { ocl.onItemClick(item) })

            BookableContentRenderer.renderPrice(
                item, tariffOptionItem.bookableContentSmartItemPrice, tariffOptionItem.bookableContentSmartItemPricePeriod,
                item.isOffer
            )

            return tariffOptionItem.root
        }

        fun bindSmartTariffs(
            smartTariffs: List<ContentItem>, ocl: OnContentItemClickListener,
            ctx: Context
        ) {
            binding.bookableContentSmartContainer.removeAllViews()

            smartTariffs.forEachIndexed { index, item ->
                val hideDivider = index == 0
                binding.bookableContentSmartContainer.addView(
                    createSmartOptionView(
                        item,
                        hideDivider,
                        ocl,
                        ctx
                    )
                )
            }
        }
    }

    /**
     * Row for the active tariff and for each active tariff option, with a details button that
     * fires the same click as the row itself.
     */
    class CurrentTariffViewHolder(private val binding: BookableContentCurrentTariffOptionItemBinding) :
                RecyclerView.ViewHolder(binding.root) {

        /**
         * Top margin from the layout as first bound, cached because bindCurrent overwrites
         * params.topMargin at position 0 and the holder may later be rebound elsewhere.
         */
        private var defaultTopMargin: Int? = null

        fun bindCurrent(
            item: ContentItem, ocl: OnContentItemClickListener, ctx: Context,
            isFirst: Boolean
        ) {

            val params = itemView.layoutParams as RecyclerView.LayoutParams
            val defaultTop = defaultTopMargin ?: params.topMargin.also { defaultTopMargin = it }
            // Example: with no pending header the active tariff is at position 0 and gets the
            // header margin dimension; if the same holder is later rebound at position 3, it
            // returns to the cached default instead of keeping the header margin.
            if (isFirst) {
                val marginTop = ctx.resources.getDimension(R.dimen.user_header_child_margin_top).toInt()
                params.setMargins(params.marginStart, marginTop, params.marginEnd, params.bottomMargin)
            } else {
                params.setMargins(params.marginStart, defaultTop, params.marginEnd, params.bottomMargin)
            }

            binding.itemName.text = item.title

            // Only these two types are created as and bound to this holder in this adapter, so one
            // of the two labels is always set.
            if (item.type == ContentItem.TYPE_CURRENT_TARIFF_OPTION) {
                binding.itemType.text = ctx.getString(R.string.bookable_content_item_current_tariffoption)
            } else
                if (item.type == ContentItem.TYPE_CURRENT_TARIFF)
                    binding.itemType.text = ctx.getString(R.string.bookable_content_item_header_active_tariff)

            BookableContentRenderer.renderPrice(
                item, binding.bookableContentCurrentPrice, binding.bookableContentCurrentPricePeriod,
                item.isOffer
            )

            /* Clickable item */
            binding.root.setOnClickListener(View.OnClickListener { ocl.onItemClick(item) })

            /* Button click*/
            binding.detailsButton.setOnClickListener(View.OnClickListener { ocl.onItemClick(item) })

            // The end-date line shows only when formattedEndDate is non-null; visibility is set in
            // both branches because the view is recycled.
            if (item.formattedEndDate != null) {
                showView(binding.bookableContentEndDate)
                binding.bookableContentEndDate.text = ctx.getString(
                    R.string.bookable_content_active_tariff_option_end_date,
                    item.formattedEndDate
                )
            } else
                hideView(binding.bookableContentEndDate)

            binding.bookableContentCurrentFeatureContainer.removeAllViews()
            if (item.features.size == 0)
                hideView(binding.bookableContentCurrentFeatureContainer)
            else {
                BookableContentRenderer.renderFeatures(
                    ctx, item.features,
                    binding.bookableContentCurrentFeatureContainer
                )
            }
        }
    }

    /**
     * Pending-booking notice row; its text is the pending option's title, which TariffSections
     * copies into the header item.
     */
    class HeaderViewHolder(private val binding: ContainerPendingTariffoptionBinding) :
            RecyclerView.ViewHolder(binding.root) {

        fun bindHeader(item: ContentItem, ctx: Context) {

            // The header margin is applied on every bind; this holder only binds the
            // TYPE_PENDING_PREFIX row, which TariffSections places first.
            val marginTop = ctx.resources.getDimension(R.dimen.user_header_child_margin_top).toInt()
            val params = (itemView.layoutParams as RecyclerView.LayoutParams)
            params.setMargins(params.marginStart, marginTop, params.marginEnd, params.bottomMargin)

            binding.newLabel.text = item.title
        }
    }

}
