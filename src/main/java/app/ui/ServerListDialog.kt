/*
 * Shows a non-cancelable dialog listing the servers from ProfileManager, headed by a default Auto
 * Select entry. Tapping a row dismisses the dialog and then hands the item to the listener set
 * through setSelectionListener, while the close button only dismisses.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.profile.ProfileManager
import com.mimeren.safevpn.R

class ServerListDialog : BaseDialogFragment() {
    private var selectionListener: ((ServerItem) -> Unit)? = null
    
    /**
     * Returns this so the call can be chained after construction.
     */
    fun setSelectionListener(listener: (ServerItem) -> Unit): ServerListDialog {
        this.selectionListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_vpn_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        // With both disabled, back presses and outside touches leave the dialog open.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun getDialogWidth(): Int {
        // Screen width minus dp2px(requireContext(), 36f). For example, on a 1080px screen with that value at
        // 108, the width is 972px.
        return DisplayUtils.run { requireContext().screenWidth } - dp2px(requireContext(),36f)
    }

    override fun setupViews() {
        val rvServers = view!!.findViewById<RecyclerView>(R.id.rvServers)
        val profiles = ProfileManager.getAllProfiles()
        // A missing country becomes empty text, so getFlagResource falls back to the default flag.
        // If getAllProfiles returns null, data stays null and the list is empty.
        val data = profiles?.map { ServerItem().apply {
            country = it.w() ?: ""
            ip = it.i()
            ping = it.p()
        }  }?.toMutableList()?.apply {
            add(0,ServerItem())
        }

        rvServers.adapter = ServerAdapter(data) { item ->
            // 关闭弹框
            dismiss()
            // 通知监听器
            selectionListener?.invoke(item)
        }
        
        // 关闭按钮监听
        view!!.findViewById<AppCompatImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }
}
