package com.ixvobex.app

import android.nfc.cardemulation.HostApduService
import android.os.Build
import android.os.Bundle
import uniffi.ixvobex_core.tfTapMint

/**
 * Host card emulation service: a SELECT gets back the string minted by `tfTapMint` followed by
 * `9000`; any other or too short APDU, or a failed mint, gets `6A82`.
 */
class TapService : HostApduService() {
    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray {
        val apdu = commandApdu ?: return FAIL
        // Fewer than four bytes cannot hold a full CLA, INS, P1, P2 header.
        if (apdu.size < 4) return FAIL
        // Only INS=A4 (SELECT) is checked; CLA and the applet AID are not.
        if (apdu[1] != 0xA4.toByte()) return FAIL
        // A null Build.MODEL falls back to "Android"; a null mint returns 6A82.
        val minted = tfTapMint(Build.MODEL ?: "Android") ?: return FAIL
        return minted.toByteArray(Charsets.UTF_8) + SELECT_OK
    }

    /**
     * No fields to clear; each APDU is answered on its own.
     */
    override fun onDeactivated(reason: Int) {}

    companion object {
        private val SELECT_OK = byteArrayOf(0x90.toByte(), 0x00)
        private val FAIL = byteArrayOf(0x6A.toByte(), 0x82.toByte())
    }
}
