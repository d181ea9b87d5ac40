/*
 * Exception type carrying only a message string, with no cause attached.
 */
package uniffi.ixvobex_core

class InternalException(message: String) : kotlin.Exception(message)
