/*
 * Fixed set of equipment kinds, each with a Chinese display label.
 */
package com.dradavel.data

// ── 器械类型 ──

enum class EquipmentType(val label: String) {
    DUMBBELL("哑铃"), BARBELL("杠铃"), MACHINE("固定器械"), CABLE("龙门架")
}
