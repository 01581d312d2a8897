/*
 * Turns paged Contact items into list rows. onCreateViewHolder inflates a ContactItemBinding for
 * each row, and onBindViewHolder hands the item at a position to ContactsViewHolder.bind. The diff
 * callback supplied by the caller decides how submitted lists are compared. Row taps go through
 * contactRoot to the ContactsItemClickListener, and avatars load through Glide with a default
 * image as fallback.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import de.fonic.lidl.R
import app.ui.binding.ContactItemBinding

/**
 * This Paged Adapter shows the paged contacts list
 */
class PagedContactsAdapter(
    private val clickListener: ContactsItemClickListener,
    diffCallback: DiffUtil.ItemCallback<Contact>
): PagedListAdapter<Contact, PagedContactsAdapter.ContactsViewHolder>(diffCallback) {

    internal lateinit var view: View

    override fun onBindViewHolder(holder: ContactsViewHolder, position: Int) {
        // getItem can return null for a row not yet loaded; bind then leaves the row untouched.
        val contactsModelItem = getItem(position)
        holder.bind(contactsModelItem)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactsViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ContactItemBinding.inflate(layoutInflater, parent, false)

        // This only clears the row background. The contact tap is handled on contactRoot in
        // bind.
        binding.root.setOnClickListener {
            it.setBackgroundColor(Color.TRANSPARENT)
        }

        return ContactsViewHolder(binding, clickListener)
    }

    /**
     * This class holds "Contact Item Binding" used to prepare list data
     * @param [binding]
     */
    class ContactsViewHolder(val binding: ContactItemBinding, private val contactItemClickListener: ContactsItemClickListener): RecyclerView.ViewHolder(binding.root) {

        fun bind(contactsModelItem: Contact?) {

            if (contactsModelItem != null) {
                // display user's name and msisdn
                binding.contactItemName.text = contactsModelItem.displayName
                binding.contactItemMsisdn.text = contactsModelItem.number
                // set on click
                binding.contactRoot.setOnClickListener {
                    // The listener is replaced on every bind, so a recycled holder reports the
                    // contact it currently shows.
                    contactItemClickListener.onContactsItemClick(contactsModelItem)
                }

                // set avatar
                if(contactsModelItem.avatarPath.toString().isNotEmpty()) {
                    Glide.with(binding.root.context)
                            .load(contactsModelItem.avatarPath)
                            .placeholder(R.drawable.default_img)
                            .error(R.drawable.default_img)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(binding.contactProfileImage)
                } else {
                    // Setting the image here also clears a photo left over from the row's previous
                    // contact.
                    binding.contactProfileImage.setImageResource(R.drawable.default_img)
                }
            }
        }
    }
}
