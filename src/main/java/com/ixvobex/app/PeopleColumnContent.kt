/*
 * Renders a column of send buttons, one per contact in people, each passing the shared items,
 * selected and sendPicker states together with that contact's deviceId to sendSelected when
 * tapped. An empty list shows a hint line instead of buttons.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import uniffi.ixvobex_core.ContactEntry

/**
 * The state holders are kept as references, so a tap hands sendSelected the same instances the
 * caller reads and writes.
 */
internal class FmPeopleColumnContent(
    private val people: List<ContactEntry>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val model: MainViewModel,
    private val items: MutableState<List<FmItem>>,
    private val selected: MutableState<Set<String>>,
    private val sendPicker: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
        ) {
            // Buttons follow the list order, and duplicate entries give duplicate buttons.
            people.forEach { p ->
                TextButton(onClick = {
                    sendSelected(scope, model, items, selected, sendPicker, context, p.deviceId)
                }) {
                    PersonLabel(p)
                }
            }
            if (people.isEmpty()) {
                Text("No people yet — add one from People.", color = Muted)
            }
        }
    }
}

/** A contact's name on its send button, marked as a device or a person. */
@Composable
private fun PersonLabel(p: ContactEntry) = Text((if (p.kind == "device") "💻 " else "👤 ") + p.name, color = bolt)
