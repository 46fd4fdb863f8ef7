/*
 * Regroups each upstream template list into a map keyed by dayId, one map per emission.
 */
package com.dradavel

import com.dradavel.data.ExerciseTemplate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExerciseTemplatesByDay(
    private val upstream: Flow<List<ExerciseTemplate>>,
) : Flow<Map<Long, List<ExerciseTemplate>>> {
    override suspend fun collect(collector: FlowCollector<Map<Long, List<ExerciseTemplate>>>) {
        // groupBy keeps list order within a day, and days with no templates get no key.
        upstream.collect { value: List<ExerciseTemplate> ->
            collector.emit(value.groupBy { it.dayId })
        }
    }
}
