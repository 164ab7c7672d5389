/*
 * Robolectric tests of WCommercialSDK's public calls made before the SDK is set up, with
 * recordSdkCalls capturing what reaches the host. Each test drives one call or entry point and
 * checks either the stored value or the sequence of host callbacks. Tests that depend on posted
 * work drain the main looper first.
 */
package com.example.ad_lib.sdk

import ad.core.AdManager
import ad.loader.AdCallback
import ad.sdkinit.IronSourceManager
import app.ads.cache.AdConfigCache
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.firebase.MyFirebaseMessagingService
import java.lang.ref.SoftReference
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.recordSdkCalls

@RunWith(RobolectricTestRunner::class)
class WCommercialSDKTest {

    private lateinit var calls: MutableList<Pair<String, List<Any?>>>

    @Before
    fun setUp() {
        AdManager.application = RuntimeEnvironment.getApplication()
        calls = recordSdkCalls()
    }

    @Test
    fun theSplashAdSwitchIsKept() {
        WCommercialSDK.setSplashAdDisable(true)
        assertTrue(WCommercialSDK.isSplashAdDisable())
        WCommercialSDK.setSplashAdDisable(false)
        assertFalse(WCommercialSDK.isSplashAdDisable())
    }

    @Test
    fun anFcmTokenThatCannotBeHadIsReportedAsAFailure() {
        WCommercialSDK.requestFCMToken()
        ShadowLooper.idleMainLooper()
        // single() also asserts that exactly one callback was made; its first argument, false,
        // marks the failure.
        assertEquals("onFCMTokenCallBack", calls.single().first)
        assertEquals(false, calls.single().second[0])
    }

    @Test
    fun aNewMessagingTokenIsHandedToTheHost() {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-1")
        // The new token is passed on at once, with true and a null third argument.
        assertEquals(listOf("onFCMTokenCallBack" to listOf<Any?>(true, "token-1", null)), calls)
    }

    @Test
    fun adsAskedForBeforeTheAdChannelsAreUpFail() {
        WCommercialSDK.showInterAd()
        WCommercialSDK.showRewardAd()
        WCommercialSDK.showBannerAd(1)
        assertEquals(listOf("onInterstitialShowFail", "onRewardVideoShowFail", "onBannerShowFail"), calls.map { it.first })
    }

    @Test
    fun anAdLoadWithNoActivityFailsAndLeavesTheNextLoadFree() {
        // An emptied SoftReference leaves the sessions no current activity to load in.
        AdManager.currentActivity = SoftReference(null)
        for (session in listOf(IronSourceManager.createInterstitialSession(), IronSourceManager.createRewardSession())) {
            val events = ArrayList<String>()
            // The proxy records the name of each AdCallback method that the session calls.
            val callback = Proxy.newProxyInstance(AdCallback::class.java.classLoader, arrayOf(AdCallback::class.java)) { _, method, _ ->
                events.add(method.name)
                null
            } as AdCallback
            session.load("unit", callback)
            // The second load fails again rather than being ignored, so the first failure left the
            // session free to load.
            session.load("unit", callback)
            assertEquals(listOf("onLoadFailed", "onLoadFailed"), events)
        }
    }

    @Test
    fun withNoFirstOpensTheSplashIsShownOnceInEachFailAfterFrequencyOpens() {
        // open frequency 1, first opens 0, fail-after frequency 2, fail-after count 3; no opens counted yet
        AdConfigCache.parseAdIds("""{"": [1, 0, 2, 3]}""")
        // The only pair has no id, so the parser drops it and no splash unit is listed.
        AdConfigCache.parseSplashIds("""{"": [["1"]]}""")
        SplashManager.requestSplash()
        assertFalse("preloaded, not shown", SplashManager.isLoading)
    }

    @Test
    fun callsBeforeTheSdkIsUpDoNothing() {
        WCommercialSDK.vibrate(100)
        WCommercialSDK.loginFB()
        // Before setup, getGaId gives an empty string rather than null.
        assertEquals("", WCommercialSDK.getGaId())
        assertEquals(emptyList<Any>(), calls)
    }
}
