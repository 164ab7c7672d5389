package ad.loader

/**
 * The eight events of an ad's life, reported by an [AdSession] to its listener.
 */
interface AdCallback {
    fun onLoadStarted()

    fun onLoaded(session: AdSession?, price: Float?)

    fun onLoadFailed(code: Int? = null, message: String? = null, price: Float? = null)

    fun onShowFailed(code: Int? = null, message: String? = null, placement: String? = null)

    fun onShown(placement: String?)

    fun onImpression(placement: String?)

    fun onClicked(placement: String?)

    fun onClosed(rewarded: Boolean, placement: String?)
}
