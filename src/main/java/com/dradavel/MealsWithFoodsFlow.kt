/*
 * Forwards the diet DAO's meals-with-foods flow for a date into a collector.
 */
package com.dradavel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class MealsWithFoodsFlow(
    private val viewModel: MainViewModel,
) {
    suspend fun invoke(date: String, collector: FlowCollector<Any?>) {
        // Suspends until the DAO flow finishes, as emitAll collects it fully.
        viewModel.dietDao.getMealsWithFoodsForDate(date).also { collector.emitAll(it) }
    }
}
