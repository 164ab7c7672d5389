/*
 * Maps an ad-type string to one of two AdController objects, or to null for any other type.
 */
package ad.loader

import strings.StringDecoder
import ad.sdkinit.IronSourceManager
import app.ads.MobileAdsManager

class AdTypeResolver {
    fun resolveAdType(adType: String): AdController? = when (adType) {
        StringDecoder.decode("", "") -> IronSourceManager
        StringDecoder.decode("", "") -> MobileAdsManager
        else -> null
    }
}
