/*
 * Describes one selectable server, and a new item defaults to the Auto Select entry with no IP.
 * getFlagResource matches the country name exactly, falling back to ic_default.
 */
package app.ui

import com.mimeren.safevpn.R
import java.io.Serializable

class ServerItem : Serializable {
    var country: String = "Auto Select"
    var ip: String = ""
    var ping: Long = 0
    var host: String = ""

    fun getFlagResource(): Int = when (country) {
        "Spain" -> R.drawable.es
        "Canada" -> R.drawable.ca
        "Japan" -> R.drawable.jp
        "France" -> R.drawable.fr
        "Germany" -> R.drawable.de
        "United Kingdom" -> R.drawable.gb
        "United States" -> R.drawable.us
        "Iceland" -> R.drawable.`is`
        else -> R.drawable.ic_default
    }
}
