/*
 * Ad lifecycle callbacks with empty defaults, so implementers override only what they need.
 */
package app.ads

interface PosterListener {
    fun onAdLoaded() {
    }

    fun onLoadError(msg: String) {
    }

    fun onAdImpressed() {
    }

    fun onAdClicked() {
    }

    fun onAdClosed() {
    }

    fun onShowError(msg: String) {
    }
}
