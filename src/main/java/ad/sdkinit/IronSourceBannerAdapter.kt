package ad.sdkinit

import ad.core.AdDisplayController
import ad.core.AdManager
import ad.loader.AdCallback
import ad.loader.AdState
import ad.loader.BannerAdUnit
import ad.loader.AdSession
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import app.util.DebugLog
import app.util.MainHandler
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import strings.StringDecoder

/**
 * IronSource banner ad unit.
 *
 * Creates a standard-size IronSource banner, loads it through the SDK and
 * attaches it to the activity's content view: at the bottom when
 * AdDisplayController.currentIndex is 0, at the top otherwise.
 * The banner is only attached when AdDisplayController.isBannerShowing() is true.
 */
class IronSourceBannerAdapter : BannerAdUnit() {
    /**
     * IronSource banner layout instance.
     * Created fresh for each load request.
     */
    var bannerLayout: IronSourceBannerLayout? = null

    /**
     * Whether the banner has been successfully loaded (onAdLoaded callback received).
     */
    private var isLoaded: Boolean = false

    /**
     * Load an IronSource banner ad.
     *
     * FLOW:
     * 1. If already available, return immediately
     * 2. If already loading, do nothing
     * 3. Call postStart(), set state to LOADING and record the start time
     * 4. Create banner layout with IronSource.createBanner()
     * 5. Set LevelPlayBannerListener to receive lifecycle callbacks
     * 6. Call IronSource.loadBanner() on main thread
     * 7. On success: set READY, call onLoaded(), then call showBanner()
     * 8. On failure: set IDLE, destroy attached banners, call onFailed()
     *
     * BANNER SIZE: Uses ISBannerSize.BANNER with adaptive mode disabled.
     *
     * @param slot Ad unit identifier
     * @param listener Callback for receiving load/lifecycle events
     */
    override fun load(
        slot: String?,
        listener: AdCallback?,
    ) {
        this.adId = slot
        this.listener = listener

        if (isLoaded()) {
            DebugLog.log(StringDecoder.decode("", ""))
            return
        }
        if (state == AdState.LOADING) {
            DebugLog.log(StringDecoder.decode("", ""))
            return
        }
        this.postStart()
        state = AdState.LOADING
        startTime = System.currentTimeMillis()

        val application = AdManager.application
        val activity = AdManager.currentActivity.get() ?: return

        // Standard banner size with adaptive sizing turned off
        val size =
            ISBannerSize.BANNER.apply {
                setAdaptive(false)
            }
        val banner = IronSource.createBanner(activity, size) ?: run {
            listener?.onLoadFailed(message = StringDecoder.decode("", ""))
            return
        }
        bannerLayout = banner
        banner.levelPlayBannerListener =
            object : LevelPlayBannerListener {
                // Called when banner ad is successfully loaded and ready for display
                override fun onAdLoaded(info: AdInfo?) {
                    isLoaded = true
                    cancelTimer()
                    state = AdState.READY
                    listener?.onLoaded(
                        this@IronSourceBannerAdapter,
                        AdSession.toSeconds(System.currentTimeMillis() - startTime),
                    )
                    startTime = System.currentTimeMillis()
                    // Attempt to show the loaded banner
                    showAd(StringDecoder.decode("", ""))
                }

                // Called when banner fails to load - resets state and notifies
                override fun onAdLoadFailed(error: IronSourceError?) {
                    markNotLoaded()
                    cancelTimer()
                    state = AdState.IDLE
                    destroyBanners()
                    if (banner.parent == null) IronSource.destroyBanner(banner)
                    listener?.onLoadFailed(error?.errorCode, error?.errorMessage)
                    startTime = System.currentTimeMillis()
                }

                // Called when a present banner is clicked
                override fun onAdClicked(info: AdInfo?) {
                    listener?.onClicked(StringDecoder.decode("", ""))
                }

                // Called when a present banner is shown on the screen
                override fun onAdScreenPresented(info: AdInfo?) {
                    listener?.onShown(StringDecoder.decode("", ""))
                }

                // Unused event
                override fun onAdScreenDismissed(info: AdInfo?) {
                }

                // Called when the user leaves the application
                override fun onAdLeftApplication(info: AdInfo?) {
                    isLoaded = false
                    state = AdState.IDLE
                    listener?.onClosed(false, StringDecoder.decode("", ""))
                }
            }
        MainHandler.post {
            IronSource.loadBanner(bannerLayout)
        }
        // Notify listener that loading has started
        listener?.onLoadStarted()
    }

    /**
     * Check if banner is available for display.
     * Banner is available when:
     * - bannerLayout is not null
     * - isLoaded == true (onAdLoaded callback was received)
     *
     * @return true if banner can be displayed
     */
    override fun isLoaded(): Boolean {
        val available = bannerLayout != null && isLoaded
        if (available) {
            state = AdState.READY
        }
        return available
    }

    override fun reload() {
        load(adId, listener)
    }

    fun markNotLoaded() {
        isLoaded = false
    }

    /**
     * Attach the loaded banner to the activity's content view.
     * Does nothing unless banners may be shown, the banner is available
     * and it is not already visible.
     *
     * GRAVITY: BOTTOM when currentIndex is 0, TOP otherwise
     * SIZE: MATCH_PARENT width, WRAP_CONTENT height
     *
     * @param placeName Ad placement identifier
     */

    override fun showAd(placeName: String) {
        // Check if banner can be shown
        if (!AdDisplayController.isBannerShowing) return

        val application = AdManager.application
        val activity = AdManager.currentActivity.get() ?: return

        if (!isLoaded()) return

        // Don't attach if already shown
        val layout = bannerLayout
        if (layout == null || layout.isShown) return

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return

        contentView.post {
            val params =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity =
                        if (AdDisplayController.currentIndex == 0) {
                            Gravity.BOTTOM
                        } else {
                            Gravity.TOP
                        }
                }
            bannerLayout?.layoutParams = params
            bannerLayout?.setBackgroundColor(Color.WHITE)

            // Attach only once
            val banner = bannerLayout
            if (banner != null && banner.parent == null) {
                contentView.addView(banner)
                listener?.onImpression(null)
                DebugLog.log(StringDecoder.decode("", ""))
            } else {
                DebugLog.log(StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * Remove and destroy every shown IronSource banner in the content view.
     * The removal runs on the content view's message queue.
     */
    override fun destroyBanners() {
        val application = AdManager.application
        val activity = AdManager.currentActivity.get() ?: return
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return

        contentView.post {
            for (child in contentView.children) {
                if (child is IronSourceBannerLayout && child.isShown) {
                    contentView.removeView(child)
                    IronSource.destroyBanner(child)
                    isLoaded = false
                    state = AdState.IDLE
                    bannerLayout = null
                    listener?.onClosed(false, StringDecoder.decode("", ""))
                }
            }
        }
    }
}
