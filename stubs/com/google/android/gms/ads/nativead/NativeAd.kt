// Stand-in for the ad SDK's native ad: fixed texts, an icon and media content made from colours.
package com.google.android.gms.ads.nativead

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

class NativeAd(
    /** The loader's listener, told of impressions and clicks by NativeAdView. */
    val listener: c4.c_2?
) {
    /**
     * All ads share these fixed texts and colours, unlike ads the SDK loads.
     */
    private val icon = Icon(ColorDrawable(Color.BLUE))
    private val media = Media(ColorDrawable(Color.GRAY))

    /** Body. */
    fun a(): String = "Ad body"

    /** Call to action. */
    fun b(): String = "Open"

    /** Headline. */
    fun c(): String = "Ad headline"

    fun d(): Icon? = icon

    fun e(): Media? = media

    class Icon(private val drawable: Drawable) {
        fun a(): Drawable = drawable
    }

    class Media(val drawable: Drawable)
}
