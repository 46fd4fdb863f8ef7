package com.dradavel

import com.dradavel.data.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class SetsForSessionFlow(
    private val viewModel: MainViewModel,
) {
    // Without a session, an empty list is emitted instead of the session's sets.
    suspend fun invoke(data: WorkoutSession?, flow: FlowCollector<Any?>) {
        (
            if (data != null) {
                // Follows the given session's id; each emission of the DAO flow is forwarded.
                viewModel.setRecordDao.getSetsForSession(
                    data.id,
                )
            } else {
                // A single-value flow, so emitAll returns right after the empty list.
                flowOf(
                    emptyList<Any?>(),
                )
            }
            ).also { flow.emitAll(it) }
    }
}
