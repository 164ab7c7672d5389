/*
 * Drives a Facebook login and turns its outcome into a FaceBookInfo that is reported through
 * AdManager.callback. login initialises the SDK, starts a read-permission login and registers a
 * callback; a successful login passes its token to requestProfile, whose /me response reaches
 * onProfileLoaded. That method builds the info from the id, name and nested picture data. When the
 * id is non-empty, it sends a second Graph request handled by ProfileResponseHandler, which
 * completes through ProfileCallback. ProfileCallback reports the info and saves it as JSON in
 * PrefsStore whichever way that second request ends.
 */
package app.facebook

import ad.core.AdManager
import android.app.Activity
import android.os.Bundle
import strings.StringDecoder
import app.util.DebugLog
import app.util.JsonUtils
import app.util.PrefsStore
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONObject

object FacebookLogin {
    /**
     * Replaced on every login call and public so the host activity can pass its activity results
     * to it, which the Facebook SDK needs in order to deliver the login outcome to the registered
     * callback.
     */
    var callbackManager: CallbackManager? = null

    fun login(activity: Activity) {
        // Any exception during setup is only printed, so the caller gets no callback in that case.
        try {
            val application = AdManager.application
            FacebookSdk.sdkInitialize(AdManager.application) { onSdkInitialized() }
            callbackManager = CallbackManager.Factory.create()
            val permissions = listOf(StringDecoder.decode("", ""))

            LoginManager.getInstance().logInWithReadPermissions(activity, permissions)

            // Cancel and error go straight to AdManager.callback; only a successful login
            // continues to the profile requests.
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val token = loginResult.accessToken
                    handleAccessToken(token)
                }

                override fun onCancel() {
                    DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
                    AdManager.callback?.onFbCancel()
                }

                override fun onError(error: FacebookException) {
                    DebugLog.log(StringDecoder.decode("", "") + error.message)
                    // A null exception message is replaced by a decoded default, so onFbError
                    // always receives a non-null string.
                    AdManager.callback?.onFbError(error.message ?: StringDecoder.decode("", ""))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSdkInitialized() {
        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
    }

    fun handleAccessToken(token: AccessToken?) {
        requestProfile(token)
    }

    fun requestProfile(token: AccessToken?) {
        // The lambda runs when the async request completes, receiving the parsed body and the raw
        // response.
        val request = GraphRequest.newMeRequest(token) { obj, response ->
            onProfileLoaded(obj, response)
        }
        val parameters = Bundle()
        parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        request.setParameters(parameters)
        request.executeAsync()
    }

    fun onProfileLoaded(obj: JSONObject?, response: GraphResponse?) {
        if (obj == null) {
            // A missing body is reported as an error carrying the SDK's message, or an empty
            // string when there is none.
            AdManager.callback?.onFbError(response?.error?.errorMessage ?: "")
            return
        }
        DebugLog.log(StringDecoder.decode("", "") + obj)
        val fbId = obj.optString(StringDecoder.decode("", ""))
        val name = obj.optString(StringDecoder.decode("", ""))
        // Stays empty unless both nested objects are present; a successful second request later
        // replaces it.
        var avatarUrl = ""
        obj.optJSONObject(StringDecoder.decode("", ""))!!.let { pictureData ->
            pictureData.optJSONObject(StringDecoder.decode("", ""))?.let { data ->
                avatarUrl = data.optString(StringDecoder.decode("", ""))
            }
        }
        val faceBookInfo = FaceBookInfo(fbId, name, avatarUrl)
        val callback = ProfileCallback(faceBookInfo)

        // With an empty id no second request is sent, so this login produces no success callback.
        if (fbId != null && fbId.isNotEmpty()) {
            val params = Bundle()
            params.putBoolean(StringDecoder.decode("", ""), false)
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            // Uses the SDK's current token rather than the one from the login result, and appends
            // a decoded suffix to the user id to form the path.
            val request = GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + fbId + StringDecoder.decode("", ""),
                params,
                HttpMethod.GET,
                ProfileResponseHandler(callback)
            )
            DebugLog.log(StringDecoder.decode("", "") + request.version)
            request.executeAsync()
        }
    }

    interface FacebookLoginCallback {
        fun onSuccess(result: String?)
        fun onFailure()
    }

    private class ProfileCallback(private val info: FaceBookInfo) : FacebookLoginCallback {
        override fun onSuccess(avatarUrl: String?) {
            // Replaces the avatar taken from the /me response with the one from the second
            // request.
            info.avatarUrl = avatarUrl ?: ""
            AdManager.callback?.onFbSuccess(info)
            PrefsStore.getInstance().put(StringDecoder.decode("", ""), JsonUtils.toJson(info))
        }

        /**
         * A failed second request still reports success, keeping the avatar from the first
         * response, so callers see a result either way.
         */
        override fun onFailure() {
            AdManager.callback?.onFbSuccess(info)
            PrefsStore.getInstance().put(StringDecoder.decode("", ""), JsonUtils.toJson(info))
        }
    }
}
