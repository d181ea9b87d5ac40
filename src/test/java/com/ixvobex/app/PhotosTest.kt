/*
 * Instrumented tests of the photo gallery screen, run under Robolectric with a fake MediaStore
 * provider and native graphics, so images are really encoded and decoded. Each test seeds photos
 * either through MediaStore (`media`) or as files in the app's own inbox folder (`own`). It then
 * drives the Compose UI through short helpers and checks the screen, the files on disk, or the
 * service the app started. The `until` family idles the main looper on every poll, so posted work
 * runs while the test waits. The editor helpers must run in order: `edit` opens the editor,
 * drawing or tools follow, and `savedEdit` ends it.
 */
package com.ixvobex.app

import android.os.Looper
import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.ViewModelProvider
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.FakeMediaProvider
import uniffi.ixvobex_core.tfContactAdd
import uniffi.ixvobex_core.tfContactList
import uniffi.ixvobex_core.tfContactRemove

/** Stands in for the system's delete dialog: the user approves, the items go. */
@Implements(MediaStore::class)
class ApprovingDeleteRequest {
    companion object {
        @JvmStatic @Implementation
        fun createDeleteRequest(cr: ContentResolver, uris: Collection<Uri>): PendingIntent {
            // Deletes every row at once instead of showing a dialog, so the rows are already gone
            // when the test later dispatches RESULT_OK for the request.
            uris.forEach { cr.delete(it, null, null) }
            // Any PendingIntent satisfies the return type; its request code and empty intent are
            // never read, and the immutable flag is required by recent platform versions.
            return PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotosTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Looked up again on every read, so after `scenario.recreate()` it gives the view model of the
     * new activity rather than a stale one.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val app get() = rule.activity.application
    private val perms = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    /**
     * Polls for up to 20 seconds, draining the main looper before each check; without the idle,
     * coroutines and callbacks posted to the main thread would never run under Robolectric's
     * paused looper.
     */
    private fun until(cond: () -> Boolean) = rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); cond() }
    /**
     * With `sub` true the text only has to appear inside a node, for example "2 copies of x"
     * within a longer line.
     */
    private fun text(t: String, sub: Boolean = false) = until { rule.onAllNodesWithText(t, sub).fetchSemanticsNodes().isNotEmpty() }
    private fun image(name: String) = until { rule.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(name: String) = until { rule.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isEmpty() }
    private fun click(t: String) = rule.onNodeWithText(t).performClick()
    /**
     * Scrolls the button into view first, for buttons in a scrolling row that may sit off screen,
     * such as Albums, Duplicates, Delete or Collage.
     */
    private fun tool(t: String) = rule.onNodeWithText(t).performScrollTo().performClick()
    /**
     * Encodes a solid w×h PNG of one colour at full quality; two calls with the same arguments
     * give the same bytes, which the duplicate test relies on.
     */
    private fun png(color: Int, w: Int = 400, h: Int = 400) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** A photo in MediaStore, as the camera would leave it; gives its file. */
    private fun media(name: String, color: Int, takenAt: Long = 1_710_000_000_000, album: String = "Camera", w: Int = 400, h: Int = 400): String {
        val cr = app.contentResolver
        val bytes = png(color, w, h)
        // The display name is what the grid uses as each picture's content description, and the
        // taken date decides both its month group and its order.
        val uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_display_name", name); put("relative_path", "Pictures/"); put("datetaken", takenAt)
        })!!
        cr.openOutputStream(uri)!!.use { it.write(bytes) }
        // The type, size and album are set after the bytes are written, so the row also carries
        // the real encoded size.
        cr.update(uri, ContentValues().apply { put("media_type", 1); put("_size", bytes.size); put("bucket_display_name", album) }, null, null)
        // Reads back the file path of the new row, which is the form `sentPaths` reports.
        return cr.query(uri, arrayOf("_data"), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
    }

    /**
     * Writes a 400×400 PNG straight into the app's private inbox folder, bypassing MediaStore and
     * its permissions.
     */
    private fun own(name: String, color: Int) = File(app.filesDir, "inbox/$name").apply { parentFile!!.mkdirs(); writeBytes(png(color)) }

    private fun openPhotos() {
        click("☰")
        // The tab is reached through the menu, so the menu button must be on screen whenever this
        // is called.
        click(Tab.Photos.label)
    }

    private fun contact(name: String) {
        // The core is only called after the view model reports it has loaded.
        until { vm.state.value.loaded }
        // Clears every stored contact first, so the send sheet lists just this one and a contact
        // left by an earlier test cannot match instead.
        tfContactList().forEach { tfContactRemove(it.id.toString()) }
        tfContactAdd(name, "dev-$name")
        // Wait for this refresh's own "People refreshed" toast to go: a contact of that name loaded before would pass at once
        // and let the toast's snackbar cover a bottom button later.
        val refresh = rule.runOnUiThread { vm.refreshPeople() }
        until { refresh.isCompleted && vm.state.value.toast == null }
    }

    /** The paths of the send the app started last. */
    private fun sentPaths(): List<String> {
        // Waits because the send is started asynchronously after the contact is tapped;
        // `nextStartedService` then takes that intent off the queue.
        until { shadowOf(app).peekNextStartedService() != null }
        return shadowOf(app).nextStartedService.getStringArrayListExtra("paths")!!
    }

    private fun pixels(path: String) = BitmapFactory.decodeFile(path)
    /**
     * Colours count as near when the red, green and blue differences sum to under 60, allowing for
     * resampling and edge blending. For example, 0xFFFF0000 against 0xFFF01010 gives 15 + 16 + 16
     * = 47, which is near.
     */
    private fun near(a: Int, b: Int) = abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b)) < 60

    /** The middle of the editor's picture: between its top bar and its bottom rows. */
    private fun middle(bottomRow: String): Offset {
        // The picture area lies below the bottom edge of the "Thunder" node in the top bar.
        val top = rule.onNodeWithText("Thunder").fetchSemanticsNode().boundsInRoot.bottom
        // The first node with the given text is taken because a label such as "Undo" can appear
        // more than once.
        val bottom = rule.onAllNodesWithText(bottomRow)[0].fetchSemanticsNode().boundsInRoot.top
        return Offset(rule.onRoot().fetchSemanticsNode().size.width / 2f, (top + bottom) / 2)
    }

    /**
     * Waits until no indeterminate progress indicator is shown, since the editor loads and rotates
     * the picture in the background.
     */
    private fun noSpinner() = until { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }

    /** Opens a blue picture from the viewer in the editor. */
    private fun edit(name: String, w: Int = 400, h: Int = 400) {
        media(name, Color.BLUE, w = w, h = h)
        openPhotos()
        image(name)
        // Tapping the thumbnail opens the viewer, and "Edit" is a viewer action.
        rule.onNodeWithContentDescription(name).performClick()
        click("Edit")
        noSpinner()
    }

    /** Saves the edit; gives the image the gallery keeps. */
    private fun savedEdit(): File {
        click("Save")
        text("Saved")
        // Waits for exactly one file in `edited`, so `single()` below cannot fail on a file that
        // is still being written or on an empty folder.
        until { File(app.filesDir, "edited").listFiles()?.size == 1 }
        return File(app.filesDir, "edited").listFiles()!!.single()
    }

    @Before fun mediaStore() {
        // Runs before each test and installs a fresh fake provider under the MediaStore authority,
        // so every insert and query in the test goes to an empty store.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    @Test fun showsMediaStoreAndOwnImagesByMonthAfterAccessIsGranted() {
        media("march.png", Color.RED)
        media("january.png", Color.BLUE, takenAt = 1_705_000_000_000)
        own("got.png", Color.GREEN)
        openPhotos()
        image("march.png")
        image("got.png")
        // The Photos screen asks for both media permissions on opening; the request is captured so
        // the test can answer it itself.
        val req = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(perms.toList(), req.requestedPermissions.toList())
        // Inserted before the grant so it only appears if the grid reloads after access is
        // granted.
        media("new.png", Color.RED)
        shadowOf(app).grantPermissions(*perms)
        // Calls `dispatchResult` directly because Robolectric never answers the launcher itself;
        // each permission is mapped to granted.
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(req.requestCode, perms.associateWith { true }) }
        image("new.png")
        assertTrue(rule.onAllNodesWithText("Allow access").fetchSemanticsNodes().isEmpty())
        val y = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        // The March header must sit above the January header, so the newer month is listed first.
        assertTrue(y("March 2024") < y("January 2024"))
        assertTrue(rule.onNodeWithContentDescription("january.png").fetchSemanticsNode().boundsInRoot.top > y("January 2024"))
    }

    @Test fun albumsShowBiggestFirstAndOpenToTheirPhotos() {
        media("a1.png", Color.RED, album = "Alps")
        media("b1.png", Color.RED, album = "Beach")
        media("b2.png", Color.BLUE, album = "Beach")
        openPhotos()
        image("a1.png")
        tool("Albums")
        // "2 items" is the Beach album; its count is shown before the layout checks.
        text("2 items")
        val x = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.left }
        // The album with more items must be placed further left.
        assertTrue(x("Beach") < x("Alps"))
        click("Beach")
        image("b2.png")
        gone("a1.png")
    }

    @Test fun viewerSwipesAndAZoomedPhotoPansInsteadOfSwiping() {
        media("one.png", Color.RED, takenAt = 1_710_000_000_002)
        media("two.png", Color.BLUE, takenAt = 1_710_000_000_001)
        media("three.png", Color.GREEN, takenAt = 1_710_000_000_000)
        openPhotos()
        image("one.png")
        rule.onNodeWithContentDescription("one.png").performClick()
        // The first swipe moves the viewer to the next picture, which is two.png because the taken
        // dates order them one, two, three, newest first.
        rule.onNodeWithContentDescription("one.png").performTouchInput { swipeLeft() }
        text("two.png")
        rule.onNodeWithContentDescription("two.png").performTouchInput {
            // Fingers move from 10 to 120 pixels each side of the centre, zooming in.
            pinch(center - Offset(10f, 0f), center - Offset(120f, 0f), center + Offset(10f, 0f), center + Offset(120f, 0f))
        }
        rule.onNodeWithContentDescription("two.png").performTouchInput { swipeLeft() }
        rule.waitForIdle()
        // Once zoomed in, the same swipe pans the picture, so the viewer must not reach three.png.
        assertTrue(rule.onAllNodesWithText("three.png").fetchSemanticsNodes().isEmpty())
    }

    @Test fun favouriteSurvivesARestart() {
        media("fav.png", Color.RED)
        openPhotos()
        image("fav.png")
        rule.onNodeWithContentDescription("fav.png").performClick()
        click("☆")
        text("★")
        click("Close")
        // Recreating the activity rebuilds the screen from stored state, so the filled star shows
        // the favourite was kept.
        rule.activityRule.scenario.recreate()
        image("fav.png")
        text("★")
    }

    @Test fun sendsTheSelectionToAContact() {
        contact("Ann")
        val s1 = media("s1.png", Color.RED)
        media("s2.png", Color.BLUE)
        val s3 = media("s3.png", Color.GREEN)
        openPhotos()
        image("s1.png")
        // A long press starts selection with s1; each later tap toggles a picture, so s2 is added
        // and removed again, leaving s1 and s3.
        rule.onNodeWithContentDescription("s1.png").performTouchInput { longClick() }
        rule.onNodeWithContentDescription("s3.png").performClick()
        rule.onNodeWithContentDescription("s2.png").performClick()
        rule.onNodeWithContentDescription("s2.png").performClick()
        // The send button shows the count of selected pictures, 2 here.
        tool("⚡ 2")
        rule.onNodeWithText("Ann", substring = true).performClick()
        text("Request sent to Ann")
        assertEquals(setOf(s1, s3), sentPaths().toSet())
    }

    @Test fun findsDuplicatesAndDeletesTheExtras() {
        own("x1.png", Color.RED)
        // x1 and x2 have identical bytes from `png`, while y differs.
        own("x2.png", Color.RED)
        own("y.png", Color.BLUE)
        openPhotos()
        image("y.png")
        tool("Duplicates")
        text("2 copies of x", sub = true)
        tool("Delete extras")
        // Either copy may be kept; the test only requires that exactly one of the pair remains.
        until { listOf("x1.png", "x2.png").count { File(app.filesDir, "inbox/$it").exists() } == 1 }
        assertTrue(File(app.filesDir, "inbox/y.png").exists())
    }

    @Test @Config(shadows = [ApprovingDeleteRequest::class])
    fun deletesASelectedPhotoThroughTheSystemRequest() {
        media("keep.png", Color.RED)
        media("drop.png", Color.BLUE)
        openPhotos()
        image("drop.png")
        rule.onNodeWithContentDescription("drop.png").performTouchInput { longClick() }
        tool("Delete")
        // The delete request goes out as an IntentSender; the shadow has already removed the row,
        // and RESULT_OK is dispatched here as though the user approved.
        val req = shadowOf(rule.activity).lastIntentSenderRequest
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(req.requestCode, ActivityResult(Activity.RESULT_OK, null)) }
        gone("drop.png")
        text("Deleted")
        image("keep.png")
    }

    @Test fun editorSavesThePngWithTheStrokeThatUndoKept() {
        edit("pic.png")
        val m = middle("Size")
        // Draws two short vertical strokes, one at a quarter and one at three quarters of the
        // screen width, the left half and the right half of the picture. Undo below then removes
        // the later, right-hand stroke.
        for (x in listOf(0.5f, 1.5f)) rule.onRoot().performTouchInput { swipe(Offset(m.x * x, m.y - 20), Offset(m.x * x, m.y + 20), 300) }
        click("Undo")
        val out = savedEdit()
        val b = pixels(out.path)
        // Looks for any pixel of exactly the pen colour within the given columns of the 400×400
        // saved image.
        val yellow = { xs: IntRange -> xs.any { x -> (0 until 400).any { y -> b.getPixel(x, y) == 0xFFFFC53D.toInt() } } }
        assertTrue(yellow(0 until 200))
        assertFalse(yellow(200 until 400))
        // The saved file also appears in the gallery under its own name.
        image(out.name)
    }

    /** At the default size a tall picture stays between the editor's bars; after Save the viewer does not jump. */
    @Test @Config(qualifiers = "w320dp-h470dp")
    fun aTallPictureIsRotatedAndSavingFromTheViewerClosesIt() {
        // A newer photo exists so the test can check that, after the save, the viewer does not
        // move on to it.
        media("newer.png", Color.RED, takenAt = 1_710_000_000_001)
        edit("tall.png", 240, 360)
        click("↻")
        noSpinner()
        val out = savedEdit()
        val b = pixels(out.path)
        // A 240×360 picture rotated a quarter turn is saved as 360 wide and 240 high.
        assertEquals(360 to 240, b.width to b.height)
        image(out.name)
        // The viewer must not have switched to the newer photo.
        assertTrue(rule.onAllNodesWithText("newer.png").fetchSemanticsNodes().isEmpty())
    }

    @Test @Config(qualifiers = "w320dp-h470dp")
    fun aLabelTypedInTheDialogIsDraggedAndSavedWhereItWasDropped() {
        edit("tall.png", 240, 360)
        click("T")
        // Typed into the dialog's field labelled "Text".
        rule.onNodeWithText("Text").performTextInput("Tomas 1987")
        click("Add")
        text("Tomas 1987")
        // One drag to the right, each step in a frame of its own as on a device: the label goes the whole way.
        val at = rule.onNodeWithText("Tomas 1987").fetchSemanticsNode().boundsInRoot.center
        rule.onRoot().performTouchInput { down(at) }
        // Eight 5-pixel steps, 40 pixels in all, each sent in a separate `performTouchInput` call.
        repeat(8) { rule.onRoot().performTouchInput { moveBy(Offset(5f, 0f)) } }
        rule.onRoot().performTouchInput { up() }
        val out = pixels(savedEdit().path)
        // Collects the columns of the 240-wide saved picture that hold a near-white pixel, which
        // is the label.
        val columns = (0 until 240).filter { x -> (0 until 360).any { y -> near(Color.WHITE, out.getPixel(x, y)) } }
        // The label's first column must come after column 180, so it was drawn where the drag
        // ended.
        assertTrue(columns.toString(), columns.isNotEmpty() && columns.first() > 180)
    }

    @Test fun collageOfTwoUndoesRedoesAndSavesThenSends() {
        contact("Bo")
        media("top.png", Color.RED, takenAt = 1_710_000_000_001)
        media("bottom.png", Color.BLUE, takenAt = 1_710_000_000_000)
        openPhotos()
        image("top.png")
        rule.onNodeWithContentDescription("top.png").performTouchInput { longClick() }
        rule.onNodeWithContentDescription("bottom.png").performClick()
        tool("Collage")
        text("Redo")
        // The collage opens asynchronously; the test waits until "Back" becomes enabled.
        until { runCatching { rule.onNodeWithText("Back").assertIsEnabled() }.isSuccess }
        click("Remove")
        // Removing a picture disables "Back", undo enables it again and redo disables it again, so
        // each of these is one undo step.
        rule.onNodeWithText("Back").assertIsNotEnabled()
        click("Undo")
        rule.onNodeWithText("Back").assertIsEnabled()
        click("Redo")
        rule.onNodeWithText("Back").assertIsNotEnabled()
        click("Undo")
        // One drag, many frames: one undo step.
        val m = middle("Undo")
        // A 160-pixel upward drag from just below the middle; the single Undo after it must
        // reverse the whole drag.
        rule.onRoot().performTouchInput { swipe(m + Offset(0f, 40f), m - Offset(0f, 120f), 500) }
        click("Undo")
        click("Save & send")
        text("Bo", sub = true)
        rule.onNodeWithText("Bo", substring = true).performClick()
        val out = sentPaths().single()
        assertTrue(out.startsWith(File(app.filesDir, "edited").path))
        val b = pixels(out)
        // With the drag undone, red stays in the upper slot and blue in the lower one of the saved
        // collage.
        assertTrue(near(Color.RED, b.getPixel(540, 700)))
        assertTrue(near(Color.BLUE, b.getPixel(540, 1400)))
    }

    @Test fun collageSlotsFor2And3And4ElseFreePlacement() {
        // For a 1000×2000 canvas each half is 1000 high less 6 on each side of the seam, so 994
        // high, and the lower half starts at 1000 + 6 = 1006.
        val top = Slot(0, 0f, 0f, 1000f, 994f)
        assertEquals(listOf(top, Slot(1, 0f, 1006f, 1000f, 994f)), collageSlots(2, 1000, 2000))
        // Three pictures split the lower half into columns 494 wide, the second starting at 500 +
        // 6 = 506.
        assertEquals(listOf(top, Slot(1, 0f, 1006f, 494f, 994f), Slot(2, 506f, 1006f, 494f, 994f)), collageSlots(3, 1000, 2000))
        assertEquals(
            listOf(Slot(0, 0f, 0f, 494f, 994f), Slot(1, 506f, 0f, 494f, 994f), Slot(2, 0f, 1006f, 494f, 994f), Slot(3, 506f, 1006f, 494f, 994f)),
            collageSlots(4, 1000, 2000),
        )
        // Five or more pictures get no fixed slots.
        assertEquals(emptyList<Slot>(), collageSlots(5, 1000, 2000))
    }
}
