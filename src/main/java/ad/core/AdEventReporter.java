package ad.core;

import ad.loader.AdCallback;
import ad.loader.AdSession;

import app.util.AdEventType;

import strings.StringDecoder;

// Forwards ad lifecycle events to AdLoadManager and to the SDK callback held by AdManager.
public final class AdEventReporter implements AdCallback {

    public final String adId;

    public AdEventReporter(String adId) {
        this.adId = adId;
    }

    @Override
    public final void reportLoad() {
        AdLoadManager.loadWithDefaults(adId, adId, AdEventType.LOAD, null, null, null, 56);
    }

    @Override
    public final void reportPrice(AdSession session, Float eCPM) {
        AdLoadManager.loadWithDefaults(adId, adId, AdEventType.PRICE, eCPM, null, null, 48);
    }

    @Override
    public final void reportFailWithPrice(Integer errCode, String errMsg, Float eCPM) {
        AdLoadManager.dispatchToSource(adId, adId, AdEventType.PRICE_FAIL, eCPM, errCode, errMsg);
        AdLoadManager.dispatchToSource(adId, adId, AdEventType.PRICE_FAIL_DETAIL, eCPM, errCode, errMsg);
    }

    @Override
    public final void reportFail(Integer errCode, String errMsg, String codeId) {
        AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.FAIL, null, errCode, errMsg, 8);

        if (codeId == null) {
            return;
        }
        if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onInterstitialShowFail(errMsg,
                        SourceKeys.sourceIndex(adId));
            }
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onRewardVideoShowFail(errMsg,
                        SourceKeys.sourceIndex(adId));
            }
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onBannerShowFail(errMsg);
            }
        }
    }

    @Override
    public final void reportShow(String codeId) {
        AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.SHOW, null, null, null, 56);
    }

    @Override
    public final void dispatchEvent(String codeId) {
        if (codeId == null) {
            return;
        }
        if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onInterstitialShow(SourceKeys.sourceIndex(adId));
            }
            AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.SHOWN, null, null, null, 56);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.SHOWN, null, null, null, 56);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onRewardVideoShow(SourceKeys.sourceIndex(adId));
            }
            AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.SHOWN, null, null, null, 56);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.SHOWN, null, null, null, 56);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onBannerShow();
            }
            AdManager.dismissLoadingAsync();
        }
    }

    @Override
    public final void reportClose(boolean isRewardVideoCompleted, String codeId) {
        AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.CLOSE, null, null, null, 56);

        if (codeId == null) {
            return;
        }
        if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onInterstitialClose(SourceKeys.sourceIndex(adId));
            }
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            if (isRewardVideoCompleted) {
                if (AdManager.callback != null) {
                    AdManager.callback.onRewardVideoFinish(SourceKeys.sourceIndex(adId));
                }
            } else {
                if (AdManager.callback != null) {
                    AdManager.callback.onRewardVideoClose(SourceKeys.sourceIndex(adId));
                }
            }
            AdManager.dismissLoadingAsync();
        }
    }

    @Override
    public final void reportClick(String codeId) {
        AdLoadManager.loadWithDefaults(codeId, adId, AdEventType.CLICK, null, null, null, 56);
    }
}
