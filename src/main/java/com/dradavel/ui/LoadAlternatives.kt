/*
 * Suspends while the view model fetches the alternative exercise templates for a group id.
 */
package com.dradavel.ui

import com.dradavel.MainViewModel
import com.dradavel.data.ExerciseTemplate

internal suspend fun loadAlternatives(model: MainViewModel, gid: Long): List<ExerciseTemplate> =
    model.getAlternativesForGroup(gid)
