/*
 * Routes incoming push messages and token refreshes. For a data payload it enqueues a one-time
 * MyWorker through WorkManager. For a notification payload it builds a notification on a channel
 * whose id comes from a string resource, and it posts that notification. When
 * AdManager.pendingIntent is set, tapping the notification opens that intent. New non-empty tokens
 * are passed to AdManager.callback, so AdManager holds all the shared state this service reads.
 */
package com.example.ad_lib.firebase

import strings.StringDecoder
import ad.core.AdManager
import app.util.DebugLog
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        init{
            StringDecoder.decode("", "")
        }
    }

    /**
     * The data and notification branches are independent, so a message that carries both payloads
     * enqueues work and also shows a notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        StringDecoder.decode("", "").also {
            DebugLog.log(it + remoteMessage.from)
        }

        //数据负载：如果消息包含数据负载，交给 MyWorker 处理
        val data: MutableMap<String, String> = remoteMessage.data
        if (data.isNotEmpty()) {
            StringDecoder.decode("", "").also {
                DebugLog.log(it + remoteMessage.from)
            }
            // The request is built with no input data and no constraints, so the worker gets
            // nothing from the message payload.
            val myWorkRequest =
                OneTimeWorkRequest.Builder(MyWorker::class.java)
                    .build()
            // Each data message enqueues its own new request, because nothing here makes the work
            // unique.
            WorkManager.getInstance(this).beginWith(myWorkRequest)
                .enqueue()
        }

        //通知负载：如果消息包含通知负载，在此显示通知
        val notification: RemoteMessage.Notification? = remoteMessage.notification
        if (notification != null) {
            StringDecoder.decode("", "").also {
                DebugLog.log(it + remoteMessage.from)
            }
            val channelId: String = getString(R.string.default_notification_channel_id)
            val soundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // Auto-cancel clears the notification when it is tapped, and the sound is the device's
            // default notification sound.
            val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(notification.body).setAutoCancel(true).setSound(soundUri);
            val application: Application = AdManager.application
            // When no intent is set, the notification is posted without a content intent.
            val intent: Intent? = AdManager.pendingIntent
            intent?.let {
                // This flag is added to the Intent object that AdManager holds. Adding it again on
                // later messages has no further effect.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request code 0 and an equal intent give back a matching PendingIntent each time.
                // FLAG_IMMUTABLE is required when targeting Android 12 and above.
                notificationBuilder.setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0,
                        it,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }

            // The cast to NotificationManager throws if the service lookup returns null or some
            // other type.
            val systemService: Any? = getSystemService(StringDecoder.decode("", ""))
            val notificationManager: NotificationManager = systemService as NotificationManager
            // NotificationChannel needs API 26 or higher. Re-creating a channel that already
            // exists does not change its importance after the user has seen it.
            val channel: NotificationChannel = NotificationChannel(
                channelId,
                StringDecoder.decode("", ""),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
            // The fixed id 0 means each new notification replaces the one shown before it.
            notificationManager.notify(0, notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        StringDecoder.decode("", "").also {
            DebugLog.log(it + token)
        }
        // Only non-empty tokens reach the callback. They are reported with the success flag true
        // and a null third argument.
        if (!TextUtils.isEmpty(token)) {
            val callBack: WCommercialSDKCallBack? = AdManager.callback
            callBack?.onFCMTokenCallBack(true, token, null);
        }
    }
}
