package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfContactSetNickname

/**
 * Off-Main wrapper for [tfContactSetNickname]. Sets the nickname of the
 * contact with [id] and returns the core's boolean result.
 */
internal suspend fun contactSetNicknameIo(id: Long, nickname: String?): Boolean =
    withContext(Dispatchers.IO) { tfContactSetNickname(id, nickname) }
