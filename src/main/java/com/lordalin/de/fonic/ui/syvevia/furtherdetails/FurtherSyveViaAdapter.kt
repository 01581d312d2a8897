/*
 * Shows a fixed list of strings in a RecyclerView, with one inflated item layout per entry. The
 * list's size sets the item count, and onBindViewHolder puts the string at each position into the
 * holder's text view.
 */
package com.lordalin.de.fonic.ui.syvevia.furtherdetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TariffDetailFurtherDetailItemBinding

class FurtherSyveViaAdapter(private val details: List<String>): RecyclerView.Adapter<FurtherSyveViaAdapter.DetailViewHolder>() {

    override fun getItemCount(): Int = details.size

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.bind(details[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val binding = TariffDetailFurtherDetailItemBinding.inflate(inflater, parent, false)
        return DetailViewHolder(binding)
    }

    inner class DetailViewHolder(val binding: TariffDetailFurtherDetailItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(text: String) {
            binding.furtherDetailsItemText.setText(text)
        }
    }
}
