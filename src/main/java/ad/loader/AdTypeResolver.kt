package ad.loader

import strings.StringDecoder
import ad.sdkinit.FlagStore
import app.ads.MobileAdsManager

class AdTypeResolver {
    fun resolveAdType(adType: String): AdController? = when (adType) {
        StringDecoder.decode("", "") -> FlagStore
        StringDecoder.decode("", "") -> MobileAdsManager
        else -> null
    }
}
