/*
 * Shows PostEntity rows in a RecyclerView, with AsyncListDiffer working out list changes in the
 * background. Callers hand a new list to submitData. The differ compares it with currentList,
 * matching items by id and contents by hashCode, then sends the row updates to this adapter. Each
 * row shows description and date text and passes its entity to the click listener.
 */
package com.lordalin.de.fonic.ui.account.postbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil

import de.fonic.lidl.R
import com.lordalin.de.fonic.data.postbox.PostEntity
import com.lordalin.de.fonic.data.postbox.getDateText
import com.lordalin.de.fonic.data.postbox.getDescriptionText

class PostboxAdapter(
    private val onClickListener: (PostEntity) -> Unit
) : RecyclerView.Adapter<PostboxAdapter.ViewHolder>() {

    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val descTextView: TextView = view.findViewById(R.id.text_postbox_item_desc)
        private val dateTextView: TextView = view.findViewById(R.id.text_postbox_item_date)

        /**
         * Replaced on every bind, so it always refers to the row's current item; reading it before
         * the first bind throws.
         */
        lateinit var entity: PostEntity

        fun bind(item: PostEntity, clickListener: (PostEntity) -> Unit) {
            entity = item
            // The listener is reset on every bind, so a recycled view reports its new item and not
            // the one it showed before.
            view.setOnClickListener { clickListener(item) }
            descTextView.text = item.getDescriptionText()
            dateTextView.text = item.getDateText()
        }
    }

    private val diffCallback = object : DiffUtil.ItemCallback<PostEntity>() {

        override fun areItemsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean {
            return oldItem.id == newItem.id
        }

        // Items with the same id but different hashes count as changed and are rebound; items with
        // equal hashes keep their old row.
        override fun areContentsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean =
            oldItem.hashCode() == newItem.hashCode()
    }

    /**
     * getItemCount and onBindViewHolder both read the differ's currentList, so positions match the
     * updates the differ sends.
     */
    private val differList = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int = differList.currentList.size

    fun submitData(list: ArrayList<PostEntity>) {
        // Submitting the same list instance again is ignored by AsyncListDiffer, so an edited list
        // must be passed as a new instance to refresh the rows.
        differList.submitList(list)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        differList.currentList[position].apply {
            viewHolder.bind(this, onClickListener)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.postbox_item, viewGroup, false
        )
        return ViewHolder(view)
    }
}
