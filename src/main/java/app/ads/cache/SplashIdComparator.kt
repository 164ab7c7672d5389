/*
 * Swapping the operands sorts splash ids from highest floorPrice down, so of floors 1.0 and 3.0,
 * 3.0 comes first.
 */
package app.ads.cache

import com.example.ad_lib.sdk.bean.SplashIdBean

/**
 * Highest floorPrice first.
 */
class SplashIdComparator : Comparator<SplashIdBean> {
    override fun compare(a: SplashIdBean, b: SplashIdBean): Int = b.floorPrice.compareTo(a.floorPrice)
}
