/*
 * Lists the navigation entries, each pairing a display label with a filled Material icon. Entry
 * order and ordinals follow declaration order, so moving a line changes both.
 */
package com.ixvobex.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.ui.graphics.vector.ImageVector

/** App navigation surfaces, each with its label and icon. */
enum class Tab(val label: String, val icon: ImageVector) {
    Contacts("People", Icons.Filled.People),
    /**
     * The shown label differs from the entry name, so code matching on Receive never sees this
     * text.
     */
    Receive("Advanced transfer", Icons.Filled.SwapHoriz),
    Photos("Photos", Icons.Filled.Photo),
    Files("File manager", Icons.Filled.Folder),
    /**
     * The label again differs from the entry name Devices.
     */
    Devices("Add device", Icons.Filled.Devices),
    Transfers("Transfers", Icons.Filled.SwapVert),
    Me("Me", Icons.Filled.AccountCircle),
    Settings("Settings", Icons.Filled.Settings),
    About("About", Icons.Filled.Info),
}
