/*
 * Shows a long toast centred on screen, whose view is inflated from a custom layout with tip
 * placed in its tv_toast TextView. It uses AdManager.application as the context, so that must be
 * set before any call.
 */
package app.util

import strings.StringDecoder
import ad.core.AdManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.example.ad_lib.R

/**
 * 通用的 toast 提示显示工具
 */
object ToastHelper {

    /**
     * 显示toast提示
     */
    fun showToast(tip: String) {
        val toast = Toast.makeText(AdManager.application, tip, Toast.LENGTH_LONG)
        val toastView =
            LayoutInflater.from(AdManager.application).inflate(R.layout.wsdk_layout_toast_custom, null, false)
        val tv = toastView.findViewById<View>(R.id.tv_toast) as TextView
        tv.text = tip
        toast.view = toastView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

}
