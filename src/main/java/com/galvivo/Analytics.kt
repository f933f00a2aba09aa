/*
 * Value holders that a caller hands to each analytics provider. One is for revenue from an in-app
 * purchase and the other is for revenue from an ad.
 */
package com.galvivo

object Analytics {
    class AnalyticsRevenue(
        val pid: String?,
        val refId: String?,
        val title: String,
        val currency: String,
        val revenue: Double,
        val priceDouble: Double,
        val itemCount: Int
    )

    /**
     * Ad revenue has no product id and no item count.
     */
    class AnalyticsAdRevenue(
        val adPlatform: String,
        val adUnitId: String,
        val adType: String,
        val adPlacement: String,
        val currency: String,
        val revenue: Double
    )
}
