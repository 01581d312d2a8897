/*
 * Shows one RecyclerView row per LoginItem, with the msisdn, an optional nickname, an avatar
 * loaded through Glide and a check mark on the active login. The edit icon is tinted red when the
 * token is invalid and blue otherwise. Row taps and edit-icon taps pass the bound item to the
 * shared LoginItemClickListener, but the active row gets no row-tap handler. The items list is
 * indexed directly at bind time and is not copied.
 */
package com.lordalin.de.fonic.ui.account.multiuser.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import de.fonic.lidl.R
import app.ui.binding.LoginItemBinding
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.tint
import com.lordalin.de.fonic.visible

class LoginAdapter(private val items: ArrayList<LoginItem>,
                   private val ocl: LoginItemClickListener) : RecyclerView.Adapter<LoginAdapter.LoginViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginViewHolder {
        val binding = LoginItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoginViewHolder(binding, ocl)
    }

    override fun onBindViewHolder(holder: LoginViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class LoginViewHolder(val binding: LoginItemBinding, private val ocl: LoginItemClickListener) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This is reassigned on every bind because holders are recycled across positions.
         */
        lateinit var item: LoginItem

        fun bind(loginItem: LoginItem) {
            // This creates a second binding over the same itemView, so it reaches the same views
            // as the constructor's binding.
            val binding = LoginItemBinding.bind(itemView)

            this.item = loginItem

            // Text data...
            binding.loginItemMsisdn.text = this.item.msisdn

            // Active user?
            if (this.item.isActive) {
                // The active row's login click listener is cleared here, so tapping it does not switch.
                binding.root.setOnClickListener(null)
                binding.loginItemCheckActive.visible()
            } else {
                // Set the click listener for login only if the item is not active
                binding.root.setOnClickListener { ocl.onLoginClicked(loginItem) }
                binding.loginItemCheckActive.gone()
            }

            // Every row gets the edit handler, including the active row and rows with an invalid
            // token.
            binding.loginItemEdit.setOnClickListener { ocl.onLoginEditClicked(loginItem) }

            // Edit icon
            var myDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_edit_48)
            if (loginItem.isTokenInvalid) {
                myDrawable?.let { myDrawable = it.tint(itemView.context, R.color.multiUserRed) }
            } else {
                myDrawable?.let { myDrawable = it.tint(itemView.context, R.color.blue_fonic) }
            }
            binding.loginItemEdit.setImageDrawable(myDrawable)

            // Show nickname if it exists
            if (!this.item.name.isNullOrEmpty()) {
                binding.loginItemName.visible()
                binding.loginItemName.text = this.item.name
            } else {
                // Recycled rows need an explicit gone, or a previous item's nickname would remain
                // visible.
                binding.loginItemName.gone()
            }

            // Account image (Empty if none exists)
            if (!this.item.imagePath.isNullOrEmpty()) {
                // The RESOURCE strategy caches the decoded, transformed image rather than the
                // source data. The placeholder shows while the load runs.
                Glide.with(itemView.context)
                        .load(this.item.imagePath)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .placeholder(R.drawable.empty_avatar_circle)
                        .into(binding.contactProfileImage)
            } else {
                // Clearing cancels any Glide request left from an earlier item on this recycled
                // holder, so a late load cannot overwrite the empty avatar.
                Glide.with(itemView.context).clear(binding.contactProfileImage)
                binding.contactProfileImage.setImageResource(R.drawable.empty_avatar_circle)
            }
        }
    }
}
