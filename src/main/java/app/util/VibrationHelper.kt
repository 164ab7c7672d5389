/*
 * Wraps the device vibrator for cancelling, one-shot vibration and pattern vibration, and looks
 * the vibrator up again on every call. On API level S and above it comes from
 * VibratorManager.defaultVibrator; below that it comes from the older Vibrator service.
 */
package app.util

import strings.StringDecoder
import android.app.Application
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

object VibrationHelper {

    /**
     * 取消震动
     */
    fun cancelVibration(context: Application) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        // Only cancel catches exceptions; vibrate and vibratePattern let them reach the caller.
        try {
            vibrator.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 震动一个时间段
     */
    fun vibrate(context: Application, milliseconds: Long) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        // milliseconds is one continuous buzz; for example, 500 vibrates for half a second.
        vibrator.vibrate(milliseconds)
    }

    /***
     * 一个波形的震动
     *
     * @param pattern   自定义震动模式 。数组中数字的含义依次是[静止时长，震动时长，静止时长，震动时长。。。]时长的单位是毫秒
     * @param repeat    从 pattern 中哪个下标开始重复震动，-1 表示不重复
     */
    fun vibratePattern(context: Application, pattern: LongArray, repeat: Int) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        // Example: pattern [0, 200, 100, 300] with repeat -1 waits 0 ms, vibrates 200 ms, pauses
        // 100 ms, then vibrates 300 ms once. With repeat 2 it would loop from the 100 ms pause
        // until cancelVibration is called.
        vibrator.vibrate(pattern, repeat)
    }

}
