/*
 * Binds paged Contact items into row views, loading each avatar with Glide, and passes taps to the
 * ContactClickListener. PagedListAdapter fetches items by position and uses the supplied diff
 * callback to apply each new PagedList. onCreateViewHolder builds a holder per row, and bind fills
 * it for whichever item it currently shows.
 */
package app.contacts

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagedListAdapter
import app.ui.binding.ContactItemBinding
import app.ui2.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import de.fonic.lidl.R

class ContactsAdapter(
    private val clickListener: ContactClickListener,
    diffCallback: DiffUtil.ItemCallback<Contact>
) : PagedListAdapter<Contact, ContactsAdapter.ContactViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ContactItemBinding.inflate(inflater, parent, false)
        // Tapping the root only clears its background; the contact itself is reported by the
        // contactRoot listener set in bind.
        binding.root.setOnClickListener { v -> v.setBackgroundColor(Color.TRANSPARENT) }
        return ContactViewHolder(binding, clickListener)
    }

    class ContactViewHolder(val binding: ContactItemBinding, val contactItemClickListener: ContactClickListener) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(contact: Contact?) {
            // A null item leaves the holder showing whatever it last bound.
            if (contact != null) {
                binding.name.text = contact.displayName
                binding.msisdn.text = contact.number
                binding.contactRoot.setOnClickListener { contactItemClickListener.onContactClick(contact) }
                // Rows with no photo carry a Uri parsed from an empty string in
                // ContactsDataSource, so this check gives them the fixed drawable without a Glide
                // load.
                if (contact.avatarPath.toString().isNotEmpty()) {
                    GlideApp.with(binding.root.context)
                        .load(contact.avatarPath)
                        .placeholder(R.drawable.ic_account_with_background)
                        .error(R.drawable.ic_account_with_background)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(binding.profileImage)
                }
                else {
                    binding.profileImage.setImageResource(R.drawable.ic_account_with_background)
                }
            }
        }
    }
}
