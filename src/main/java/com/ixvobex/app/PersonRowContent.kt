/*
 * Draws one person's row: a round avatar, then the name over a single status line, then a trailing
 * chevron. PersonRowContent picks the status text from the in-progress transfer, the latest
 * finished one, the contact kind and the device count, in that order, while PersonAvatar fills the
 * circle. The middle column takes all the width left over, so the chevron sits at the row's end.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.HistoryEntry

/** Content for a person row inside a card. */
@Composable
internal fun PersonRowContent(
    p: ContactEntry,
    current: HistoryEntry?,
    latest: HistoryEntry?,
    devIds: Set<String>,
) {
    Row(
        modifier = Modifier.padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 50 percent corner radius on a 44dp square makes the avatar a full circle.
        Surface(
            modifier = Modifier.size(44.dp),
            shape = RoundedCornerShape(50),
            color = navy3,
        ) { PersonAvatar(p) }
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(p.name, color = textC, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // The first matching branch wins: with both current and latest set, a current sending
            // report.pdf shows "Sending report.pdf". Any direction other than "send" reads as
            // receiving.
            Text(
                when {
                    current != null ->
                        (if (current.direction == "send") "Sending " else "Receiving ") + current.fileName
                    latest != null ->
                        (if (latest.direction == "send") "Sent " else "Received ") + latest.fileName
                    p.kind == "device" -> "Your device"
                    // Only more than one id adds a count: three ids give "3 devices · No transfers
                    // yet", while zero or one fall through to the plain text.
                    devIds.size > 1 -> "${devIds.size} devices \u00B7 No transfers yet"
                    else -> "No transfers yet"
                },
                color = if (current != null) bolt else muted,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Icon(
            imageVector = Icons.Filled.ChevronRight,
            contentDescription = null,
            tint = muted,
        )
    }
}

/** Inside the row's circle: a laptop for one of this user's devices, else the name's initial. */
@Composable
internal fun PersonAvatar(p: ContactEntry) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // An empty name gives an empty string from take(1), which leaves the circle blank.
        Text(if (p.kind == "device") "\uD83D\uDCBB" else p.name.take(1).uppercase(), color = textC, fontSize = 18.sp)
    }
}
