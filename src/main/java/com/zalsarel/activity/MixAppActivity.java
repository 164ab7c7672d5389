/*
 * Base activity that hosts a game page in a WebView behind a splash overlay with a growing
 * progress bar. onCreate sets up the views, a per-vsync frame callback and the WebView, which
 * exposes the subclass's SdkHelperBase to script as "SdkHelper". It also registers a connectivity
 * receiver that passes network changes to the page as JS events. Each frame, onUpdate moves
 * progress forward by 1/progressFrames and redraws the bar as a scaled bitmap. The splash is
 * removed only when progress reaches 1 and onGameInited has also been called, in either order.
 */
package com.zalsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsarel.SdkHelperBase;
import com.zalsarel.activity.receiver.NetworkChangeReceiver;
import com.zalsarel.activity.service.ScreenWakeUpService;
import com.zalsarel.activity.webview.MixWebClient;
import com.zalsarel.base.R;
import com.zalsarel.utils.UIUtil;

public abstract class MixAppActivity extends Activity {
    protected WebView webView;
    private NetworkChangeReceiver networkChangeReceiver;
    private ImageView progressImageView;
    private Bitmap progressOriginalBitmap;
    private Bitmap progressLastBitmap;
    private String gameUrl;
    /**
     * Time of the previous vsync. Because it starts at 0, the first delta passed to onUpdate
     * equals the frame timestamp itself. After a pause, the delta covers the paused time.
     */
    private long lastFrameTimeNanos = 0;
    private boolean gameInited = false;
    protected int splashBgId = R.drawable.splash_bg;
    protected int splashProgressBarId = R.drawable.splash_progress_bar;
    protected int splashProgressBarBgId = R.drawable.splash_progress_bar_bg;
    /**
     * Frames the bar takes to fill, since each frame adds 1/progressFrames. At the default 60 that
     * is 60 drawing frames plus one first frame that only loads the bitmap.
     */
    protected double progressFrames = 60d;
    /**
     * Read in initWebView, so a subclass must set it before calling super.onCreate.
     */
    protected boolean isDebuggable = false;
    /**
     * Splash fraction from 0 to 1. Frames move it forward, and onGameInited raises it to at least
     * 0.95.
     */
    private double progress = 0.0;
    private Choreographer.FrameCallback frameCallback;

    // region 生命周期，视图初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance skips all setup, so webView, frameCallback and networkChangeReceiver
        // stay null; onResume, onPause and onDestroy check for null for this case.
        if (!this.isTaskRoot()) {
            return;
        }
        // 初始化UI框架
        UIUtil.hideSystemUI(this, false);
        startService(new Intent(this, ScreenWakeUpService.class));
        // The layout must be set first, because setSplashView, initWebView and initSplash look up
        // views inside it.
        setContentView(R.layout.layout_mixapp);
        setSplashView(R.layout.layout_splash);
        // frameCallback must exist before onResume, which posts it only when it is non-null.
        initFrameCallback();
        initWebView();
        initSplash();
        initNetworkChangeReceiver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the system bars again each time the window regains focus.
            UIUtil.hideSystemUI(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    private void initNetworkChangeReceiver() {
        // Listens for CONNECTIVITY_ACTION. On each broadcast it shows a toast and emits
        // onNetworkStatusChange with true or false. The optional chaining makes the script do
        // nothing if the page has no App.Utils.EventManager.
        networkChangeReceiver = new NetworkChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isNetworkAvailable(context)) {
                    Toast.makeText(context, "网络已连接", Toast.LENGTH_SHORT).show();
                    getSdkHelperImpl().evalJS("App?.Utils?.EventManager?.emit?.('onNetworkStatusChange', true);");
                } else {
                    Toast.makeText(context, "网络已断开", Toast.LENGTH_SHORT).show();
                    getSdkHelperImpl().evalJS("App?.Utils?.EventManager?.emit?.('onNetworkStatusChange', false);");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void setSplashView(int layoutId) {
        FrameLayout layout = findViewById(R.id.splash);
        View.inflate(this, layoutId, layout);
    }

    private void initFrameCallback() {
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // 计算时间差
                long diff = frameTimeNanos - lastFrameTimeNanos;
                // The delta is in nanoseconds and is passed on as milliseconds, e.g. 16,666,667 ns
                // becomes about 16.67 ms. The callback re-posts itself because a Choreographer
                // post fires only once.
                lastFrameTimeNanos = frameTimeNanos;
                // 传递时间差
                onUpdate(diff / 1000000d);
                // 继续监听vsync信号
                Choreographer.getInstance().postFrameCallback(this);
            }
        };
    }

    private void initWebView() {
        // This is a static setting, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(isDebuggable);
        webView = findViewById(R.id.webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets a page loaded from a file URL, such as the default asset index, load other local
        // files and make cross-origin requests.
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(this.getCacheDir().getPath() + "web-cache");
        // The client reads gameUrl through getRemoteURL; it is null until loadMixGame is called.
        webView.setWebViewClient(new MixWebClient(this) {
            @Override
            public String getRemoteURL() {
                return gameUrl;
            }
        });

        // The helper is initialised before it is exposed, and only its @JavascriptInterface
        // methods can be called from page script.
        SdkHelperBase sdkHelper = getSdkHelperImpl();
        sdkHelper.init(this);
        webView.addJavascriptInterface(sdkHelper, "SdkHelper");
    }

    private void initSplash() {
        // region 调整画面
        FrameLayout progressLayout = findViewById(R.id.splash_progress);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Lifts the progress bar by one eighth of the screen height, e.g. 1920 px gives a 240 px
        // margin.
        layoutParam.bottomMargin = (int) (displayMetrics.heightPixels * 0.125);
        progressLayout.setLayoutParams(layoutParam);

        adaptImage(R.id.splash_bg, this.splashBgId, 1);
        adaptImage(R.id.splash_progress_bar, splashProgressBarId, 0);
        adaptImage(R.id.splash_progress_bar_bg, splashProgressBarBgId, 1);
        View splash = findViewById(R.id.splash);
        splash.setVisibility(View.VISIBLE);
        // endregion
    }

    /**
     * Decodes the image now but scales it in a posted runnable, after the view has been measured.
     * zoom goes to UIUtil.scaleBitmap. The bar gets 0, the same argument updateProgress later sets
     * to the current progress.
     */
    private void adaptImage(int id, int fileId, float zoom) {
        ImageView imageView = findViewById(id);
        Bitmap original = BitmapFactory.decodeResource(this.getResources(), fileId);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                int oWidth = original.getWidth();
                int oHeight = original.getHeight();
                float widthRatio = (float) width / oWidth;
                float heightRatio = (float) height / oHeight;
                // Uses the smaller ratio so the image fits inside the view, e.g. a 1080x1600 view
                // and a 720x1280 image give 1.5 and 1.25, so 1.25 is used.
                float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
                Bitmap newBmp = UIUtil.scaleBitmap(original, ratio, zoom);
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
                imageView.setImageBitmap(newBmp);
                // The original is not used again after scaling.
                original.recycle();
            }
        });
    }
    // endregion

    // region 帧更新
    @Override
    protected void onResume() {
        super.onResume();
        if (this.frameCallback != null) {
            // Posting on resume and removing on pause stops progress from moving while the
            // activity is in the background.
            Choreographer.getInstance().postFrameCallback(this.frameCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(this.frameCallback);
        }
    }

    /**
     * unity-like Update 回调
     *
     * @param deltaTime 毫秒
     */
    protected void onUpdate(double deltaTime) {
        // A subclass that overrides this must call super, or the progress bar never fills and the
        // splash never ends.
        this.updateProgress(deltaTime);
    }

    /**
     * The first call only looks up the bar view and decodes its bitmap. Later calls add one step,
     * clamp it at 1 and redraw. When progress reaches 1, the next call clears progressImageView
     * and calls checkSplashEnd once. Every call after that returns at once.
     */
    private void updateProgress(double deltaTime) {
        // region 进度更新
        if (progress >= 1) {
            if (progressImageView != null) {
                progressImageView = null;
                checkSplashEnd();
            }
            return;
        }
        if (progressImageView == null) {
            progressImageView = findViewById(R.id.splash_progress_bar);
            progressOriginalBitmap = BitmapFactory.decodeResource(this.getResources(), this.splashProgressBarId);
        } else {
            // e.g. with progressFrames 60, each frame adds about 0.0167.
            progress = progress + 1 / progressFrames;
            if (progress > 1) {
                progress = 1;
            }
            int width = progressImageView.getMeasuredWidth();
            int height = progressImageView.getMeasuredHeight();
            int oWidth = progressOriginalBitmap.getWidth();
            int oHeight = progressOriginalBitmap.getHeight();
            float widthRatio = (float) width / oWidth;
            float heightRatio = (float) height / oHeight;
            float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
            Bitmap newBmp = UIUtil.scaleBitmap(progressOriginalBitmap, ratio, (float) progress);
            progressImageView.setImageBitmap(null);
            progressImageView.setImageBitmap(newBmp);
            // The previous scaled bitmap is recycled only after the view holds the new one, so at
            // most one scaled copy stays alive.
            if (progressLastBitmap != null) {
                progressLastBitmap.recycle();
            }
            progressLastBitmap = newBmp;
        }
        // endregion
    }

    /**
     * Called from both updateProgress and onGameInited, so whichever condition is met last removes
     * the splash. It frees both progress bitmaps and empties the splash frame.
     */
    private void checkSplashEnd() {
        // 更新进度且进度和js初始化完就移除进度画面
        if (gameInited && progress >= 1) {
            if (progressOriginalBitmap != null) {
                progressOriginalBitmap.recycle();
            }
            if (progressLastBitmap != null) {
                progressLastBitmap.recycle();
            }
            progressOriginalBitmap = null;
            progressLastBitmap = null;
            FrameLayout splash = findViewById(R.id.splash);
            splash.removeAllViews();
            splash.setVisibility(View.INVISIBLE);
            System.gc();
        }
    }
    // endregion

    // region 外部接口

    protected void loadMixGame() {
        // Default page is the bundled web-mobile index under the app assets.
        loadMixGame("file:android_asset/web-mobile/index.html");
    }

    protected void loadMixGame(String url) {
        // Stored before loading so the web client's getRemoteURL sees the same URL.
        this.gameUrl = url;
        webView.loadUrl(gameUrl);
    }

    public void onGameInited() {
        gameInited = true;
        // e.g. at 0.3 the bar jumps to 0.95, so the last 0.05 takes about three more frames at 60
        // frames.
        if (progress < 0.95) {
            progress = 0.95;
        }
        checkSplashEnd();
    }

    /**
     * Runs on the UI thread, where the WebView must be used, so any thread may call it. callback
     * may be null.
     */
    public void evalJs(final String script, final ValueCallback callback) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, callback);
            }
        });
    }

    /**
     * Called once in initWebView and again on every network broadcast.
     */
    protected abstract SdkHelperBase getSdkHelperImpl();

    // endregion
}
