/*
 * Robolectric test of BillingManager and WCommercialSDK's purchase calls when store setup does not
 * finish. A known product fails with code 3, BILLING_UNAVAILABLE, and an unknown one with code 4,
 * PRODUCT_NOT_EXIST. Nothing is then reported as bought, subscribed or listed.
 */
package billing

import ad.core.AdManager
import android.app.Activity
import android.os.Looper
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.recordSdkCalls

@RunWith(RobolectricTestRunner::class)
class BillingTest {

    @Test
    fun aPurchaseThroughTheStoreStandInEndsUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        AdManager.application = app
        AdManager.blockedApps = null
        val calls = recordSdkCalls()
        // Each of the three lists holds one product; no_ads and vip are the ids checked below as
        // non-consumable and subscription.
        BillingManager.init(app, GpConfig(true, "key", listOf(ProduceBean("coins", "0.99")),
            listOf(ProduceBean("no_ads", "2.99")), listOf(ProduceBean("vip", "4.99")), null))
        // the store connects and lists the in-app products; BillingManager's products callback then stops on its
        // hidden product type names, before the subscriptions are asked for
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        WCommercialSDK.purchase(activity, "no_ads")
        WCommercialSDK.purchase(activity, "unknown")

        // take(3) keeps the product id, code and message, and ignores any further arguments.
        assertEquals(listOf(
            listOf<Any?>("no_ads", 3, "BILLING_UNAVAILABLE"),
            listOf<Any?>("unknown", 4, "PRODUCT_NOT_EXIST")
        ), calls.filter { it.first == "onPurchaseFail" }.map { it.second.take(3) })
        assertFalse(WCommercialSDK.isNonConsumablePurchased("no_ads"))
        assertFalse(WCommercialSDK.isSubscribeValid("vip"))
        assertEquals(emptyList<Any>(), WCommercialSDK.getPurchaseInfoList())
    }
}
