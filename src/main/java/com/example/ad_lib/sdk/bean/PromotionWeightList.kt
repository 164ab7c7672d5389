package com.example.ad_lib.sdk.bean

/**
 * Gson type of a config list of [value, id] pairs.
 */
class PromotionWeightList : ArrayList<ArrayList<String>>()
