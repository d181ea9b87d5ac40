package com.ixvobex.app

// Default content type function: no content type for any item.
object NullGridContentType : Function1<Any?, Any?> {
    /**
     * Returning null gives every item of the grid the same content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
