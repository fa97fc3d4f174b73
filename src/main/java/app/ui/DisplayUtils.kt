/*
 * Converts between screen measures: screenWidth reads the default display's width in pixels, and
 * dp2px scales dp by the display density and rounds, so 36dp at density 3.0 gives 108px.
 */
package app.ui

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.roundToInt

/**
 * 显示相关的工具扩展函数
 */
object DisplayUtils {

    /**
     * Context的扩展属性，获取屏幕宽度（像素）
     */
    @JvmStatic
    val Context.screenWidth: Int
        get() {
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }
}

/**
 * dp in whole pixels at the screen's density.
 */
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
