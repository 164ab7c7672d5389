/*
 * Implements the loader's AdCallback for one ad id, turning each lifecycle callback into an
 * AdLoadManager.dispatchToSource event. For show, shown, close and show-fail events it also calls
 * the static AdManager.callback and AdManager.dismissLoadingAsync. The codeId passed by the loader
 * selects the branch: it is compared against decoded constants in a fixed order, and only the
 * first match acts. Load events pass adId as both key arguments, while show, click and close
 * events key the dispatch by codeId. AdManager.callback is shared static state and is null-checked
 * before each use.
 */
package ad.core;

import ad.loader.AdCallback;
import ad.loader.AdSession;

import app.util.AdEventType;

import strings.StringDecoder;

// Forwards ad lifecycle events to AdLoadManager and to the SDK callback held by AdManager.
public final class AdEventReporter implements AdCallback {

    /**
     * Fixed at construction; passed as the second dispatch argument on every event and mapped by
     * SourceKeys.sourceIndex to the index reported to the SDK callback.
     */
    public final String adId;

    public AdEventReporter(String adId) {
        this.adId = adId;
    }

    @Override
    public final void onLoadStarted() {
        AdLoadManager.dispatchToSource(adId, adId, AdEventType.LOAD);
    }

    @Override
    public final void onLoaded(AdSession session, Float eCPM) {
        // The session argument is not used; only eCPM travels with the PRICE event.
        AdLoadManager.dispatchToSource(adId, adId, AdEventType.PRICE, eCPM);
    }

    @Override
    public final void onLoadFailed(Integer errCode, String errMsg, Float eCPM) {
        // A failure is reported as two events, ERROR then REVENUE, each carrying the same eCPM,
        // code and message.
        AdLoadManager.dispatchToSource(adId, adId, AdEventType.ERROR, eCPM, errCode, errMsg);
        AdLoadManager.dispatchToSource(adId, adId, AdEventType.REVENUE, eCPM, errCode, errMsg);
    }

    @Override
    public final void onShowFailed(Integer errCode, String errMsg, String codeId) {
        // Dispatch happens before the null check, so a null codeId is still reported, with a zero
        // eCPM; only the callback and loading-dismissal branches are skipped.
        AdLoadManager.dispatchToSource(codeId, adId, AdEventType.SHOW_FAIL, 0f, errCode, errMsg);

        if (codeId == null) {
            return;
        }
        // Branches are tested top to bottom and at most one runs; the second branch only dismisses
        // the loading UI, and the fourth only notifies the banner callback without dismissing.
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
    public final void onImpression(String codeId) {
        AdLoadManager.dispatchToSource(codeId, adId, AdEventType.SHOW);
    }

    @Override
    public final void onShown(String codeId) {
        // Unlike onShowFailed and onClosed, a null codeId returns before any dispatch, so no SHOWN
        // event is sent.
        if (codeId == null) {
            return;
        }
        if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onInterstitialShow(SourceKeys.sourceIndex(adId));
            }
            AdLoadManager.dispatchToSource(codeId, adId, AdEventType.SHOWN);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            AdLoadManager.dispatchToSource(codeId, adId, AdEventType.SHOWN);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onRewardVideoShow(SourceKeys.sourceIndex(adId));
            }
            AdLoadManager.dispatchToSource(codeId, adId, AdEventType.SHOWN);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            AdLoadManager.dispatchToSource(codeId, adId, AdEventType.SHOWN);
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            // This branch notifies the callback and dismisses loading, but unlike the four
            // branches above it sends no SHOWN event.
            if (AdManager.callback != null) {
                AdManager.callback.onBannerShow();
            }
            AdManager.dismissLoadingAsync();
        }
    }

    @Override
    public final void onClosed(boolean isRewardVideoCompleted, String codeId) {
        // CLOSE is dispatched on every call, including a null codeId; codes matching neither
        // branch below get only this event.
        AdLoadManager.dispatchToSource(codeId, adId, AdEventType.CLOSE);

        if (codeId == null) {
            return;
        }
        if (codeId.equals(StringDecoder.decode("", ""))) {
            if (AdManager.callback != null) {
                AdManager.callback.onInterstitialClose(SourceKeys.sourceIndex(adId));
            }
            AdManager.dismissLoadingAsync();
        } else if (codeId.equals(StringDecoder.decode("", ""))) {
            // The completion flag picks exactly one callback: finish when the reward video played
            // through, close otherwise, never both.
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
    public final void onClicked(String codeId) {
        AdLoadManager.dispatchToSource(codeId, adId, AdEventType.CLICK);
    }
}
