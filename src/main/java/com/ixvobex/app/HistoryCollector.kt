package com.ixvobex.app

import kotlinx.coroutines.flow.FlowCollector

// Refreshes the history list each time the watched flow emits.
internal class HistoryCollector(private val model: MainViewModel) : FlowCollector<Unit> {
    /**
     * The Unit value carries no data; every emission just triggers a refresh.
     */
    override suspend fun emit(value: Unit) {
        model.refreshHistoryNow()
    }
}
