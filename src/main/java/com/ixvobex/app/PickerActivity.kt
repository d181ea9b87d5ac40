package com.ixvobex.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.remember

/**
 * Picker surface for other apps: shows the picker UI and returns the picked
 * items' URIs with read permission granted, or a cancelled result.
 */
class PickerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialise the core before any UI.
        IxvoBex.init(applicationContext)
        val multi = intent?.getBooleanExtra(
            Intent.EXTRA_ALLOW_MULTIPLE, false) ?: false
        // Kinds requested by the caller's intent.
        val wanted = requestedKinds(intent)
        setContent {
            // Follow the app's theme.
            val palette = tfPalette(storedTheme(this@PickerActivity))
            applyTfPalette(palette)
            MaterialTheme(colorScheme = tfColorScheme(palette)) {
                // Keyed on the activity, so PickerUI gets the same callback instances across
                // recompositions.
                val onCancel = remember(this@PickerActivity) { {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    Unit
                } }
                val onPicked = remember(this@PickerActivity) { { items: List<PickItem> ->
                    returnPicked(items)
                    Unit
                } }
                PickerUI(multi, wanted, onCancel = onCancel, onPick = onPicked)
            }
        }
    }

    private fun returnPicked(items: List<PickItem>) {
        // An empty pick is reported as a cancel, never as OK without URIs.
        if (items.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val result = Intent()
        // One item goes in data. Several go in ClipData, seeded with the first URI and extended
        // with the rest; for example, 3 items give a clip of 3 URIs and leave data unset.
        if (items.size == 1) {
            result.data = items[0].uri
        } else {
            val clip = ClipData.newUri(
                contentResolver, "IxvoBex", items[0].uri)
            for (i in 1 until items.size) {
                clip.addItem(ClipData.Item(items[i].uri))
            }
            result.clipData = clip
        }
        // The read grant covers the URIs in data and in clipData alike.
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
