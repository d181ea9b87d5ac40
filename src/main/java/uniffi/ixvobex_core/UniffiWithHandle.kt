package uniffi.ixvobex_core

/**
 * @suppress
 */
public object UniffiWithHandle
