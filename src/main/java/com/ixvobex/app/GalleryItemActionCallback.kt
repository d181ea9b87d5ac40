package com.ixvobex.app

import androidx.compose.runtime.MutableState

// Passes an item's path and flag on to the gallery screen handler.
class GalleryItemActionCallback(
    val model: MainViewModel,
    val state: MutableState<*>,
    val state1: MutableState<*>,
    val state2: MutableState<*>,
    val state3: MutableState<*>,
) : (Any?, Any?) -> Any? {
    override fun invoke(o: Any?, o1: Any?): Any? {
        // Both casts throw ClassCastException unless the first argument is a String and the second
        // a Boolean.
        return handleItemAction(model, state, state1, state2, state3, o as String, o1 as Boolean)
    }
}
