/*
 * Value type holding three unsigned counts, compared by value.
 */
package uniffi.ixvobex_core

/**
 * Counts from refreshing the linked devices.
 */
data class DeviceRefresh (
    var `total`: kotlin.UInt,
    var `reachable`: kotlin.UInt,
    var `updated`: kotlin.UInt
) {
    companion object
}
