/*
 * Compares b's weight against a's, which reverses the natural order: with a at 5 and b at 2 the
 * result is negative, so 5 sorts first.
 */
package app.ads.cache

import com.example.ad_lib.sdk.bean.PromotionBean

/**
 * Highest weight first.
 */
class PromotionComparator : Comparator<PromotionBean> {
    override fun compare(a: PromotionBean, b: PromotionBean): Int = b.weight.compareTo(a.weight)
}
