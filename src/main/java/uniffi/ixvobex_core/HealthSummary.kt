/*
 * Mutable holder pairing unsigned file and byte totals with category, largest-entry and duplicate
 * lists.
 */
package uniffi.ixvobex_core

data class HealthSummary (
    var `totalFiles`: kotlin.ULong, 
    var `totalBytes`: kotlin.ULong, 
    var `breakdown`: List<HealthCat>, 
    var `largest`: List<FmEntry>, 
    var `duplicates`: List<HealthDup>, 
    var `dupWasted`: kotlin.ULong
) {
    companion object
}
