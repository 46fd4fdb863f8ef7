/*
 * Chooses which flow feeds the collector, depending on whether a session is given, and forwards
 * all of its values.
 */
package com.dradavel

import com.dradavel.data.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class SetsForSessionFlow(
    private val viewModel: MainViewModel,
) {
    // Without a session, an empty list is emitted instead of the session's sets.
    suspend fun invoke(session: WorkoutSession?, collector: FlowCollector<Any?>) {
        (
            if (session != null) {
                // Sets are looked up by the session's id.
                viewModel.setRecordDao.getSetsForSession(
                    session.id,
                )
            } else {
                // flowOf emits once and completes, so invoke then returns.
                flowOf(
                    emptyList<Any?>(),
                )
            }
            ).also { collector.emitAll(it) }
    }
}
