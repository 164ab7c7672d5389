/*
 * Robolectric tests of LauncherMain's three outcomes, set up through its static fields. With a
 * main class it opens that activity and finishes. With an activity already registered it only
 * finishes. With no main class it opens nothing and shows a toast naming the unset field.
 */
package com.zalsarel

import android.app.Activity
import com.zalsarel.activity.LauncherMain
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherMainTest {

    @After
    fun reset() {
        // These fields are static, so each test resets them to keep one test's setup from leaking
        // into the next.
        LauncherMain.mMainActivityClass = null
        LauncherMain.mAppActivity = null
    }

    @Test
    fun opensTheMainActivityAndFinishes() {
        LauncherMain.mMainActivityClass = AppActivity::class.java
        val launcher = Robolectric.buildActivity(LauncherMain::class.java).setup().get()
        assertEquals(AppActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun aRepeatOpenOnlyFinishes() {
        LauncherMain.mMainActivityClass = AppActivity::class.java
        // An Activity that was never created is enough to make the field non-null.
        LauncherMain.mAppActivity = Robolectric.buildActivity(Activity::class.java).get()
        val launcher = Robolectric.buildActivity(LauncherMain::class.java).setup().get()
        assertNull(shadowOf(launcher).nextStartedActivity)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun withoutAMainClassItShowsItsError() {
        val launcher = Robolectric.buildActivity(LauncherMain::class.java).setup().get()
        assertNull(shadowOf(launcher).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("LauncherMain.mMainActivityClass"))
    }
}
