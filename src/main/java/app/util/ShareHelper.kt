/*
 * Shares a quote and a URL either through the Facebook share dialog or through an Intent aimed at
 * one app's package, with the system chooser as the fallback. The chosen ShareMethod is kept in
 * shareMethod, so later tracking calls and result handling report its index. The host Activity
 * must forward its results to onActivityResult. There, the Facebook CallbackManager receives every
 * result, and intent shares are recognised by request code 999999. Facebook failures re-enter
 * share with Type_System.
 */
package app.util

import strings.StringDecoder
import ad.core.AdManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

object ShareHelper {

    /**
     * Holds the method last passed to share. The index helpers read it when tracking and results
     * are reported later.
     */
    var shareMethod: ShareMethod = ShareMethod.Type_System

    var callbackManager: CallbackManager? = null

    /**
     * 当前分享方式的index标记
     */
    fun currentShareMethodIndex() = getShareMethodIndex()

    /**
     * Maps each ShareMethod to a fixed tracking index; for example, Type_Twitter gives 3. The when
     * is exhaustive, so a new enum constant will not compile until it gets an index.
     */
    fun getShareMethodIndex(): Int {
        return when (shareMethod) {
            ShareMethod.Type_Messenger -> 0
            ShareMethod.Type_WhatsApp -> 1
            ShareMethod.Type_FaceBook -> 2
            ShareMethod.Type_Twitter -> 3
            ShareMethod.Type_System -> 4
        }
    }

    /**
     * 分享的方法
     */
    fun share(
        activity: Activity,
        quote: String,
        url: String,
        method: ShareMethod
    ) {
        shareMethod = method
        //埋点
        ThinkingTracker.trackCount(getShareMethodIndex())
        // Facebook skips the intent path entirely. shareLink reports through its own callbacks and
        // may call back into share with Type_System.
        if (method == ShareMethod.Type_FaceBook) {
            shareLink(activity, quote, url)
            return
        }
        val intent = Intent()
        intent.action = StringDecoder.decode("", "")
        val shareData = "$quote\n$url"
        intent.putExtra(StringDecoder.decode("", ""), shareData)
        intent.type = StringDecoder.decode("", "")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // null for Type_System means no target package, so the setPackage(null) call below leaves
        // the intent unrestricted.
        val packageName: String? = when (method) {
            ShareMethod.Type_Messenger -> StringDecoder.decode("", "")
            ShareMethod.Type_WhatsApp -> StringDecoder.decode("", "")
            ShareMethod.Type_FaceBook -> StringDecoder.decode("", "")
            ShareMethod.Type_Twitter -> StringDecoder.decode("", "")
            ShareMethod.Type_System -> null
        }
        val packageManager: PackageManager = activity.packageManager
        // Starts as true so that Type_System, which skips the lookup, goes straight to the direct
        // launch.
        var isInstalled = true
        try {
            // getPackageInfo throws NameNotFoundException when the target app is not installed,
            // which sends the share to the chooser instead.
            if (packageName != null) {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            isInstalled = false
        }
        if (isInstalled) {
            // If the targeted launch throws, for example because no activity in that package
            // handles the intent, the chooser is shown instead under the same request code.
            try {
                intent.setPackage(packageName)
                activity.startActivityForResult(
                    intent,
                    999999
                )
            } catch (e: Exception) {
                activity.startActivityForResult(
                    Intent.createChooser(intent, StringDecoder.decode("", "")), 999999
                )
            }
        } else {
            activity.startActivityForResult(
                Intent.createChooser(intent, StringDecoder.decode("", "")), 999999
            )
        }
    }

    /**
     * 分享到feebook
     * facebook的链接分享，分享失败时使用系统分享接口
     */
    fun shareLink(
        activity: Activity,
        quote: String,
        url: String
    ) {
        // Any exception while setting up or showing the dialog falls back to a system share, which
        // also overwrites shareMethod with Type_System.
        try{
            //注册fb分享
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity)
            }
            //创建一个CallbackManager，用来处理分享结果的回调，ShareDialog的分享将会在onActivityResult上得到回调。
            callbackManager = CallbackManager.Factory.create()
            val shareLinkContent: ShareLinkContent =
                ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                    .setQuote(quote)
                    .build()
            val shareDialog = ShareDialog(activity)
            // callbackManager was assigned just above. The dialog delivers its results through it
            // once onActivityResult forwards them.
            shareDialog.registerCallback(callbackManager!!, object : FacebookCallback<Sharer.Result> {
                override fun onCancel() {
                    DebugLog.logWithTag(
                        DebugLog.tag, StringDecoder.decode("", "")
                    )
                    // A cancel reports failure to the AdManager callback, whereas intent shares
                    // are reported as success in onActivityResult.
                    AdManager.callback?.onShareCallBack(false , null)
                    //埋点
                    ThinkingTracker.trackCountAndName(getShareMethodIndex(),
                        StringDecoder.decode("", ""))
                }

                override fun onError(error: FacebookException) {
                    DebugLog.log(StringDecoder.decode("", "") + error.message)
                    // An error retries as a system share. That call sets shareMethod to
                    // Type_System and tracks it again, and no failure is sent to the AdManager
                    // callback here.
                    share(activity, quote, url, ShareMethod.Type_System)
                }

                override fun onSuccess(result: Sharer.Result) {
                    DebugLog.log(StringDecoder.decode("", ""))
                    val call = AdManager.callback
                    call?.onShareCallBack(true , null)
                    // 埋点
                    ThinkingTracker.trackInt(currentShareMethodIndex())
                }
            })
            shareDialog.show(shareLinkContent)
        }catch (e: Exception){
            e.printStackTrace()
            share(activity, quote, url, ShareMethod.Type_System)
        }
    }

    /**
     * The Facebook callback manager sees every result first. After that, only request code 999999,
     * used by both the direct and the chooser intent launches, goes on to report success, whatever
     * the resultCode is.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)

        if (requestCode != 999999) {
            return
        }
        DebugLog.log(StringDecoder.decode("", "") + resultCode)
        AdManager.callback?.onShareCallBack(true , null)
        // 埋点
        ThinkingTracker.trackInt(getShareMethodIndex())
    }

}
