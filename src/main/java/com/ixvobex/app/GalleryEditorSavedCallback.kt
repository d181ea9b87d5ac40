/*
 * Adapts an untyped two-argument callback to handleEditorSaved, so the editor and collage screens
 * can report a saved path and send flag against the screen's four shared states.
 */
package com.ixvobex.app

import androidx.compose.runtime.MutableState

// Passes an editor's saved path and send flag on to the gallery screen handler.
class GalleryEditorSavedCallback(
    val model: MainViewModel,
    val editUri: MutableState<*>,
    val collage: MutableState<*>,
    val sendPath: MutableState<*>,
    val saved: MutableState<*>,
) : (Any?, Any?) -> Any? {
    override fun invoke(path: Any?, send: Any?): Any? {
        // Both casts throw ClassCastException unless the first argument is a String and the second
        // a Boolean.
        return handleEditorSaved(model, editUri, collage, sendPath, saved, path as String, send as Boolean)
    }
}
