package com.ixvobex.app

// Default content type for list items: none.
object ItemsDefaultKey : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = null }
