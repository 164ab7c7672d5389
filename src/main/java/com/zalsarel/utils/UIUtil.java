package com.zalsarel.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class UIUtil {

    /**
     * Hides the status and navigation bars (immersive sticky).
     *
     * @param fullScreen also set the window's full screen flag
     */
    public static void hideSystemUI(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Scales the bitmap by ratio and keeps the left zoom part of its width (a progress bar).
     * Always returns a new bitmap at least 1x1, so the caller may recycle the original.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio, float zoom) {
        int fullWidth = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        int width = Math.max(1, Math.round(fullWidth * zoom));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, fullWidth, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
