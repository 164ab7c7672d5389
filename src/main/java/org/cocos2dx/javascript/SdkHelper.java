/*
 * Static holder for a lazily created SdkHelperImpl singleton and the activity it works with.
 * initAdSdk saves the activity in context, which SdkHelperImpl.evalJS casts to AppActivity. It
 * then initialises the impl with a WCommercialAdManager and ad params whose init does nothing.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.zalsarel.ads.BaseAdManager;
import com.zalsarel.ads.BaseAdParams;

public class SdkHelper {

    /**
     * {@link SdkHelperImpl}
     */
    protected static SdkHelperImpl _instance = null;

    /**
     * {@link AppActivity}
     */
    protected static Activity context;

    public static SdkHelperImpl getImpl() {
        // Created on first use with no locking.
        if (_instance == null) {
            _instance = new SdkHelperImpl();
        }
        return _instance;
    }

    public static void initAdSdk(Activity activity, BaseAdManager.SdkListener listener) {
        context = activity;
        BaseAdParams params = new BaseAdParams() {
            @Override
            protected void init() {
            }
        };
        getImpl().init(activity, new WCommercialAdManager(), params, listener);
    }
}
