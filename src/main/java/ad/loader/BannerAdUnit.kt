package ad.loader

/**
 * A banner session: besides the session's calls, its banners can be taken off the screen.
 */
abstract class BannerAdUnit : AdSession() {
    abstract fun destroyBanners()
}
