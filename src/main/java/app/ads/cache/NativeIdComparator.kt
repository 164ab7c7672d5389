/*
 * Compares b's floorPrice against a's, which reverses the natural order: with a at 2.5 and b at
 * 1.0 the result is negative, so 2.5 sorts first.
 */
package app.ads.cache

import com.example.ad_lib.sdk.bean.NativeIdBean

/**
 * Highest floorPrice first.
 */
class NativeIdComparator : Comparator<NativeIdBean> {
    override fun compare(a: NativeIdBean, b: NativeIdBean): Int = b.floorPrice.compareTo(a.floorPrice)
}
