/*
 * Handles the second Graph request by reading an avatar URL from a nested object in the JSON body
 * and passing it to a FacebookLoginCallback. It calls onFailure on a response error, a missing
 * body, or a missing key.
 */
package app.facebook

import strings.StringDecoder
import app.util.DebugLog
import com.facebook.GraphRequest
import com.facebook.GraphResponse

internal class ProfileResponseHandler(
    private val callback: FacebookLogin.FacebookLoginCallback
) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        if (response.error != null) {
            StringDecoder.decode("", "")
            callback.onFailure()
            return
        }
        val body = response.jsonObject
        if (body == null) {
            StringDecoder.decode("", "")
            callback.onFailure()
            return
        }
        DebugLog.log(StringDecoder.decode("", "") + body)
        var avatarUrl: String = ""
        try {
            // getJSONObject and getString throw on a missing key or a wrong type, which leads to
            // onFailure rather than an empty URL.
            val data = body.getJSONObject(StringDecoder.decode("", ""))
            avatarUrl = data.getString(StringDecoder.decode("", ""))
            DebugLog.log(StringDecoder.decode("", "") + avatarUrl)
        } catch (e: Exception) {
            StringDecoder.decode("", "")
            callback.onFailure()
            return
        }
        callback.onSuccess(avatarUrl)
    }
}
