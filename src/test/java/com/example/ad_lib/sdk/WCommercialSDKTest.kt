package com.example.ad_lib.sdk

import ad.core.AdManager
import com.example.ad_lib.firebase.MyFirebaseMessagingService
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
        assertEquals("onFCMTokenCallBack", calls.single().first)
        assertEquals(false, calls.single().second[0])
    }

    @Test
    fun aNewMessagingTokenIsHandedToTheHost() {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-1")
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
    fun callsBeforeTheSdkIsUpDoNothing() {
        WCommercialSDK.vibrate(100)
        WCommercialSDK.loginFB()
        assertEquals("", WCommercialSDK.getGaId())
        assertEquals(emptyList<Any>(), calls)
    }
}
