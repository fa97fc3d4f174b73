/*
 * Open listener whose overrides simply defer to the interface's empty default bodies.
 */
package app.ads

open class EmptyPosterListener : PosterListener {
    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onLoadError(msg: String) {
        super.onLoadError(msg)
    }

    override fun onAdClosed() {
        super.onAdClosed()
    }
}
