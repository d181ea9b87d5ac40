package com.ixvobex.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import uniffi.ixvobex_core.tfFeatureOn

/**
 * Wi-Fi Direct hosting.
 *
 *   startHosting() — creates a Wi-Fi Direct GROUP on this device (making it
 *   the group owner) and waits until the link is up; the state then carries
 *   the group owner's IP.
 *   stop() — unregisters the link receiver, removes the group and returns
 *   to Idle.
 */
object NearbyManager {
    sealed interface State {
        data object Idle : State
        data object CreatingGroup : State
        /** Group is up; [groupOwnerIp] is the group owner's address. */
        data class Hosting(val groupOwnerIp: String) : State
        data class Error(val message: String) : State
    }

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state

    /** Feature gate: true only when the core reports nearby_mode as on. */
    fun available(): Boolean = tfFeatureOn("nearby_mode")

    private var manager: WifiP2pManager? = null
    private var channel: WifiP2pManager.Channel? = null
    private var receiver: BroadcastReceiver? = null

    fun startHosting(context: Context) {
        // This check runs before the Idle check, so with the feature off any current state is
        // replaced by Error.
        if (!available()) {
            _state.value = State.Error("Nearby mode is not enabled yet")
            return
        }
        // Only Idle may start hosting. A repeat call while creating, while hosting or after an
        // Error just returns, so stop() is needed before trying again.
        if (_state.value != State.Idle) return
        _state.value = State.CreatingGroup
        val mgr = context.getSystemService(Context.WIFI_P2P_SERVICE) as? WifiP2pManager
        if (mgr == null) {
            _state.value = State.Error("WiFi Direct not supported on this device")
            return
        }
        val ch = mgr.initialize(context, context.mainLooper, null)
        manager = mgr
        channel = ch

        // Link-up → read the group-owner address.
        val rec = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.action != WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION) return
                // Connection info arrives asynchronously. Only a formed group moves the state to
                // Hosting; other broadcasts leave it unchanged.
                mgr.requestConnectionInfo(ch) { info ->
                    if (info.groupFormed) {
                        val goIp = info.groupOwnerAddress?.hostAddress
                            ?: "192.168.49.1" // Android GO default
                        _state.value = State.Hosting(goIp)
                    }
                }
            }
        }
        // The receiver is registered before createGroup, so a link-up broadcast sent while the
        // group forms still reaches it.
        receiver = rec
        context.registerReceiver(
            rec,
            IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION),
        )

        mgr.createGroup(ch, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                // Waiting for the link-up broadcast; the state stays
                // CreatingGroup until it arrives.
            }

            // After a failure the receiver and channel stay in place; stop() releases them and
            // returns to Idle.
            override fun onFailure(reason: Int) {
                _state.value = State.Error("could not create group (code $reason)")
            }
        })
    }

    fun stop(context: Context) {
        // A failed unregister is ignored, so stop() still clears the fields and reaches Idle.
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        receiver = null
        val mgr = manager
        val ch = channel
        if (mgr != null && ch != null) mgr.removeGroup(ch, null)
        manager = null
        channel = null
        _state.value = State.Idle
    }
}
