/*
 * Forwards the session DAO's flow for one date into a collector.
 */
package com.dradavel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SessionByDateFlow(
    private val viewModel: MainViewModel,
) {
    suspend fun invoke(date: String, collector: FlowCollector<Any?>) {
        // The call stays suspended while the DAO flow keeps emitting.
        viewModel.sessionDao.getSessionByDate(date).also { collector.emitAll(it) }
    }
}
