/*
 * Binds one contact to the picker's scope, list, model, context and state holders as a no-argument
 * function, so a click can run without passing anything.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.ixvobex_core.ContactEntry

// Runs the contact picker's click handler for one contact.
class GalleryContactClickAction(
    val contact: ContactEntry,
    val scope: CoroutineScope,
    val list: List<*>,
    val model: MainViewModel,
    val dups: MutableState<*>,
    val selected: MutableState<*>,
    val sendPicker: MutableState<*>,
    val context: Context,
) : () -> Any? {
    override fun invoke(): Any? {
        // Every captured value is passed through unchanged, and whatever onContactSelected returns
        // becomes this call's result.
        return GalleryContactPickerContent.onContactSelected(contact, scope, list, model, dups, selected, sendPicker, context)
    }
}
