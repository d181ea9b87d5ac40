/*
 * Tests the generated Kotlin bindings: records survive a lower-then-lift round trip, call statuses
 * become the matching exceptions, and a real call reaches the loaded core.
 */
package uniffi.ixvobex_core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BindingsTest {
    @Test fun recordsRoundTripThroughTheirConverters() {
        val h = HistoryEntry(7, "out", "a.jpg", "/d/a.jpg", 12uL, "done", 1700, "p1", null, null, "hi", null, 3u)
        assertEquals(h, FfiConverterTypeHistoryEntry.lift(FfiConverterTypeHistoryEntry.lower(h)))
        val a = AccountState("acc", "@me", listOf(AccountDeviceEntry("d1", "Phone", 5), AccountDeviceEntry("d2", "Tab", 6)), true)
        // AccountState goes through the optional converter, so a present value must come back
        // non-null and equal.
        assertEquals(a, FfiConverterOptionalTypeAccountState.lift(FfiConverterOptionalTypeAccountState.lower(a)))
    }

    @Test fun errorStatusThrowsTfExceptionFailure() {
        val st = UniffiRustCallStatus().apply {
            code = UNIFFI_CALL_ERROR
            // The buffer holds a serialized TfException, which uniffiCheckCallStatus lifts back
            // because the code is UNIFFI_CALL_ERROR.
            error_buf = FfiConverterTypeTfError.lower(TfException.Failure("no peer"))
        }
        val e = assertThrows(TfException.Failure::class.java) { uniffiCheckCallStatus(TfException, st) }
        assertEquals("no peer", e.msg)
    }

    @Test fun panicStatusThrowsInternalException() {
        val e = assertThrows(InternalException::class.java) {
            // With an unexpected-error code the buffer carries a plain string, which becomes the
            // InternalException message.
            uniffiRustCall { st -> st.code = UNIFFI_CALL_UNEXPECTED_ERROR; st.error_buf = FfiConverterString.lower("boom") }
        }
        assertEquals("boom", e.message)
    }

    @Test fun deviceIdComesFromTheLoadedCore() {
        // Only non-blankness is checked, since the id depends on the core.
        assertTrue(tfDeviceId().isNotBlank())
    }
}
