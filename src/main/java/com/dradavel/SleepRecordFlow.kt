/*
 * Forwards the sleep DAO's record flow for one date into a collector.
 */
package com.dradavel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SleepRecordFlow(
    private val viewModel: MainViewModel,
) {
    suspend fun invoke(date: String, collector: FlowCollector<Any?>) {
        // The call suspends for as long as that DAO flow emits.
        viewModel.sleepDao.getSleepRecordByDateFlow(date).also { collector.emitAll(it) }
    }
}
