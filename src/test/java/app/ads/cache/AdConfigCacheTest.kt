/*
 * Robolectric tests of AdConfigCache's JSON parsers and its fetch throttle. Lists keep their
 * order, and a list that fails to parse leaves the previous one in place. Splash pairs are sorted
 * by floor price with short pairs dropped, and a fetch inside the throttle window does not use up
 * the next one.
 */
package app.ads.cache

import ad.core.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The config's keys are hidden strings, empty at run time: the online config puts its lists under "".
@RunWith(RobolectricTestRunner::class)
class AdConfigCacheTest {

    @Test
    fun theShowRulesListIsReadInOrder() {
        AdConfigCache.parseIdList("""{"": [1, 3, 2, 10]}""")
        assertEquals(listOf(1, 3, 2, 10), AdConfigCache.getIdList())
    }

    @Test
    fun aBrokenListKeepsTheLastGoodOne() {
        AdConfigCache.parseAdIds("""{"": [1, 0, 2, 3]}""")
        // A string where numbers belong and text that is not JSON are both ignored; neither clears
        // the stored list.
        AdConfigCache.parseAdIds("""{"": ["x"]}""")
        AdConfigCache.parseAdIds("not json")
        assertEquals(listOf(1, 0, 2, 3), AdConfigCache.getAdIds())
    }

    @Test
    fun splashIdsAreSortedByFloorPriceAndMalformedPairsDropped() {
        AdConfigCache.parseSplashIds("""{"": [["0.5", "low"], ["2.5", "high"], ["1"], ["1.0", "mid"]]}""")
        // Prices 2.5 > 1.0 > 0.5 give high, mid, low. The one-element pair ["1"] has no id, so it
        // is dropped.
        assertEquals(listOf("high", "mid", "low"), AdConfigCache.getSplashBeans()!!.map { it.splashId })
    }

    @Test
    fun aFetchTooSoonLeavesTheNextFetchFree() {
        AdManager.application = RuntimeEnvironment.getApplication()
        AdConfigCache.setLastFetchTime(System.currentTimeMillis())
        AdConfigCache.fetchConfig()
        AdConfigCache.setLastFetchTime(0)
        // the next fetch reads the SDK's config, where the package check refuses
        assertThrows(IllegalArgumentException::class.java) { AdConfigCache.fetchConfig() }
    }
}
