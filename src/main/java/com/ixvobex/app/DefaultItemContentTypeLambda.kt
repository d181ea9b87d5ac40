package com.ixvobex.app

/**
 * Gives a null content type for every photo, so all photos share one type.
 */
class DefaultItemContentTypeLambda : Function1<Photo, Any?> {
    override fun invoke(item: Photo): Any? {
        return null
    }
}
