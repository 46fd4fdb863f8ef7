package com.dradavel.ui.components

/** The bottom bar's tabs, declared left to right as the bar shows them. */
enum class NavTab {
    PLAN, SLEEP, GO, DIET, HABIT
}
