package app.util

/**
 * Ad events reported to ThinkingTracker, in the order of its branches on the ordinal.
 */
enum class AdEventType {
    /** 0: a load started. */
    LOAD,

    /** 1: a load failed, with code and message. */
    ERROR,

    /** 2: loaded, with the price. */
    PRICE,

    /** 3: the price of a failed load. */
    REVENUE,

    /** 4: an impression. */
    SHOW,

    /** 5: shown, with the ad type. */
    SHOWN,

    /** 6: a show failed, with code and message. */
    SHOW_FAIL,

    /** 7: clicked, with the ad type. */
    CLICK,

    /** 8: closed, with the ad type. */
    CLOSE,

    /** 9: a show was requested, with the ad type. */
    REQUEST
}
