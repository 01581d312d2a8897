/*
 * Shows a fixed list of login items as RecyclerView rows and forwards taps to one listener. The
 * adapter keeps the list it was given and passes the same listener to every ViewHolder it creates.
 * On each bind, the holder stores the item, fills the row text from a string resource and replaces
 * the row's click handler.
 */
package app.logout

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.login.LoginItem
import app.ui.binding.LogoutDialogItemBinding
import de.fonic.lidl.R

class LogoutAdapter(
    private val items: ArrayList<LoginItem>,
    private val ocl: LoginItemClickListener
) : RecyclerView.Adapter<LogoutAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LogoutDialogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, ocl)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(
        private val binding: LogoutDialogItemBinding,
        private var ocl: LoginItemClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        lateinit var item: LoginItem

        /**
         * Recycled holders rebind here, so the click handler is reset each time and reports the
         * item bound most recently; for example, a null or "" name shows the msisdn in the text.
         */
        fun bind(loginItem: LoginItem) {
            this.item = loginItem
            // Falls back to the MSISDN when the item has no name
            val name = item.name.let {
                if (it.isNullOrEmpty()) {
                    item.msisdn
                } else {
                    it
                }
            }
            binding.text.text = itemView.resources.getString(R.string.dialog_logout_item_text, name)
            binding.root.setOnClickListener {
                ocl.onLoginItemClick(loginItem)
            }
        }
    }
}
