/*
 * Shows a read-only SEPA mandate preview as a vertical list of label and value rows built at
 * runtime. The preview comes in through newInstance and the fragment arguments, and onCreate
 * restores it from those arguments. onCreateView inflates the binding, and onViewCreated then
 * calls populateViews, which sets up the toolbar, tracks the screen and appends one inflated row
 * per field through createItemView. Label strings are read from resources on first use, and the
 * binding is held only while the fragment's view exists.
 */
package calmerix

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.FragmentSepaMandantPreviewBinding
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import com.lordalin.de.fonic.data.tracking.ScreenViews
import config.formatDate
import config.getGermanLocale
import de.fonic.lidl.R
import org.joda.time.DateTime
import app.ui.SecondaryFragment

class SepaMandateFragment : SecondaryFragment() {

    companion object {
        private const val ARG_PREVIEW = "ARG_PREVIEW"

        /**
         * preview is assigned directly and also put into the fragment arguments, from which
         * onCreate sets it again when the system recreates the fragment. populateViews reads it.
         */
        fun newInstance(preview: SepaMandatePreviewResponse): SepaMandateFragment {
            val fragment = SepaMandateFragment()
            fragment.preview = preview
            fragment.arguments = Bundle().apply { putSerializable(ARG_PREVIEW, preview) }
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! access must happen
     * inside that window.
     */
    private var binding: FragmentSepaMandantPreviewBinding? = null

    lateinit var preview: SepaMandatePreviewResponse

    /**
     * Lazy because getString needs the fragment attached to a context; the first read happens in
     * populateViews, after attachment.
     */
    private val infoText: String by lazy { getString(R.string.sepa_mandate_info_3) }

    private val idText: String by lazy { getString(R.string.sepa_mandate_id) }

    private val referenceText: String by lazy { getString(R.string.sepa_mandate_reference) }

    private val dateText: String by lazy { getString(R.string.sepa_mandate_date) }

    private val ownerText: String by lazy { getString(R.string.sepa_mandate_owner) }

    private val streetText: String by lazy { getString(R.string.sepa_mandate_street) }

    private val zipCityText: String by lazy { getString(R.string.sepa_mandate_zip_city) }

    private val emailText: String by lazy { getString(R.string.sepa_mandate_email) }

    private val bankText: String by lazy { getString(R.string.sepa_mandate_bank) }

    private val bicText: String by lazy { getString(R.string.sepa_mandate_bic) }

    private val ibanText: String by lazy { getString(R.string.sepa_mandate_iban) }

    private fun setupToolbar() {
        // Without an AppCompatActivity there is no support action bar to set, so the toolbar is
        // simply left alone.
        if (activity == null || activity !is AppCompatActivity) {
            return
        }

        (activity as AppCompatActivity).apply {
            setSupportActionBar(binding!!.toolbar.toolbar)

            val supportActionBar = supportActionBar
            supportActionBar?.let {
                it.n(true)
                it.o(true)
                it.r(R.string.sepa_mandate)
            }
        }

    }

    private fun populateViews() {
        setupToolbar()

        trackScreen(ScreenViews.BANKDATA_MANDAT)

        // Computed once so the info text and the date row show the same formatted value.
        val currentDate = formatDate(DateTime.now())

        // infoText is used as a format pattern with currentDate as its argument, formatted with
        // the German locale.
        val mandateInfoText = String.format(getGermanLocale(), infoText, currentDate)
        binding!!.mandateDate.text = mandateInfoText

        val sepaMandate = preview.calmeRix

        // Rows appear in the order they are added here: id, reference, date, owner, street, city,
        // email, bank, BIC, IBAN.
        binding!!.containerMandate.addView(createItemView(getIdLabel(), preview.creditorId, false))

        // The reference row, like the three bank rows below, exists only when calmeRix is
        // non-null.
        sepaMandate?.let {
            binding!!.containerMandate.addView(
                createItemView(getReferenceLabel(), it.mandateReference, false)
            )
        }

        // true hides this row's divider.
        binding!!.containerMandate.addView(
            createItemView(getDateLabel(), currentDate, true)
        )

        binding!!.containerMandate.addView(createItemView(getOwnerLabel(), preview.fullName, false))
        binding!!.containerMandate.addView(createItemView(getStreetLabel(), preview.street, false))
        binding!!.containerMandate.addView(createItemView(getZipCityLabel(), preview.city, false))

        // The email row is skipped when the address is null or empty, so the list can have one row
        // fewer.
        preview.emailAddress?.let {
            if (it.isNotEmpty()) {
                binding!!.containerMandate.addView(
                    createItemView(getEmailLabel(), preview.emailAddress, false)
                )
            }
        }

        // Without calmeRix the list ends after the address and email rows.
        sepaMandate ?: return

        binding!!.containerMandate.addView(createItemView(getBankLabel(), sepaMandate.bankName, false))
        binding!!.containerMandate.addView(createItemView(getBicLabel(), sepaMandate.bankId, false))
        // The IBAN is the last row, so its divider is hidden as well.
        binding!!.containerMandate.addView(createItemView(getIbanLabel(), sepaMandate.accountId, true))
    }

    // divider = true hides the item's divider line
    private fun createItemView(key: String, value: String?, divider: Boolean): View {
        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent; the caller adds the returned view to containerMandate.
        val view = inflater.inflate(R.layout.sepa_mandate_item, null)

        val keyTextView = view.findViewById<TextView>(R.id.sepa_mandate_item_key)
        val valueTextView = view.findViewById<TextView>(R.id.sepa_mandate_item_value)

        keyTextView.text = key
        // A null value just leaves the value text empty, and the row is still shown.
        valueTextView.text = value

        if (divider)
            view.findViewById<View>(R.id.sepa_mandate_item_divider).visibility = View.INVISIBLE

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the arguments lack ARG_PREVIEW, so the fragment should be created
        // through newInstance.
        arguments?.let { preview = it.getSerializable(ARG_PREVIEW) as SepaMandatePreviewResponse }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentSepaMandantPreviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the binding exists, which populateViews needs for its binding!! accesses.
        populateViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means no views are kept after the view is destroyed; a new one is
        // inflated if the view is created again.
        binding = null
    }

    /**
     * Each label getter returns its lazily loaded string, which is read from resources on first
     * call.
     */
    private fun getBankLabel() = bankText

    private fun getBicLabel() = bicText

    private fun getDateLabel() = dateText

    private fun getEmailLabel() = emailText

    private fun getIbanLabel() = ibanText

    private fun getIdLabel() = idText

    private fun getOwnerLabel() = ownerText

    private fun getReferenceLabel() = referenceText

    private fun getStreetLabel() = streetText

    private fun getZipCityLabel() = zipCityText
}
