package com.ixvobex.app

import androidx.compose.runtime.MutableState

/** Selects the album with this name. */
class AlbumSelectAction(
    private val name: String,
    private val albumDelegate: MutableState<String?>,
) : () -> Unit {
    /**
     * Being a () -> Unit, this can be passed directly as a click handler.
     */
    override fun invoke() {
        albumDelegate.value = name
    }
}
