/*
 * Lays out the gallery's send-to-contact dialog body, which the screen composes while its
 * sendPicker state is true. Each contact button builds a GalleryContactClickAction from the same
 * captured photos, scope, context and the three shared states, then runs it at once. The
 * companion's onContactSelected accepts untyped list and state arguments, casts them and forwards
 * to sendSelected, so the actual send, the clearing of the picker flag and the selection reset all
 * happen in GalleryScreen's helpers.
 */
package com.ixvobex.app

import android.content.Context

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import uniffi.ixvobex_core.ContactEntry

/** Send picker: one button per saved contact, sending the selection to that contact's device. */
class GalleryContactPickerContent(
    private val people: List<ContactEntry>,
    private val scope: CoroutineScope,
    private val shown: List<Photo>,
    private val context: Context,
    private val model: MainViewModel,
    private val dupsDelegate: MutableState<List<List<Photo>>?>,
    private val selectedDelegate: MutableState<Set<Long>>,
    private val sendPickerDelegate: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        Column {
            // Each button sends the current selection to that contact's deviceId; the selection,
            // duplicate groups and picker flag are handed to sendSelected, which may update them.
            for (p in people) TextButton(onClick = {
                GalleryContactClickAction(
                    p, scope, shown, model, dupsDelegate, selectedDelegate,
                    sendPickerDelegate, context
                )()
            }) { GalleryContactLabel(p)(this) }
            // Shown only when there are no contacts, so the picker never appears blank.
            if (people.isEmpty()) Text("No people yet — add one from People.", color = muted)
        }
    }

    companion object {
        /**
         * The casts are unchecked, so a list or state holding the wrong element type only fails
         * later, when sendSelected reads its values; the contact contributes nothing but its
         * deviceId.
         */
        @Suppress("UNCHECKED_CAST")
        fun onContactSelected(contact: ContactEntry, scope: CoroutineScope, list: List<*>, model: MainViewModel, dups: MutableState<*>, selected: MutableState<*>, sendPicker: MutableState<*>, context: Context) =
            sendSelected(scope, list as List<Photo>, model, dups as MutableState<List<List<Photo>>?>, selected as MutableState<Set<Long>>, sendPicker as MutableState<Boolean>, context, contact.deviceId)
    }
}
