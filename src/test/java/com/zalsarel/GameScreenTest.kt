/*
 * Robolectric tests of the game screen that AppActivity's superclass builds. Each test creates
 * AppActivity, requires its onCreate to throw partway, and keeps the half-built activity and its
 * WebView. The tests then check the page, its bridge and the splash timing, a non-root copy,
 * network changes and the reply to a video ad call.
 */
package com.zalsarel

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.zalsarel.activity.MixAppActivity
import com.zalsarel.activity.service.ScreenWakeUpService
import com.zalsarel.base.R
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.SdkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * AppActivity sets the game screen up in MixAppActivity.onCreate; its own onCreate then stops in
 * SdkHelper.initAdSdk, where AdManager.isMainProcess asks the host for a service by a hidden name.
 */
@RunWith(RobolectricTestRunner::class)
class GameScreenTest {

    private lateinit var controller: ActivityController<AppActivity>
    private lateinit var activity: AppActivity
    private lateinit var webView: WebView

    @Before
    fun create() {
        controller = Robolectric.buildActivity(AppActivity::class.java)
        // The exception is caught and required, because the created state is all these tests need.
        val stop = runCatching { controller.create() }.exceptionOrNull()
        assertNotNull("onCreate stops at the hidden service name", stop)
        activity = controller.get()
        webView = activity.findViewById<WebView>(R.id.webView)!!
    }

    @Test
    fun theGameIsLoadedFullScreenBehindTheSplash() {
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        assertEquals(ScreenWakeUpService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertEquals("file:android_asset/web-mobile/index.html", shadowOf(webView).lastLoadedUrl)
        // This is an identity check: the page's SdkHelper object is the very instance getImpl
        // returns, so calls made on it here reach what the page would call.
        assertTrue(shadowOf(webView).getJavascriptInterface("SdkHelper") === SdkHelper.getImpl())
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash)!!.visibility)
    }

    @Test
    fun thePagesInitedEndsTheSplashOnceTheProgressIsDone() {
        // Runs startup work posted to the main looper before the page reports that it is inited.
        ShadowLooper.idleMainLooper()
        SdkHelper.getImpl().inited()
        // a frame each call, as the Choreographer's callback makes them
        val onUpdate = MixAppActivity::class.java.getDeclaredMethod("onUpdate", Double::class.java)
        onUpdate.isAccessible = true
        // Three 16 ms frames are not enough for the progress to finish, so the splash stays. Five
        // more, eight in all, end it and make the splash invisible.
        repeat(3) { onUpdate.invoke(activity, 16.0) }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash)!!.visibility)
        repeat(5) { onUpdate.invoke(activity, 16.0) }
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.splash)!!.visibility)
    }

    @Test
    fun aCopyThatIsNotTheTaskRootResumesAndClosesWithoutTheGameScreen() {
        val copy = Robolectric.buildActivity(AppActivity::class.java)
        // Setting this before create makes onCreate return early. The whole lifecycle must then
        // run without the game screen or SDK setup, and the test passes if nothing throws.
        shadowOf(copy.get()).setIsTaskRoot(false)
        copy.create().start().resume().pause().stop().destroy()
    }

    @Test
    fun aNetworkChangeIsToastedAndEmittedToThePage() {
        // The broadcast is handled on the main looper, so the looper is drained before the toast
        // and the script sent to the page are checked.
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("'onNetworkStatusChange'"))
    }

    @Test
    fun aVideoAdCallIsAnsweredAsFinished() {
        SdkHelper.getImpl().showVideoAd("placement", "cb-7")
        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastEvaluatedJavascript
        // The answer script carries the callback id cb-7 followed by 0.
        assertTrue(script, script.contains("\"cb-7\", 0,"))
    }
}
