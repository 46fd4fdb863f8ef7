/*
 * Rates how rested the user feels after sleep, from 5 down to 1, each score with a fixed emoji,
 * label and description.
 */
package com.dradavel.data

/**
 * 睡后身心状态评级表
 */
enum class SleepMentalState(val score: Int, val emoji: String, val label: String, val desc: String) {
    /**
     * fromScore matches on score rather than ordinal, so reordering entries does not change
     * lookups.
     */
    GREAT(5, "🤩", "元气满满", "精力充沛，神清气爽"),
    GOOD(4, "😊", "精神充沛", "状态良好，注意力集中"),
    NORMAL(3, "😐", "状态平平", "无精打采，中规中矩"),
    TIRED(2, "🥱", "略感疲惫", "稍有困意，反应偏慢"),
    EXHAUSTED(1, "😫", "极度困倦", "浑身乏力，急需补觉");

    companion object {
        /** 按评分查找状态，找不到时返回 GOOD */
        fun fromScore(score: Int): SleepMentalState {
            return entries.find { it.score == score } ?: GOOD
        }
    }
}
