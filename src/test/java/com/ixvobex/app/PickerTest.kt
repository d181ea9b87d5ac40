/*
 * Tests the file picker screen that another app opens with GET_CONTENT. `launch` writes three
 * files, resolves the implicit intent through the package manager the way a calling app would, and
 * starts the activity for a result; the tests then click in it and read the result intent. One
 * test checks a single pick returned in data, another several picks in clipData, and others cover
 * cancelling, an image-only filter, and a file over the mail size limit. The FileProvider root
 * cache is cleared before and after every test so each test's content URIs match its own files
 * folder.
 */
package com.ixvobex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.ixvobex_core.tfAccountCreate

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    /**
     * An empty rule, because each test starts the activity itself through `ActivityScenario`.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /** FileProvider keeps its roots in a static cache, stale once Robolectric gives a test another files folder. */
    @Before @After fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    /**
     * Held so `close` can shut the activity even when a test fails midway.
     */
    private var scenario: ActivityScenario<PickerActivity>? = null
    @After fun close() { scenario?.close() }

    private fun shows(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Replaces the text of the one node that accepts text input, the search field.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    /** Starts the picker as another app does: an implicit GET_CONTENT that the manifest resolves to it. */
    private fun launch(type: String, multi: Boolean = false): ActivityScenario<PickerActivity> {
        // Each file holds its own path as text; the inbox folder is created if needed.
        for (f in listOf("inbox/a.jpg", "inbox/b.jpg", "notes.txt")) File(app.filesDir, f).apply { parentFile!!.mkdirs() }.writeText(f)
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi)
        val found = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Gives the intent the explicit class that resolution found, then opens the picker's own
        // entry by clicking the app's name.
        return ActivityScenario.launchActivityForResult<PickerActivity>(intent.setClassName(found.packageName, found.name))
            .also { scenario = it; click("IxvoBex") }
    }

    @Test fun returnsOnePickInDataWithAReadGrant() {
        val s = launch("*/*")
        shows("a.jpg")
        click("a.jpg")
        val r = s.result
        assertEquals(Activity.RESULT_OK, r.resultCode)
        // The path shows the file is shared under the provider's "files" root, relative to the
        // files folder.
        assertEquals("content://com.ixvobex.app.fileprovider/files/inbox/a.jpg", r.resultData.data.toString())
        assertTrue(r.resultData.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test fun returnsSeveralPicksInClipDataKeepingPicksFromAnEarlierSearch() {
        val s = launch("*/*", multi = true)
        search("a"); shows("a.jpg"); click("a.jpg")
        // The second search hides a.jpg, but the earlier pick must still be counted and returned.
        search("b"); shows("b.jpg"); click("b.jpg")
        click("Attach 2 file(s)")
        val r = s.result.resultData
        val clip = r.clipData!!
        // Picks come back in the order they were chosen.
        assertEquals(listOf("a.jpg", "b.jpg"), (0 until clip.itemCount).map { clip.getItemAt(it).uri.lastPathSegment })
        assertTrue(r.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test fun cancelGivesCanceled() {
        val s = launch("*/*")
        click("Cancel")
        assertEquals(Activity.RESULT_CANCELED, s.result.resultCode)
    }

    @Test fun aCallerAskingOnlyForImagesSeesOnlyImages() {
        launch("image/*")
        shows("b.jpg")
        // Neither the text file nor the non-image category entries may be listed.
        for (t in listOf("notes.txt", "Documents", "Videos", "Audio")) rule.onNodeWithText(t).assertDoesNotExist()
    }

    @Test fun aFileTooBigForMailGoesAsADownloadLinkNote() {
        tfAccountCreate("picker")
        // A sparse file of 26,214,401 bytes, one more than 25 × 1024 × 1024.
        RandomAccessFile(File(app.filesDir, "movie.mp4"), "rw").use { it.setLength(26_214_401) }
        val s = launch("*/*")
        shows("movie.mp4")
        click("movie.mp4")
        click("Send download link instead")
        // Waits until the activity has actually set its result, because the note is written before
        // the activity finishes.
        rule.waitUntil(10_000) { rule.waitForIdle(); runCatching { s.result }.isSuccess }
        val note = app.contentResolver.openInputStream(s.result.resultData.data!!)!!.reader().readText()
        // The note's own text is the failure message, and it must hold a link.
        assertTrue(note, note.contains("://"))
    }
}
