/*
 * Holds one inflated server row; ServerAdapter finds its child views on every bind.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ServerViewHolder(view: View) : RecyclerView.ViewHolder(view)
