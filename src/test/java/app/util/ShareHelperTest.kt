package app.util

import ad.core.AdManager
import android.app.Activity
import android.content.Intent
import com.example.ad_lib.sdk.WCommercialSDKCallBack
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
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ShareHelperTest {

    private val shareResults = ArrayList<Boolean>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AdManager.application = RuntimeEnvironment.getApplication()
        AdManager.callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WCommercialSDKCallBack::class.java)) { _, method, args ->
            if (method.name == "onShareCallBack") shareResults.add(args[0] as Boolean)
            null
        } as WCommercialSDKCallBack
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun aSystemShareSendsTheTextAndReportsItsResult() {
        ShareHelper.share(activity, "Play with me", "https://example.com/game", ShareMethod.Type_System)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(999999, started.requestCode)
        ShareHelper.onActivityResult(999999, Activity.RESULT_OK, null)
        assertEquals(listOf(true), shareResults)
    }

    @Test
    fun anotherRequestCodeIsNotAShareResult() {
        ShareHelper.onActivityResult(1, Activity.RESULT_OK, Intent())
        assertEquals(emptyList<Boolean>(), shareResults)
    }

    @Test
    fun aCancelledFacebookShareReportsFailure() {
        ShareHelper.share(activity, "Play with me", "https://example.com/game", ShareMethod.Type_FaceBook)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(false), shareResults)
    }
}
