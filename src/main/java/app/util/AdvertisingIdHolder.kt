/*
 * Keeps the device's advertising ID in memory and saves it to preferences so it can still be read
 * after the in-memory value is lost. fetchAdvertisingId gets the ID from Google Play services on a
 * background coroutine, then writes both advertisingId and the preference. storedAdvertisingId
 * returns the in-memory value and reads the preference only when that value is null or empty.
 * ThinkingTracker.login() is called only after an info object was obtained.
 */
package app.util

import strings.StringDecoder
import android.app.Application
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdvertisingIdHolder {

    /**
     * Written from the IO coroutine in fetchAdvertisingId. It stays null until a fetch succeeds or
     * storedAdvertisingId loads the saved value.
     */
    var advertisingId: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    // Falls back to the value saved in preferences when none is held in memory
    val storedAdvertisingId: String?
        get() {
            if (TextUtils.isEmpty(advertisingId)) {
                // The loaded value is cached in advertisingId, so the preference is read again
                // only while the result stays null or empty.
                advertisingId = PrefsStore.getInstance().prefs.getString(
                    StringDecoder.decode("", ""), null
                )
            }
            return advertisingId
        }

    /**
     * 获取google提供的广告标识id
     */
    fun fetchAdvertisingId(application: Application) {
        // getAdvertisingIdInfo blocks, so the lookup runs on Dispatchers.IO. This function returns
        // at once and the ID arrives later.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            var advertisingIdInfo: AdvertisingIdClient.Info? = null
            // Each exception is logged and swallowed, which leaves advertisingIdInfo null.
            try {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
            } catch (e: IOException) {
                DebugLog.log(StringDecoder.decode("", ""))
            } catch (e: GooglePlayServicesNotAvailableException) {
                DebugLog.log(StringDecoder.decode("", ""))

            } catch (e: Exception) {
                DebugLog.log(StringDecoder.decode("", "") + e)

            }
            // On failure nothing is stored and login is skipped, so any ID already held stays in
            // place.
            if (advertisingIdInfo == null) {
                return@launch
            }
            advertisingId = advertisingIdInfo.id
            DebugLog.log(StringDecoder.decode("", "") + advertisingId + StringDecoder.decode("", ""))

            // An empty or null id is held in memory but not persisted, so storedAdvertisingId then
            // falls back to the earlier saved value.
            if (!TextUtils.isEmpty(advertisingId)) {
                PrefsStore.getInstance().put(StringDecoder.decode("", ""), advertisingId)
            }

            // Runs after any successful lookup, even when the returned id is empty.
            ThinkingTracker.login()
        }
    }

}
