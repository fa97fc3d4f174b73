/*
 * Returns the current date in the default time zone as year-month-day text, using a fresh
 * formatter on every call.
 */
package app.ui

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 日期格式化工具类
 */
object DateFormatter {
    /**
     * 获取今日日期字符串（yyyy-MM-dd）
     * @return 今日日期字符串
     */
    @SuppressLint("SimpleDateFormat")
    fun formatToday(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date())
    }
}
