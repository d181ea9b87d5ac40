package com.ixvobex.app

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/** The Me tab: this device, its account, a pairing code, its name and its linked devices. */
@Composable
fun MeScreen(state: UiState, vm: MainViewModel) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val accountHandle = rememberSaveable { mutableStateOf("") }
    val recoveryInput = rememberSaveable { mutableStateOf("") }
    val renameState = rememberSaveable { mutableStateOf("") }
    // The device a picked file goes to (see PickDeviceFile); cleared after every pick.
    val target = remember { mutableStateOf<String?>(null) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val to = target.value
        if (uri != null && to != null) scope.launch { pushPickedFile(vm, to, context, uri) }
        target.value = null
    }
    // Leaving the tab stops the pairing code and the account invitation.
    DisposableEffect(Unit) { PairingDisposer(vm) }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), contentPadding = PaddingValues(vertical = 18.dp)) {
        item { with(DeviceHeader(state)) { content() } }
        item { with(AccountDevicesItem(state, accountHandle, vm, recoveryInput, clipboard)) { invoke() } }
        item { AccountChores(state, vm, accountHandle) }
        item { with(LinkDeviceItem(state, vm, clipboard)) { invoke() } }
        item { LinkedDevicesItem(state, vm, renameState)(this) }
        items(state.myDevices.size, key = { state.myDevices[it].id }) { DeviceItemContent(state.myDevices, picker, vm, target)(this, it) }
    }
}

/** The account's chores beside its card: the saved-recovery-code prompt, a new @handle, and this phone's number. */
@Composable
private fun AccountChores(state: UiState, vm: MainViewModel, handle: MutableState<String>) =
    Column(Modifier.padding(bottom = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        var phone by rememberSaveable { mutableStateOf("") }
        var code by rememberSaveable { mutableStateOf("") }
        var codeSent by rememberSaveable { mutableStateOf(false) }
        if (state.showRecoveryPrompt) Button(vm::recoverySaved) { Text("I've saved my recovery code") }
        val h = handle.value.trim().removePrefix("@")
        if (state.account != null) {
            TfField(handle.value, { handle.value = it }, "New @handle")
            Button({ vm.setAccountHandle(h) }, enabled = h.isNotEmpty() && !state.accountBusy) { with(SimpleSetupButtonLabel(state)) { invoke() } }
        }
        // Checked with the account server as the handle is typed.
        if (h.isNotEmpty()) {
            val free by produceState<Boolean?>(null, h) { value = runCatching { accountHandleAvailable(h) }.getOrNull() }
            Text(when (free) { true -> "@$h is free"; false -> "@$h is taken"; null -> "Checking @$h…" }, color = muted, fontSize = 12.sp)
        }
        SectionLabel("Let contacts find you by your phone number")
        state.enrolledPhone?.let { Text("Enrolled: $it", color = green, fontSize = 12.sp) }
        TfField(phone, { phone = it }, "Phone number")
        if (codeSent) TfField(code, { code = it }, "Code from the text message")
        Button(
            { if (codeSent) vm.enrollVerify(phone.trim(), code.trim()) else vm.enrollStart(phone.trim()) { codeSent = true } },
            enabled = phone.isNotBlank(),
        ) { Text(if (codeSent) "Verify" else "Send code") }
    }
