/*
 * Maps each meal list emitted upstream to a single DietSummary, so collectors get one recomputed
 * summary per upstream emission.
 */
package com.dradavel

import com.dradavel.data.DietMealWithFoods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DietSummaryFlow(
    private val upstream: Flow<List<DietMealWithFoods>>,
) : Flow<DietSummary> {
    // Sums calories, protein, carbs and fat over all foods of all meals.
    override suspend fun collect(collector: FlowCollector<DietSummary>) {
        upstream.collect { value: List<DietMealWithFoods> ->
            var c = 0.0; var p = 0.0; var cb = 0.0; var f = 0.0
            for (meal in value) for (food in meal.foods) {
                c += food.calories; p += food.protein; cb += food.carbs; f += food.fat
            }
            collector.emit(DietSummary(c, p, cb, f))
        }
    }
}
