/*
 * Gives dialog fragments a shared shape: subclasses build their content in setupViews once the
 * view exists. They can override the width, height and gravity hooks, which onStart applies to the
 * dialog window over a transparent background.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    abstract fun setupViews()

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The defaults give a full-width, content-high, centred dialog.
            attributes = attributes.apply {
                width = getDialogWidth()
                height = getDialogHeight()
                gravity = getDialogGravity()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    open fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    open fun getDialogGravity(): Int = Gravity.CENTER
}
