/*
 * Declares one operation, destroy, with no arguments and no result.
 */
package uniffi.ixvobex_core

interface Disposable {
    fun destroy()
}
