package com.dradavel.data

/**
 * 健身名言警句
 */
data class WorkoutQuote(
    val id: String,
    val text: String,
    val category: QuoteCategory,
    val emoji: String
)
