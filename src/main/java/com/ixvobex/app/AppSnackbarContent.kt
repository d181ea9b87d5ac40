/*
 * Hosts snackbars above the keyboard inset, adding 96 dp of bottom padding while the person view
 * is open and none otherwise.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AppSnackbarContent(snackbar: SnackbarHostState, personOpen: MutableState<Boolean>) {
SnackbarHost(snackbar, modifier = Modifier.imePadding().padding(bottom = if (personOpen.value) 96.dp else 0.dp))
}
