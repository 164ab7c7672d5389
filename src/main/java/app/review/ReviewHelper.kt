/*
 * Runs the Play In-App Review flow in two asynchronous steps: requestReviewFlow obtains a
 * ReviewInfo, then launchReviewFlow uses it with the same activity. A failure at either step is
 * logged and passed to onReviewTriggerFail on AdManager.callback.
 */
package app.review

import strings.StringDecoder
import ad.core.AdManager
import android.app.Activity
import app.util.DebugLog
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewHelper {

    fun requestReview(activity: Activity) {
        val manager: ReviewManager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { task: Task<ReviewInfo> ->
            handleReviewFlow(manager, activity, task)
        }
    }

    private fun handleReviewFlow(manager: ReviewManager, activity: Activity, task: Task<ReviewInfo>) {
        // task.result is read only on success, and launching needs that ReviewInfo.
        if (task.isSuccessful) {
            manager.launchReviewFlow(activity, task.result)
                .addOnCompleteListener { task2: Task<Void> ->
                    handleLaunchResult(task, task2)
                }
        } else {
            DebugLog.log("${StringDecoder.decode("", "")}${task.exception?.localizedMessage}")
            task.exception?.printStackTrace()
            // If the exception or its message is null, a decoded fallback string is reported
            // instead.
            AdManager.callback?.onReviewTriggerFail(task.exception?.localizedMessage ?: StringDecoder.decode("", ""))
        }
    }
    private fun handleLaunchResult(requestTask: Task<ReviewInfo>, launchResult: Task<Void>) {
        // Success means only that the launch task completed; the Play review API reports this
        // whether or not the user left a review.
        if (launchResult.isSuccessful) {
            DebugLog.log(StringDecoder.decode("", ""))
        } else {
            DebugLog.log("${StringDecoder.decode("", "")}${launchResult.exception?.localizedMessage}")
            AdManager.callback?.onReviewTriggerFail(launchResult.exception?.localizedMessage ?: StringDecoder.decode("", ""))
        }
    }
}
