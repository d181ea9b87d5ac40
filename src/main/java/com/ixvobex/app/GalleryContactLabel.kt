/*
 * Builds a contact button's label from a marker chosen by the contact's kind followed by its name
 * in Bolt colour, and is invoked with the button's RowScope.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.ixvobex_core.ContactEntry

internal class GalleryContactLabel(val c: ContactEntry) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Same prefix rule as the people list: only kind "device" gets the first marker.
        Text((if (c.kind == "device") "\uD83D\uDCBB " else "\uD83D\uDC64 ") + c.name, color = Bolt)
    }
}
