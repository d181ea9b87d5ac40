/*
 * UI tests for the Files tab: browsing the app's files folder, folder operations, copy and move
 * into a picked document tree, media listing and deletion, opening and previewing, a health scan,
 * name search, and sending to a contact. home() and space() write the files to disk before the tab
 * opens, so the screen lists them when it first shows. System pickers and permission prompts are
 * answered through Robolectric's shadow activity. Two content providers at the end of the file
 * answer for the picked tree and for the phone's media.
 */
package com.ixvobex.app

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.ixvobex_core.tfContactAdd

@RunWith(RobolectricTestRunner::class)
class FilesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val files get() = rule.activity.filesDir
    /** FileProvider keeps its roots in a static cache, stale once Robolectric gives a test another files folder. */
    @Before @After fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * With gone false this waits until at least one node contains the text; with gone true it
     * waits until none does. Unlike the waits in the other test classes, it does not idle the main
     * looper itself.
     */
    private fun shows(text: String, gone: Boolean = false) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() == gone
    }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Clicks the toggleable node whose parent contains the name, which is the row's selection box.
     */
    private fun check(name: String) = rule.onNode(isToggleable() and hasParent(hasText(name, substring = true))).performClick()
    /**
     * Replaces the text of the single editable field, so it throws if two text fields are on
     * screen.
     */
    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)
    /**
     * Scrolls the scrollable container until a node matching m is composed, which reaches rows
     * beyond the visible part of a lazy list.
     */
    private fun scrollTo(m: SemanticsMatcher) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(m)
    private fun home(vararg make: String) {
        // Each file holds its own relative path as text: c/inner.txt contains "c/inner.txt".
        // Parent folders are made first.
        make.forEach { File(files, it).apply { parentFile!!.mkdirs() }.writeText(it) }
        click("☰")
        click(Tab.Files.label)
    }
    private fun space(vararg make: String) {
        home(*make)
        // The home screen lists the files folder by its name, and clicking it opens that folder.
        click("📁 ${files.name}")
    }
    /** Answers the system folder picker the screen just started. */
    private fun answer(uri: Uri) {
        val sa = shadowOf(rule.activity)
        val req = sa.nextStartedActivityForResult
        // Returns RESULT_OK with the uri as data, as the picker does once a folder is chosen.
        rule.runOnUiThread { sa.receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    @Test fun browsesTheAppSpaceFoldersFirstHiddenOnlyWhenAskedAndIntoFolders() {
        space("b.txt", "A.txt", "c/inner.txt", ".secret")
        shows("📁 c")
        val top = { t: String -> rule.onNodeWithText(t).getUnclippedBoundsInRoot().top }
        // Order is checked through the on-screen top edges: folder c comes first, then A.txt, then
        // b.txt.
        assertTrue(top("📁 c") < top("A.txt") && top("A.txt") < top("b.txt"))
        rule.onNodeWithText(".secret").assertDoesNotExist()
        click("Show hidden")
        shows(".secret")
        click("📁 c")
        shows("inner.txt")
        click("⬅ Up")
        shows("A.txt")
    }

    @Test fun makesRenamesAndDeletesAFolderAndRefusesATakenName() {
        space()
        // Each dialog has a single text field, which type() fills.
        click("New folder"); type("docs"); click("OK")
        shows("📁 docs")
        assertTrue(File(files, "docs").isDirectory)
        click("New folder"); type("docs"); click("OK")
        shows("docs already exists")
        check("docs"); click("Rename"); type("papers"); click("OK")
        shows("📁 papers")
        assertTrue(File(files, "papers").isDirectory)
        check("papers"); click("Delete")
        shows("📁 papers", gone = true)
        assertTrue(!File(files, "papers").exists())
    }

    @Test fun copiesTwoFilesToAPickedTreeThenBrowsesIt() {
        val tree = File(rule.activity.cacheDir, "usb").apply { mkdirs() }
        // Registers TreeProvider under the test.tree authority so that DocumentsContract URIs
        // built on it resolve.
        Robolectric.buildContentProvider(TreeProvider::class.java).create("test.tree")
        // TreeProvider treats document ids as paths, so the tree's root id is the folder's own
        // path.
        val treeUri = DocumentsContract.buildTreeDocumentUri("test.tree", tree.path)
        space("one.txt", "two.txt")
        // Robolectric can't open a provider's file descriptors: the copies' streams are handed over directly.
        for (n in listOf("one.txt", "two.txt")) shadowOf(rule.activity.contentResolver).registerOutputStreamSupplier(
            DocumentsContract.buildDocumentUriUsingTree(treeUri, File(tree, n).path)) { FileOutputStream(File(tree, n)) }
        shows("two.txt")
        check("one.txt"); check("two.txt"); click("Copy to")
        answer(treeUri)
        shows("Copied 2 file(s)")
        // Each made file holds its own name, so reading "two.txt" back shows that the bytes were
        // copied.
        assertEquals("two.txt", File(tree, "two.txt").readText())
        click("⬅ Up"); click("🗂 浏览外部目录")
        // The same tree is picked again from the home screen's external-browse entry, which then
        // lists what was copied.
        answer(treeUri)
        shows("one.txt")
        shows("two.txt")
    }

    @Test fun aFailedTreeCopyNamesTheFile() {
        space("lost.txt")
        shows("lost.txt")
        check("lost.txt"); click("Move to")
        // No provider answers the nowhere authority, so the move fails. The message names the
        // file, and the source must still exist.
        answer(DocumentsContract.buildTreeDocumentUri("nowhere", "x"))
        shows("Could not move selection: lost.txt")
        assertTrue(File(files, "lost.txt").exists())
    }

    @Test fun asksForMediaAccessListsACategoryAndDeletesThroughTheSystemRequest() {
        // Registers Media under the media authority. The provider instance is kept so the test can
        // mark the image deleted.
        val media = Robolectric.buildContentProvider(Media::class.java).create("media").get()
        home()
        click("🖼 Images")
        val req = shadowOf(rule.activity).lastRequestedPermission
        assertTrue(Manifest.permission.READ_MEDIA_IMAGES in req.requestedPermissions)
        shadowOf(rule.activity.application).grantPermissions(*req.requestedPermissions)
        shadowOf(rule.activity).nextStartedActivityForResult // the permission request, answered here:
        // An all-zero result array means every permission was granted, since PERMISSION_GRANTED is
        // 0.
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size)) }
        shows("beach.jpg")
        check("beach.jpg"); click("Delete")
        // Media deletion is confirmed through a system request launched as an IntentSender. The
        // wait idles Compose on each poll until that request has been made.
        rule.waitUntil(5_000) { rule.waitForIdle(); shadowOf(rule.activity).lastIntentSenderRequest != null }
        // Set before the result is delivered, so the relist that follows no longer returns the
        // image.
        media.gone = true
        val del = shadowOf(rule.activity).lastIntentSenderRequest
        // Delivers RESULT_OK to the registered launcher, as if the deletion had been confirmed.
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(del.requestCode, Activity.RESULT_OK, Intent()) }
        shows("beach.jpg", gone = true)
    }

    @Test fun opensAFileInAnotherAppAndPreviewsAnImage() {
        space("notes.txt", "pic.png")
        shows("notes.txt")
        click("notes.txt")
        val i = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("com.ixvobex.app.fileprovider", i.data!!.authority)
        // Opening a file must go through the app's FileProvider authority, with read access
        // granted to the receiving app.
        assertTrue(i.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        click("pic.png")
        // A .png opens in an in-app preview instead, recognised by its zoom hint.
        shows("Pinch to zoom")
    }

    @Test fun healthScanFindsTheDuplicatePairAndTheLargestFile() {
        File(files, "big.mp4").writeBytes(ByteArray(100_000))
        // Two files with identical content sit in different folders, next to one much larger file.
        for (f in listOf("a.bin", "sub/b.bin")) File(files, f).apply { parentFile!!.mkdirs() }.writeText("same")
        // odd.bin holds its own name, unlike the two "same" files, so it must stay out of their
        // duplicate group.
        home("odd.bin")
        scrollTo(hasText("刷新扫描"))
        click("刷新扫描")
        shows("Largest: big.mp4")
        shows("1 duplicate group(s)")
        shows("a.bin = b.bin")
    }

    @Test fun indexesAFolderThenSearchFindsAFileByPartOfItsName() {
        space("reports/Quarterly-Report.pdf")
        // Index builds the search index for the current folder before the search runs.
        click("Index")
        shows("Indexed")
        shows("Indexed", gone = true) // the snackbar would cover the hit at the list's end
        click("⬅ Up")
        // The search field lies further down the home screen, so it is scrolled into view first.
        scrollTo(hasSetTextAction())
        type("report"); click("Search")
        // Retries the scroll until the hit exists, because scrolling to a node that is not there
        // yet throws.
        rule.waitUntil(10_000) { runCatching { scrollTo(hasText("Quarterly-Report.pdf")) }.isSuccess }
        click("Quarterly-Report.pdf")
        assertEquals(Intent.ACTION_VIEW, shadowOf(rule.activity).nextStartedActivity.action)
    }

    @Test fun sendsTheSelectionToAContact() {
        val vm = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        // The start's own load first: finishing after the one below, it would write back the contacts without Bob.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.loaded }
        // Adds the contact in the core directly; load() then brings it into state for the send
        // dialog.
        tfContactAdd("Bob", "dev-bob")
        vm.load()
        space("gift.txt")
        shows("gift.txt")
        // The contact list is shown first; the click goes to the entry marked 👤.
        check("gift.txt"); click("Send"); shows("Bob"); click("👤 Bob")
        shows("Request sent to Bob")
        val sent = shadowOf(rule.activity.application).nextStartedService
        // The send is handed to a started service whose intent lists the selected file's absolute
        // path.
        assertEquals(listOf(File(files, "gift.txt").path), sent.getStringArrayListExtra("paths"))
    }
}

/** A picked folder: the documents protocol over a real folder, as DocumentFile speaks it; document ids are paths. */
class TreeProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * A URI whose last segment is "children" lists the folder's entries, and any other URI returns
     * one row for the document itself. Columns follow the projection asked for: folders get the
     * directory MIME type and files get text/plain.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
        val f = File(DocumentsContract.getDocumentId(u))
        // listFiles() returns null for a missing path or one that is not a folder, so the !!
        // throws there.
        for (c in if (u.lastPathSegment == "children") f.listFiles()!!.toList() else listOf(f)) {
            newRow().add(Document.COLUMN_DOCUMENT_ID, c.path).add(Document.COLUMN_DISPLAY_NAME, c.name).add(Document.COLUMN_SIZE, c.length())
                .add(Document.COLUMN_MIME_TYPE, if (c.isDirectory) Document.MIME_TYPE_DIR else "text/plain")
        }
    }
    /**
     * Whatever the method, this creates an empty file named by the display-name extra under the
     * document in the "uri" extra. It returns that file's document URI under the same key.
     */
    override fun call(method: String, arg: String?, x: Bundle?) = Bundle().apply {
        val u = x!!.getParcelable<Uri>("uri")!!
        val f = File(DocumentsContract.getDocumentId(u), x.getString(Document.COLUMN_DISPLAY_NAME)!!).apply { createNewFile() }
        putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(u, f.path))
    }
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** The phone's media: one image until it is deleted; answers the system's delete request. */
class Media : ContentProvider() {
    /**
     * Volatile because the test thread sets it while provider queries may run on other threads.
     */
    @Volatile var gone = false
    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "_display_name", "_size")).apply { if (a?.first() == "1" && !gone) addRow(arrayOf(7L, "beach.jpg", 2048L)) }
    override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply {
        // Every call returns an immutable PendingIntent under "result", which the screen launches
        // as the delete confirmation.
        putParcelable("result", PendingIntent.getActivity(context, 0, Intent("delete"), PendingIntent.FLAG_IMMUTABLE))
    }
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
