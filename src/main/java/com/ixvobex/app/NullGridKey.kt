package com.ixvobex.app

// Default key function: no explicit key for any item.
object NullGridKey : Function1<Any?, Any?> {
    /**
     * Returning null lets the lazy grid fall back to position-based keys.
     */
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
