/*
 * Shows a headline and a list of footnote strings, with back navigation from both the header and a
 * button. newInstance stores the values on the fields and in the arguments. onCreate restores them
 * from the arguments, onCreateView inflates the binding, and onResume fills the views, so the
 * views are filled again on every resume.
 */
package com.lordalin.de.fonic.ui.syvevia.furtherdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import de.fonic.lidl.R
import app.ui.binding.FurtherSyveViaBinding
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.ui.base.BaseFragment

class FurtherSyveViaFragment : BaseFragment() {
    private var _binding: FurtherSyveViaBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Set by newInstance, and again from the arguments in onCreate when the system recreates the
     * fragment. setupView reads it in onResume.
     */
    lateinit var footnotes: List<String>
    /**
     * String resource id. It defaults to the general further-details headline when a caller gives
     * none.
     */
    var headline: Int = R.string.further_tariff_details_headline

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            headline = it.getInt(ARG_HEADLINE)
            // Because of the non-null assertion, arguments that lack the footnote list make
            // onCreate throw.
            footnotes = it.getStringArrayList(ARG_FOOTNOTES)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FurtherSyveViaBinding.inflate(inflater, container, false)

        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding lets the view hierarchy be freed while the fragment instance itself
        // lives on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        setupView()
    }

    private fun setupView() {
        val drawable = tintDrawable(requireContext(), R.drawable.ic_arrow_back, R.color.fonic_white)
        val drawablePadding = resources.getDimension(R.dimen.button_and_close_margin).toInt()

        binding.run {
            header.run {
                setText(getString(headline))
                // The arrow sits at the end of the header. The header and button both trigger
                // back.
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                compoundDrawablePadding = drawablePadding
                setOnClickListener { requireActivity().onBackPressed() }
            }

            button.setOnClickListener { requireActivity().onBackPressed() }

            list.run {
                layoutManager = LinearLayoutManager(context)
                adapter = FurtherSyveViaAdapter(footnotes)
                // Nested scrolling is turned off, so the list does not run its own nested scroll
                // inside a scrolling parent.
                isNestedScrollingEnabled = false
            }
        }
    }

    companion object {
        private const val ARG_HEADLINE = "ARG_HEADLINE"
        private const val ARG_FOOTNOTES = "ARG_FOOTNOTES"

        /**
         * Values go onto the instance fields and into the fragment's arguments, which outlive a
         * recreation.
         */
        fun newInstance(tariffFootNotes: List<String>, headline: Int = R.string.further_tariff_details_headline): FurtherSyveViaFragment {
            return FurtherSyveViaFragment()
                .also {
                    it.headline = headline
                    it.footnotes = tariffFootNotes
                    // The footnotes are copied into an ArrayList, the list type that bundleOf
                    // stores as a string list.
                    it.arguments = bundleOf(ARG_HEADLINE to headline, ARG_FOOTNOTES to ArrayList(tariffFootNotes))
                }
        }
    }
}
