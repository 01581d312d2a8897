/*
 * Shows a read-only SEPA mandate preview built from a SepaMandatePreviewResponse. newInstance
 * stores the response both on the fragment and in its arguments, and onCreate restores it from the
 * arguments. Once the view exists, setupView installs the toolbar, records a screen view and fills
 * a container with one key/value row per field. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.lordalin.de.fonic.ui.userdata.sepamandatepreview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import de.fonic.lidl.R
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import com.lordalin.de.fonic.data.tracking.ScreenViews
import app.ui.binding.FragmentSepaMandantPreviewBinding
import com.lordalin.de.fonic.defaultLocale
import com.lordalin.de.fonic.getFormattedDate
import com.lordalin.de.fonic.ui.base.FragmentWithToolbar

import org.joda.time.DateTime

class SepaMandatePreviewFragment : FragmentWithToolbar() {

  /**
   * This is non-null only between onCreateView and onDestroyView. Setting it to null on destroy
   * stops the fragment from holding the old view hierarchy while the fragment itself lives on.
   */
  private var _binding: FragmentSepaMandantPreviewBinding? = null

  /**
   * The resource lookups are lazy because getString needs an attached context. They are first read
   * in setupView, when the fragment is attached.
   */
  private val sepaMandateInfoWithDate by lazy {
    getString(R.string.order_number_and_date_sepa_mandate)
  }

  private val keyId by lazy { getString(R.string.preview_creditor_id) }
  private val keyReference by lazy { getString(R.string.preview_mandate_reference) }
  private val keyDate by lazy { getString(R.string.preview_mandate_date) }
  private val keyOwner by lazy { getString(R.string.preview_mandate_owner) }
  private val keyStreet by lazy { getString(R.string.preview_mandate_street) }
  private val keyZipCity by lazy { getString(R.string.preview_mandate_zip_city) }
  private val keyEmail by lazy { getString(R.string.preview_mandate_email) }
  private val keyBank by lazy { getString(R.string.preview_mandate_bank) }
  private val keyBic by lazy { getString(R.string.preview_mandate_bic) }
  private val keyIban by lazy { getString(R.string.preview_mandate_iban) }

  /**
   * This is assigned by newInstance, and again from the arguments in onCreate when the system
   * recreates the fragment. setupView reads it when the view is created.
   */
  lateinit var preview: SepaMandatePreviewResponse

  companion object {
    private const val ARG_PREVIEW = "ARG_PREVIEW"

    fun newInstance(preview: SepaMandatePreviewResponse): SepaMandatePreviewFragment {
      val fragment = SepaMandatePreviewFragment()
      fragment.preview = preview
      fragment.arguments = Bundle().apply { putSerializable(ARG_PREVIEW, preview) }
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let { preview = it.getSerializable(ARG_PREVIEW) as SepaMandatePreviewResponse }
  }

  /**
   * Throws outside the view lifecycle, so only setupView and the view callbacks may use it.
   */
  private val binding
    get() = _binding!!

  /**
   * Inflates one row from preview_item without a parent; the caller adds the row to the container.
   * A null value leaves the value text empty. isLast makes the divider INVISIBLE, which keeps the
   * space it takes up.
   */
  private fun createItem(key: String, value: String?, isLast: Boolean): View {
    val inflater =
      requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val item = inflater.inflate(R.layout.preview_item, null)
    val keyTextView = item.findViewById<TextView>(R.id.preview_key_text)
    val valueTextView = item.findViewById<TextView>(R.id.preview_value_text)
    keyTextView.text = key
    valueTextView.text = value
    if (isLast) {
      item.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
    }
    return item
  }

  private fun optimizeToolbar() {
    val activity = activity
    // The toolbar, up button and title are set only when the host is an AppCompatActivity.
    // Otherwise this step does nothing.
    if (activity is AppCompatActivity) {
      activity.setSupportActionBar(binding.toolbar.toolbar)
      val actionBar = activity.supportActionBar
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setTitle(R.string.fonic_mandate_preview)
      }
    }
  }

  private fun setupView() {
    optimizeToolbar()
    trackScreenView(ScreenViews.BANKDATA_MANDAT)
    // First set the date
    val date = DateTime.now().getFormattedDate()
    binding.mandateDate.text =
      String.format(defaultLocale, sepaMandateInfoWithDate, date)
    // When calmeRix is null, the mandate reference row and the bank, BIC and IBAN rows are all
    // left out.
    val sepaMandate = preview.calmeRix

    // Rows appear in the order they are added. Example: with calmeRix null and an empty email,
    // five rows are added (creditor id, date, owner, street, zip/city). With both present, ten
    // rows are added.
    binding.containerMandate.addView(createItem(keyId, preview.creditorId, false))
    sepaMandate?.let {
      binding.containerMandate.addView(createItem(keyReference, it.mandateReference, false))
    }
    binding.containerMandate.addView(createItem(keyDate, date, true))
    binding.containerMandate.addView(createItem(keyOwner, preview.fullName, false))
    binding.containerMandate.addView(createItem(keyStreet, preview.street, false))
    binding.containerMandate.addView(createItem(keyZipCity, preview.city, false))
    // A null or empty email adds no row, whereas owner, street and zip/city always get one.
    if (!preview.emailAddress.isNullOrEmpty()) {
      binding.containerMandate.addView(createItem(keyEmail, preview.emailAddress, false))
    }
    sepaMandate?.let {
      // Bank name, bankId and accountId are shown under the bank, BIC and IBAN labels. The IBAN
      // row passes isLast, so the list ends without a visible divider.
      binding.containerMandate.addView(createItem(keyBank, sepaMandate.bankName, false))
      binding.containerMandate.addView(createItem(keyBic, sepaMandate.bankId, false))
      binding.containerMandate.addView(createItem(keyIban, sepaMandate.accountId, true))
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentSepaMandantPreviewBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs each time the view is created. The newly inflated container starts empty, so recreating
    // the view does not duplicate the rows.
    setupView()
  }
}
