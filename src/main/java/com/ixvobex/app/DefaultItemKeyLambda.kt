package com.ixvobex.app

/**
 * Gives a null key for every photo, so the grid keys items by position.
 */
class DefaultItemKeyLambda : Function1<Photo, Any?> {
    override fun invoke(item: Photo): Any? {
        return null
    }
}
