/*
 * Stand-in for Singular's ad revenue record: holds what it was given, shown by toString.
 */
package com.singular.sdk

class SingularAdData(private val platform: String, private val currency: String, private val revenue: Double) {
    private var adUnitId: String? = null
    private var adType: String? = null
    private var placement: String? = null

    fun withAdUnitId(id: String) = apply { adUnitId = id }

    fun withAdType(type: String) = apply { adType = type }

    fun withAdPlacementName(name: String) = apply { placement = name }

    override fun toString() =
        "platform=$platform currency=$currency revenue=$revenue unit=$adUnitId type=$adType placement=$placement"
}
