/*
 * Fetches alternatives for a group id and publishes them through two Compose states. It writes the
 * list before the visibility flag, so the sheet opens with the new list already in place.
 */
package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.ExerciseTemplate

import kotlinx.coroutines.CoroutineScope

// Loads the alternatives for the group, then opens the alternative sheet.
internal class WorkoutScreenLoadAlternatives(
    private val getAlternativesForGroup: suspend (Long?) -> List<ExerciseTemplate>,
    private val gid: Long?,
    private val alternativeList: MutableState<List<ExerciseTemplate>>,
    private val showAlternativeSheet: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // gid may be null and is passed unchanged; if the call throws, the sheet flag is never
        // set.
        alternativeList.value = getAlternativesForGroup(gid)
        showAlternativeSheet.value = true
    }
}
