/*
 * Not a test but a way to produce screenshots. It opens the main activity, opens the menu, and
 * saves the screen, then visits each tab in turn and saves it.
 */
package com.ixvobex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command, not a test: runs MainActivity, opens each tab through the menu and saves each screen as
 * <screens.dir>/<tab>.png (menu.png with the menu open). Run it with `mvn test -Dtest=ScreensTour`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class ScreensTour {
    /**
     * `createAndroidComposeRule` launches MainActivity, so `rule.activity` can give the decor view
     * to draw.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The output folder comes from the `screens.dir` system property, by default target/screens,
     * and is created at start.
     */
    private val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }

    @Test fun tour() {
        rule.waitForIdle()
        rule.onNodeWithText("☰").performClick()
        save("menu")
        for (t in Tab.entries) {
            // Matches only the clickable menu entry, since the same label may also show elsewhere
            // on screen.
            rule.onNode(hasText(t.label) and hasClickAction()).performClick()
            save(t.name.lowercase())
            // Picking a tab closes the menu, so it is opened again before the next tab.
            rule.onNodeWithText("☰").performClick()
        }
    }

    // Popups (the open menu) are windows of their own: each is drawn over the activity where it sits.
    private fun save(name: String) {
        rule.waitForIdle()
        val decor = rule.activity.window.decorView
        // The canvas takes the activity window's size; a popup beyond those bounds is clipped.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (v in WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }) {
            val lp = v.layoutParams as? WindowManager.LayoutParams
            canvas.save()
            // The activity's own window draws at the origin, while other windows are offset by
            // their layout x and y, or 0 without them.
            if (v !== decor) canvas.translate((lp?.x ?: 0).toFloat(), (lp?.y ?: 0).toFloat())
            v.draw(canvas)
            canvas.restore()
        }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
