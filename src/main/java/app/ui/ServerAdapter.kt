/*
 * Shows a list of ServerItem rows in a RecyclerView and passes the tapped item to the callback
 * given at construction. A null list shows no rows.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimeren.safevpn.R

class ServerAdapter(
    private val items: List<ServerItem>?,
    private val onItemClick: (ServerItem) -> Unit
) : RecyclerView.Adapter<ServerViewHolder>() {

    private fun getItem(position: Int): ServerItem? = items?.get(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ServerViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_server, parent, false)
    )

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.itemView) {
            findViewById<TextView>(R.id.tvCountry).text = item?.country
            findViewById<TextView>(R.id.tvIp).text = item?.ip
            item?.let {
                findViewById<ImageView>(R.id.ivFlag).setImageResource(it.getFlagResource())
            }
            // The IP line is hidden for items with an empty IP, such as the default Auto Select
            // entry.
            findViewById<TextView>(R.id.tvIp).visibility =
                if (item?.ip.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each bind replaces the row's listener, so a recycled view reports the item now shown
            // in it.
            setOnClickListener { item?.let{ onItemClick(it) } }
        }
    }

    override fun getItemCount() = items?.size ?: 0
}
