/*
 * Forwards the session, set, meal and template lists unchanged to
 * AchievementEngine.evaluateAchievements and returns its achievement list paired with the summary,
 * without reading any view-model state.
 */
package com.dradavel

import com.dradavel.achievement.Achievement
import com.dradavel.achievement.AchievementEngine
import com.dradavel.achievement.AchievementSummary

internal fun MainViewModel.achievementsData(sessions: List<com.dradavel.data.WorkoutSession>, sets: List<com.dradavel.data.WorkoutSetRecord>, meals: List<com.dradavel.data.DietMealRecord>, templates: List<com.dradavel.data.ExerciseTemplate>): Pair<List<Achievement>, AchievementSummary> {
    return AchievementEngine.evaluateAchievements(
        sessions = sessions,
        sets = sets,
        meals = meals,
        templates = templates
    )
}
