/*
 * Shows a modal loading dialog that back presses and outside touches cannot dismiss. Its layout is
 * centered and the window behind is dimmed by half. The one-argument constructor supplies the
 * loading_dialog theme.
 */
package ui.loading

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import com.example.ad_lib.R

class LoadingDialog : Dialog {
    constructor(context: Activity) : this(context, R.style.loading_dialog)

    constructor(context: Activity, themeResId: Int) : super(context, themeResId) {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.wsdk_loading_dialog)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.attributes.dimAmount = 0.5f
    }
}
