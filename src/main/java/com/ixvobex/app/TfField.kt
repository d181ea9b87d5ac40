package com.ixvobex.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The app's one-line text field, full width, with a muted placeholder. */
@Composable
fun TfField(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) =
    OutlinedTextField(value, onValueChange, modifier.fillMaxWidth(), singleLine = true, placeholder = { Text(placeholder, color = muted) })
