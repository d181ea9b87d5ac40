/*
 * Defines two colour palettes, picks one by theme name and keeps that name in private shared
 * preferences. It also exposes the current palette's colours as top-level getters. applyTfPalette
 * writes Compose state, so composables that read a getter recompose in the new colours.
 * tfColorScheme maps a palette onto a Material colour scheme. saveTheme only writes the
 * preference, so the caller must also apply the palette.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

private val night = TfPalette(
    navy = Color(0xFF070D16), navy2 = Color(0xFF0F1A2A), navy3 = Color(0xFF1C2D45),
    bolt = Color(0xFFFFC53D), text = Color(0xFFD9E5EA), muted = Color(0xFF9AA4AF), green = Color(0xFF3CE07A),
)
private val daylight = TfPalette(
    navy = Color(0xFFF3F5F9), navy2 = Color(0xFFFFFFFF), navy3 = Color(0xFFDCE5F2),
    bolt = Color(0xFFB26A00), text = Color(0xFF0F1722), muted = Color(0xFF5B6573), green = Color(0xFF1F9D67),
    daylight = true,
)

/** The palette for a theme name; anything but "daylight" is the dark default. */
fun tfPalette(name: String): TfPalette = if (name == "daylight") daylight else night

private fun prefs(context: Context) = context.getSharedPreferences("ixvobex", Context.MODE_PRIVATE)
/**
 * Gives "dark" when nothing has been saved yet.
 */
fun storedTheme(context: Context): String = prefs(context).getString("theme", "dark") ?: "dark"
/**
 * apply() writes the preference in the background and leaves the on-screen palette unchanged.
 */
fun saveTheme(context: Context, name: String) = prefs(context).edit().putString("theme", name).apply()

// The colours every screen reads; backed by state, so applying another palette recolours the app.
private var applied by mutableStateOf(night)
fun applyTfPalette(palette: TfPalette) { applied = palette }
val navy get() = applied.navy
val navy2 get() = applied.navy2
val navy3 get() = applied.navy3
val bolt get() = applied.bolt
val textC get() = applied.text
/**
 * Always the same colour as textC.
 */
val textS get() = applied.text
val muted get() = applied.muted
val green get() = applied.green
/**
 * The same red in both palettes.
 */
val bad = Color(0xFFFF6B7E)
// The same colours as some files spell them (distinct JVM names, as the getters would clash).
@get:JvmName("navyAlias") val Navy get() = navy
@get:JvmName("navy2Alias") val Navy2 get() = navy2
@get:JvmName("boltAlias") val Bolt get() = bolt
@get:JvmName("textCAlias") val TextC get() = textC
@get:JvmName("mutedAlias") val Muted get() = muted

/**
 * Starts from the light or dark Material defaults, chosen by the daylight flag, so the roles not
 * set here keep matching defaults. The accent becomes primary, the palette's navy becomes
 * background and navy2 becomes surface.
 */
fun tfColorScheme(p: TfPalette): ColorScheme = (if (p.daylight) lightColorScheme() else darkColorScheme()).copy(
    primary = p.bolt, onPrimary = p.navy, secondary = p.green, background = p.navy, onBackground = p.text,
    surface = p.navy2, onSurface = p.text, surfaceVariant = p.navy3, onSurfaceVariant = p.muted,
)
