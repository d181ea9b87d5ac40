package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState

/** Opens a file in the matching app, or the in-app viewer for images; toasts if opening fails. */
internal class OpenItemAction(
    private val item: FmItem,
    private val previewItem: MutableState<FmItem?>,
    private val context: Context,
    private val vm: MainViewModel
) : () -> Unit {
    override fun invoke() = openItem()

    private fun openItem() {
        if (item.kind == "image") {
            // Images never go to another app. Setting previewItem opens the in-app viewer.
            previewItem.value = item
        } else {
            // Any exception from openExternal is caught and shown as a toast naming the file.
            runCatching { openExternal(context, item) }
                .onFailure { vm.toast("No app can open ${item.name}") }
        }
    }
}
