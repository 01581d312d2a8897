/*
 * Fills a RecyclerView with one row per login. Each row shows a templated logout text and reports
 * taps to a shared listener. The adapter passes its listener to every view holder it creates. Each
 * bind replaces the holder's item and click handler, so a recycled row reports the login it now
 * shows.
 */
package com.lordalin.de.fonic.ui.account.multiuser.logoutdialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.fonic.lidl.R
import app.ui.binding.LogoutDialogItemBinding
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem

class LogoutAdapter(
    private val items: ArrayList<LoginItem>,
    private val ocl: LoginItemClickListener
) : RecyclerView.Adapter<LogoutAdapter.LoginViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: LoginViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginViewHolder {
        val itemBinding = LogoutDialogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return LoginViewHolder(itemBinding, ocl)
    }

    // Describes an item view and its place within the RecyclerView
    class LoginViewHolder(
        val binding: LogoutDialogItemBinding,
        private var ocl: LoginItemClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        lateinit var item: LoginItem

        fun bind(loginItem: LoginItem) {

            item = loginItem

            // Falls back to the msisdn when the name is null or empty, so a login without a name
            // still gets a label.
            val displayName = when {
                item.name.isNullOrEmpty() -> item.msisdn
                else -> item.name

            }

            binding.logoutDialogItemText.text = itemView.resources.getString(R.string.text_logout_item_template, displayName)

            binding.root.setOnClickListener {
                ocl.onLoginItemClicked(loginItem)
            }
        }
    }
}
