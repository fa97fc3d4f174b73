// Stand-in for the ad SDK's native ad media view.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    fun setMediaContent(content: NativeAd.Media) {
        background = content.drawable
    }
}
