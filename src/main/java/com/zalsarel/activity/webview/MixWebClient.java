/*
 * WebView client that reloads the game page three seconds after its main-frame load fails;
 * subclasses supply the URL.
 */
package com.zalsarel.activity.webview;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class MixWebClient extends WebViewClient {
    private static final long RELOAD_DELAY = 3000;
    protected Activity activity;

    public MixWebClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return the game url
     */
    public abstract String getRemoteURL();

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors from sub-resources such as images are ignored. Each main-frame failure schedules
        // one more reload, so a page that keeps failing is retried every 3 s.
        if (request.isForMainFrame()) {
            // the game page failed to load: try the game url again
            view.postDelayed(() -> view.loadUrl(getRemoteURL()), RELOAD_DELAY);
        }
    }
}
