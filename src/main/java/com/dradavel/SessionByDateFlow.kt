package com.dradavel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SessionByDateFlow(
    private val viewModel: MainViewModel,
) {
    /**
     * Forwards every value of the DAO flow and returns only when that flow completes.
     */
    suspend fun invoke(data: String, flow: FlowCollector<Any?>) {
        viewModel.sessionDao.getSessionByDate(data).also { flow.emitAll(it) }
    }
}
