package com.ixvobex.app

// Default content type for list items: none.
object ItemsDefaultContentType : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
