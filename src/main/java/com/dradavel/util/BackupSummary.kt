/*
 * Carries record counts per data category plus the backup time as text.
 */
package com.dradavel.util

data class BackupSummary(
    val daysCount: Int,
    val templatesCount: Int,
    val sessionsCount: Int,
    val setsCount: Int,
    val mealsCount: Int,
    val foodsCount: Int,
    val backupTimeStr: String
)
