package com.dradavel.ui.screens

/** 习惯模板 */
data class HabitTemplate(
    val name: String,
    val quote: String,
    val icon: String,
    val colorHex: String,
    val section: String,
    val category: String
)
