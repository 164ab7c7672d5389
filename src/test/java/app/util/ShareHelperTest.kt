/*
 * Robolectric tests of ShareHelper with a recording host callback. A system share starts an
 * activity for result with request code 999999, and only a result carrying that code is reported
 * through onShareCallBack. A cancelled Facebook share reports failure once the main looper runs.
 */
package app.util

import ad.core.AdManager
import android.app.Activity
import android.content.Intent
import com.example.ad_lib.sdk.enums.ShareMethod
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.recordSdkCalls

@RunWith(RobolectricTestRunner::class)
class ShareHelperTest {

    private lateinit var calls: MutableList<Pair<String, List<Any?>>>
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AdManager.application = RuntimeEnvironment.getApplication()
        // Each test gets a fresh list because recordSdkCalls replaces AdManager.callback.
        calls = recordSdkCalls()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun aSystemShareSendsTheTextAndReportsItsResult() {
        ShareHelper.share(activity, "Play with me", "https://example.com/game", ShareMethod.Type_System)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(999999, started.requestCode)
        ShareHelper.onActivityResult(999999, Activity.RESULT_OK, null)
        // RESULT_OK with no data is reported as true, with null as the second argument.
        assertEquals(listOf("onShareCallBack" to listOf<Any?>(true, null)), calls)
    }

    @Test
    fun anotherRequestCodeIsNotAShareResult() {
        ShareHelper.onActivityResult(1, Activity.RESULT_OK, Intent())
        assertEquals(emptyList<Any>(), calls)
    }

    @Test
    fun aCancelledFacebookShareReportsFailure() {
        ShareHelper.share(activity, "Play with me", "https://example.com/game", ShareMethod.Type_FaceBook)
        // Runs work posted to the main looper before the recorded calls are checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("onShareCallBack" to listOf<Any?>(false, null)), calls)
    }
}
