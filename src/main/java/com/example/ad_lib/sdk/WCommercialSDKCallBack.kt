package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

interface WCommercialSDKCallBack {
    /**
     * Online config callback.
     * @param isSuccess whether the config request succeeded
     * @param configJsonStr config json
     */
    fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?)

    /**
     * get firebase FCM token
     * @param isSuccess is successful.
     * @param token token response when the request is successful.
     * @param errorMsg error response when the request fails.
     */
    fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?)

    /**
     * Facebook login success.
     * @param msg facebook info
     */
    fun onFbSuccess(msg: FaceBookInfo)

    /**
     * Facebook login failure information.
     * @param msg Error message
     */
    fun onFbError(msg: String?)

    /**
     * Facebook login cancelled.
     */
    fun onFbCancel()

    /**
     * Share result callback.
     * @param isSuccess Share success or not
     * @param errorMsg error msg
     */
    fun onShareCallBack(isSuccess: Boolean, errorMsg: String?)

    /**
     * Review trigger failure callback.
     * @param errorMsg error msg
     */
    fun onReviewTriggerFail(errorMsg: String)

    fun onAdjustCallBack(isSuccess: Boolean) {}

    /**
     * reward video shown.
     * @param actualAdType ad type
     */
    fun onRewardVideoShow(actualAdType: Int = 1)

    /**
     * reward video show failed.
     * @param msg result description
     * @param actualAdType ad type
     */
    fun onRewardVideoShowFail(msg: String?, actualAdType: Int = 1)

    /**
     * reward video finished.
     * @param actualAdType ad type
     */
    fun onRewardVideoFinish(actualAdType: Int = 1)

    /**
     * reward video closed.
     * @param actualAdType ad type
     */
    fun onRewardVideoClose(actualAdType: Int = 1)

    /**
     * interstitial ad shown.
     * @param actualAdType ad type
     */
    fun onInterstitialShow(actualAdType: Int = 2)

    /**
     * interstitial ad show failed.
     * @param msg description
     * @param actualAdType ad type
     */
    fun onInterstitialShowFail(msg: String?, actualAdType: Int = 2)

    /**
     * interstitial ad closed.
     * @param actualAdType ad type
     */
    fun onInterstitialClose(actualAdType: Int = 2)

    /** banner ad show. */
    fun onBannerShow()

    /**
     * banner ad show failed.
     * @param msg result description
     */
    fun onBannerShowFail(msg: String?)

    /** banner ad is removed. */
    fun onBannerRemoved()

    /** card ad show. */
    fun onCardAdShow()

    /**
     * card ad show failed.
     * @param msg error information.
     */
    fun onCardAdShowFail(msg: String?)

    /** card ad is removed. */
    fun onCardAdRemoved()

    fun onProductsFetched(productList: MutableList<ProductInfo>)

    fun onPurchaseSuccess(purchases: PurchaseInfo)

    fun onPurchaseFail(
        productId: String,
        errorCode: Int,
        errorTypeName: String,
        errorMsg: String
    )

    fun onPurchasedProductsFetched(productType: ProductType, purchases: MutableList<PurchaseInfo>)
}
