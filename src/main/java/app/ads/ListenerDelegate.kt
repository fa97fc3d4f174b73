/*
 * Forwards each of the six PosterListener events to a delegate that can be replaced, after first
 * running the interface default. When the delegate is null, events are dropped. Posters rebind it
 * at each load and show.
 */
package app.ads

open class ListenerDelegate(private var delegate: PosterListener? = null) : PosterListener {
    fun setDelegate(delegate: PosterListener?) {
        this.delegate = delegate
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        this.delegate?.onAdLoaded()
    }

    override fun onLoadError(msg: String) {
        super.onLoadError(msg)
        this.delegate?.onLoadError(msg)
    }

    override fun onAdImpressed() {
        super.onAdImpressed()
        this.delegate?.onAdImpressed()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        this.delegate?.onAdClicked()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        this.delegate?.onAdClosed()
    }

    override fun onShowError(msg:String) {
        super.onShowError(msg)
        this.delegate?.onShowError(msg)
    }
}
