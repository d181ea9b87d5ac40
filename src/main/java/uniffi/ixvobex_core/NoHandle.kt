/*
 * Stateless singleton with no fields, meaningful only by its identity.
 */
package uniffi.ixvobex_core

object NoHandle
